/*
 * Binds a layout with no variables and no named views. The constructor maps only the root, clears
 * its tag, tags it as the binding root and then marks itself dirty. The single dirty flag only
 * tells hasPendingBindings whether a pass is due, and executeBindings just clears it.
 */
package master.app.screentime.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of fragment_category_detail_plus, which no screen inflates: the root alone. No variables. */
public class FragmentCategoryDetailPlusBinding extends ViewDataBinding {

    /**
     * Starts at -1 so the binding counts as pending until its first pass.
     */
    private long dirtyFlags = -1L;

    public FragmentCategoryDetailPlusBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 1 is the view count: the root alone, with no included layouts and no id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private FragmentCategoryDetailPlusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
