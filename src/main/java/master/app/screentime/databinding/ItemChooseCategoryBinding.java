/*
 * Gives typed access to the icon and name text of one category chooser row. It has no variables,
 * so callers set both views themselves. Like the other plain row bindings, its one flag only marks
 * a pending rebind, and executing it only clears the flag.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.R;

/** Binding of item_choose_category, one row of the category chooser: icon and name. No variables. */
public class ItemChooseCategoryBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.appIconImage, 1);
        viewsWithIds.put(R.id.textCategoryName, 2);
    }

    public final ImageView appIconImage;
    public final TextView textCategoryName;
    private long dirtyFlags = -1L;

    public ItemChooseCategoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are three slots: the root and the two id-tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewsWithIds));
    }

    private ItemChooseCategoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.appIconImage = (ImageView) bindings[1];
        this.textCategoryName = (TextView) bindings[2];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag is set to 1, so the binding reports pending work until the next
            // executeBindings.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false so no variable id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions, so a rebind does no view work.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
