/*
 * Gives typed access to the icon, name, second text line and usage time of one usage-list row. The
 * binding has no variables: callers inflate it, set the four views themselves, and rebinding only
 * clears the pending flag. It offers the usual inflate entry point, which fills in the default
 * component, and a deprecated variant that accepts the component directly.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.R;

/** Binding of item_most_used_app, one row of a usage list: icon, name, a second line and the time. No variables. */
public class ItemMostUsedAppBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.appIcon, 1);
        viewsWithIds.put(R.id.appName, 2);
        viewsWithIds.put(R.id.appDetail, 3);
        viewsWithIds.put(R.id.appUsage, 4);
    }

    public final ImageView appIcon;
    public final TextView appName;
    public final TextView appDetail;
    public final TextView appUsage;
    private long dirtyFlags = -1L;

    public ItemMostUsedAppBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are five slots: the root at 0 and the four id-tagged views at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewsWithIds));
    }

    private ItemMostUsedAppBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.appIcon = (ImageView) bindings[1];
        this.appName = (TextView) bindings[2];
        this.appDetail = (TextView) bindings[3];
        this.appUsage = (TextView) bindings[4];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ItemMostUsedAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default DataBindingComponent and delegates to the deprecated overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemMostUsedAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // The component is passed through to inflateInternal unchanged, together with the
        // item_most_used_app layout.
        return ViewDataBinding.<ItemMostUsedAppBinding>inflateInternal(inflater, R.layout.item_most_used_app, root, attachToRoot, component);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag; it marks that a rebind was requested.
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
        // Returns false because there are no variables to accept.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so no change ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The only effect of a rebind is clearing the flag.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
