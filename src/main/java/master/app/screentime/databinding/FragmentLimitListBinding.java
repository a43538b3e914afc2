/*
 * Ties the limits tab's layout to its LimitListFragment. The list container and the Add Limit
 * button are mapped from slots 1 and 2 of the bindings array into public fields, and only the
 * button gets a binding. setFragment sets the single dirty bit and schedules executeBindings. That
 * pass makes a click on Add Limit call the fragment's addLimit, or removes the listener while no
 * fragment is set.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.BR;
import master.app.screentime.R;
import master.app.screentime.modules.lock.LimitListFragment;

/** Binding of fragment_limit_list, the limits tab: the list of limits and Add Limit. */
public class FragmentLimitListBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Slot 0 is the root, so the two ids here need an array of 3 in mapBindings.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.limitList, 1);
        viewsWithIds.put(R.id.btnAddLimit, 2);
    }

    public final LinearLayout limitList;
    public final TextView btnAddLimit;
    private LimitListFragment mFragment;
    private long dirtyFlags = -1L;

    public FragmentLimitListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewsWithIds));
    }

    private FragmentLimitListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.limitList = (LinearLayout) bindings[1];
        this.btnAddLimit = (TextView) bindings[2];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Schedules the first pass at once, so the button's listener starts cleared until a
        // fragment arrives.
        invalidateAll();
    }

    public static FragmentLimitListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<FragmentLimitListBinding>inflateInternal(inflater, R.layout.fragment_limit_list, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    public LimitListFragment getFragment() {
        return mFragment;
    }

    public void setFragment(LimitListFragment fragment) {
        mFragment = fragment;
        // The listener holds the fragment captured at rebind time, so the new fragment is only
        // used after this rebind runs.
        invalidateAll();
        notifyPropertyChanged(BR.fragment);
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
        // Read under the same lock that guards every write of the bit.
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId != BR.fragment) return false;
        setFragment((LimitListFragment) variable);
        return true;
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
        final LimitListFragment fragment = mFragment;
        // addLimit runs on the fragment held when this rebind ran, not on whatever mFragment holds
        // at click time.
        btnAddLimit.setOnClickListener(fragment == null ? null : v -> fragment.addLimit());
    }
}
