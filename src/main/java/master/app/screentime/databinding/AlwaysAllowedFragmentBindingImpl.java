/*
 * Concrete binding for the always-allowed layout that wires the back and close buttons to the
 * fragment. The constructor maps five views from the root, creates one ClickListener per button
 * with ids 1 and 2, and calls invalidateAll. The next executeBindings then attaches both
 * listeners. Clicks come back through onClick, which routes by id to the fragment stored by
 * setFragment, so taps do nothing until a fragment is set.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class AlwaysAllowedFragmentBindingImpl extends AlwaysAllowedFragmentBinding implements master.app.screentime.generated.callback.ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These views have no binding expressions but still need slots in the bindings array: the
        // recycler at index 3 and the category label at index 4.
        sViewsWithIds.put(master.app.screentime.R.id.recyclerView, 3);
        sViewsWithIds.put(master.app.screentime.R.id.textCategoryName, 4);
    }
    private final android.view.View.OnClickListener mCallbackBack;
    private final androidx.constraintlayout.widget.ConstraintLayout mRoot;
    private final android.view.View.OnClickListener mCallbackClose;
    /**
     * Starts with all bits set, so the binding reports pending work before the constructor's
     * invalidateAll narrows the mask to 0x2.
     */
    private long mDirtyFlags = -1L;

    public AlwaysAllowedFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots: root at 0, back button at 1, close button at 2, and the two id-only views at
        // 3 and 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AlwaysAllowedFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.backButton.setTag(null);
        this.closeButton.setTag(null);
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        // listeners
        mCallbackClose = new master.app.screentime.generated.callback.ClickListener(this, 2);
        mCallbackBack = new master.app.screentime.generated.callback.ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit and the only one executeBindings tests, so setting it
            // makes the next pass reattach both listeners.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the fragment variable is accepted; any other id returns false so the caller knows
        // it was not handled here.
        if (master.app.screentime.BR.fragment == variableId) {
            setFragment((master.app.screentime.modules.settings.allowed.AlwaysAllowedFragment) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }
    
    @Override
    public void setFragment(master.app.screentime.modules.settings.allowed.AlwaysAllowedFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // Bit 0x1 records the fragment change. onClick reads mFragment when a click happens,
            // so the new fragment takes effect without reattaching the listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // mFragment is copied to a local once, so the null check and the call use the same
                // reference even if setFragment runs in between.
                master.app.screentime.modules.settings.allowed.AlwaysAllowedFragment fragment_ = mFragment;
                boolean fragment_JavaLangObjectNull = false;

                fragment_JavaLangObjectNull = (fragment_) != (null);
                if (fragment_JavaLangObjectNull) {
                    fragment_.onBackClicked();
                }
                break;
            }
            case 2: {
                master.app.screentime.modules.settings.allowed.AlwaysAllowedFragment fragment_ = mFragment;
                boolean fragment_JavaLangObjectNull = false;

                fragment_JavaLangObjectNull = (fragment_) != (null);
                if (fragment_JavaLangObjectNull) {
                    fragment_.onCloseClicked();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setter that runs during this pass
        // sets fresh bits and schedules another pass instead of losing its change.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x2L) != 0) {
            this.backButton.setOnClickListener(mCallbackBack);
            this.closeButton.setOnClickListener(mCallbackClose);
        }
    }
}
