/*
 * Shows a header row followed by one row per stored package name in a RecyclerView.
 * getItemViewType marks position 0 as type 0 (the header layout) and every other position as type
 * 1. onCreateViewHolder inflates the matching view, and onBindViewHolder fills only type-1 rows,
 * shifting the position down by one to index into data. setPackageNames replaces the whole list
 * and redraws it, while getData returns the live backing list itself.
 */
package master.app.screentime.modules.settings.allowed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import master.app.screentime.R;
import master.app.screentime.app.BindingViewModelProvider;
import master.app.screentime.app.ItemViewHolder;
import master.app.screentime.app.UsageAppKt;
import master.app.screentime.databinding.ItemAlwaysAllowedAppBinding;
import master.app.screentime.utils.AppInfoLoader;
import master.app.screentime.utils.EventTracker;

final class AlwaysAllowedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package names in display order; adapter position i (i ≥ 1) shows data.get(i - 1).
     */
    private final ArrayList<String> data = new ArrayList<>();
    private final BindingViewModelProvider bindingComponent;

    public AlwaysAllowedAdapter(AppInfoLoader appInfoLoader) {
        // Passed into every row's data binding so the row layout's expressions can reach the app
        // info loader.
        bindingComponent = new BindingViewModelProvider(appInfoLoader);
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty list still yields a single row.
        return 1 + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The header uses a different holder class, so position 0 never reaches data.get(-1).
        if (holder instanceof AlwaysAllowedViewHolder) {
            // Example with three names: getItemCount is 4, position 1 gets isFirst true, position
            // 3 is last and gets 0 bottom spacing, and positions 1 and 2 get 14dp converted to
            // pixels.
            String packageName = data.get(pos - 1);
            ((AlwaysAllowedViewHolder) holder).bind(
                    packageName,
                    pos == 1,
                    pos == getItemCount() - 1
                            ? 0f
                            : EventTracker.dpToPx(UsageAppKt.getAppContext(), 14f)
            );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(
                        R.layout.item_always_allowed_header, parent, false
                );
                return new ItemViewHolder(view);
            }
            case 1: {
                ItemAlwaysAllowedAppBinding binding = ItemAlwaysAllowedAppBinding.inflate(
                        inflater, parent, false, bindingComponent
                );
                return new AlwaysAllowedViewHolder(binding);
            }
            // Only the two types returned by getItemViewType can reach this point.
            default: {
                throw new IllegalStateException("invalid view Type " + viewType);
            }
        }
    }

    public final ArrayList<String> getData() {
        return data;
    }

    public final void setPackageNames(List<String> packageNames) {
        data.clear();
        data.addAll(packageNames);
        // Full refresh, with no per-item change animations.
        notifyDataSetChanged();
    }
}
