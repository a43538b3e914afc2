/*
 * Binds the lock screen's layout to a LockFragment and a passcode flag. Both setters set the same
 * single dirty bit and schedule executeBindings. That pass picks the button's label from the flag
 * and makes a click on the button open the fragment's limit options dialog. The description text
 * gets no binding here and is only exposed as a field.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.BR;
import master.app.screentime.R;
import master.app.screentime.modules.lock.LockFragment;

/** Binding of fragment_lock: the limit-reached text and the button that opens the lock screen's options. */
public class FragmentLockBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Two ids take slots 1 and 2 after the root in slot 0, so mapBindings gets size 3.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.textDescription, 1);
        viewsWithIds.put(R.id.btnMoreTime, 2);
    }

    public final TextView textDescription;
    public final TextView btnMoreTime;
    private LockFragment mFragment;
    /**
     * False until set, so the first pass labels the button ignore_limit.
     */
    private boolean mIsPasscodeSet;
    private long dirtyFlags = -1L;

    public FragmentLockBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewsWithIds));
    }

    private FragmentLockBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.textDescription = (TextView) bindings[1];
        this.btnMoreTime = (TextView) bindings[2];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The first pass runs without a fragment, so the button has its label but no listener
        // until setFragment.
        invalidateAll();
    }

    public static FragmentLockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<FragmentLockBinding>inflateInternal(inflater, R.layout.fragment_lock, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    public LockFragment getFragment() {
        return mFragment;
    }

    public void setFragment(LockFragment fragment) {
        mFragment = fragment;
        invalidateAll();
        notifyPropertyChanged(BR.fragment);
    }

    public boolean getIsPasscodeSet() {
        return mIsPasscodeSet;
    }

    public void setIsPasscodeSet(boolean isPasscodeSet) {
        // The label is read from this field only during the rebind that invalidateAll schedules,
        // so a change does not show at once.
        mIsPasscodeSet = isPasscodeSet;
        invalidateAll();
        notifyPropertyChanged(BR.isPasscodeSet);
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
        if (variableId == BR.fragment) {
            setFragment((LockFragment) variable);
        } else if (variableId == BR.isPasscodeSet) {
            // The Boolean is unboxed for setIsPasscodeSet's boolean parameter, so a null value
            // here throws rather than meaning false.
            setIsPasscodeSet((Boolean) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the bit before binding lets a setter that runs during the pass leave the
            // bit set for another pass.
            dirtyFlags = 0L;
        }
        final LockFragment fragment = mFragment;
        // With a passcode the button asks for more time; without one it ignores the limit.
        btnMoreTime.setText(mIsPasscodeSet ? R.string.ask_for_more_time : R.string.ignore_limit);
        // The same call is bound whatever the label; only the text depends on the flag.
        btnMoreTime.setOnClickListener(fragment == null ? null : v -> fragment.showLimitOptionsDialog());
    }
}
