/*
 * Gives typed access to the icon, name and time text of one row of the limits tab. Callers fill
 * these views directly because the binding declares no variables. Its one flag only tracks whether
 * a rebind was requested, and that rebind changes no views.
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

/** Binding of item_app_limit_big, one row of the limits tab: icon, name and the limit's time. No variables. */
public class ItemAppLimitBigBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.appIconImage, 1);
        viewsWithIds.put(R.id.appNameText, 2);
        viewsWithIds.put(R.id.textTime, 3);
    }

    public final ImageView appIconImage;
    public final TextView appNameText;
    public final TextView textTime;
    private long dirtyFlags = -1L;

    public ItemAppLimitBigBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are four slots: the root, then the icon, the name and the time at the indexes in
        // the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewsWithIds));
    }

    private ItemAppLimitBigBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.appIconImage = (ImageView) bindings[1];
        this.appNameText = (TextView) bindings[2];
        this.textTime = (TextView) bindings[3];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero flag makes hasPendingBindings report work until executeBindings runs.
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
        // Returns false for every id because the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind; clearing the flag is the only effect.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
