/*
 * Gives typed access to the day and time texts of one weekday row. There are no variables, so
 * callers write both views directly. The single flag records a requested rebind, and
 * executeBindings only clears that flag.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.R;

/** Binding of item_time_setup, one weekday row of Customize Days: the day and its time. No variables. */
public class ItemTimeSetupBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.textDay, 1);
        viewsWithIds.put(R.id.textHour, 2);
    }

    public final TextView textDay;
    public final TextView textHour;
    private long dirtyFlags = -1L;

    public ItemTimeSetupBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are three slots: the root, the day text and the time text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewsWithIds));
    }

    private ItemTimeSetupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.textDay = (TextView) bindings[1];
        this.textHour = (TextView) bindings[2];
        ((View) bindings[0]).setTag(null);
        // setRootTag links the root to this binding after the mapping tag on the root was cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Requests a rebind, but that rebind has no work to do.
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
        // Returns false because the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole rebind.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
