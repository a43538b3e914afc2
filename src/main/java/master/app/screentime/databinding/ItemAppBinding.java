/*
 * Gives typed access to the check box, icon and name of one app chooser row. Callers set these
 * views directly, and the binding has no variables. Its flag only records that a rebind is
 * pending, and that rebind does nothing.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.R;

/** Binding of item_app, one row of the app chooser: check box, icon and name. No variables. */
public class ItemAppBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.checkSelected, 1);
        viewsWithIds.put(R.id.appIconImage, 2);
        viewsWithIds.put(R.id.appNameText, 3);
    }

    public final CheckBox checkSelected;
    public final ImageView appIconImage;
    public final TextView appNameText;
    private long dirtyFlags = -1L;

    public ItemAppBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are four slots: the root at 0 and the three id-tagged views at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewsWithIds));
    }

    private ItemAppBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.checkSelected = (CheckBox) bindings[1];
        this.appIconImage = (ImageView) bindings[2];
        this.appNameText = (TextView) bindings[3];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because there are no variables to track separately.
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
        // No expressions to evaluate, so a rebind only clears the flag.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
