/*
 * Holds one list row's data binding and pushes the package name, first-row flag and bottom spacing
 * into it when the adapter binds a position.
 */
package master.app.screentime.modules.settings.allowed;

import androidx.recyclerview.widget.RecyclerView;

import master.app.screentime.databinding.ItemAlwaysAllowedAppBinding;

final class AlwaysAllowedViewHolder extends RecyclerView.ViewHolder {
    private final ItemAlwaysAllowedAppBinding binding;

    public AlwaysAllowedViewHolder(ItemAlwaysAllowedAppBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final void bind(String packageName, boolean isFirst, float bottomSpacing) {
        binding.setPackageName(packageName);
        binding.setIsFirst(isFirst);
        binding.setBottomSpacing(bottomSpacing);
        // Applies the new values immediately, so a recycled row doesn't keep showing the previous
        // package until the next frame.
        binding.executePendingBindings();
    }
}
