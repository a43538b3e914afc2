/*
 * Concrete binding for the plus main screen that wires five clickable views to navigation calls on
 * the PlusMainFragment and toggles a loading overlay. The constructor maps ten views, creates five
 * ClickListeners with ids 1 to 5 and calls invalidateAll. executeBindings then attaches every
 * listener and applies the indicator visibility. onClick switches on the listener id and calls
 * returnToMain, selectFreeTab or selectPlusTab on the fragment setData last stored, and skips the
 * call while none is set.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public class PlusMainFragmentBindingImpl extends PlusMainFragmentBinding implements master.app.screentime.generated.callback.ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // view_pager and pivot carry no binding expressions; they only need slots 8 and 9 in the
        // bindings array.
        sViewsWithIds.put(master.app.screentime.R.id.view_pager, 8);
        sViewsWithIds.put(master.app.screentime.R.id.pivot, 9);
    }
    private final android.view.View.OnClickListener mCallbackBack;
    private final androidx.constraintlayout.widget.ConstraintLayout mRoot;
    private final ImageView mIconView;
    private final TextView mTitleView;
    private final TextView mDateView;
    private final android.view.View.OnClickListener mCallbackDate;
    private final android.view.View.OnClickListener mCallbackTitle;
    private final android.view.View.OnClickListener mCallbackForward;
    private final android.view.View.OnClickListener mCallbackIcon;
    /**
     * Bit 0x1 marks data and 0x4 marks a full rebind; executeBindings sets 0x8 or 0x10 in its
     * local copy to record the indicator branch. Starting at -1 keeps hasPendingBindings true
     * until invalidateAll narrows the mask.
     */
    private long mDirtyFlags = -1L;

    public PlusMainFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Ten slots: root 0, icon 1, back 2, forward 3, title 4, date 5, overlay 6, loading bar 7,
        // view pager 8, pivot 9.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PlusMainFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.view.View) bindings[9]
            , (android.widget.ProgressBar) bindings[7]
            , (androidx.viewpager2.widget.ViewPager2) bindings[8]
            );
        this.overlayView.setTag(null);
        this.backButton.setTag(null);
        this.forwardButton.setTag(null);
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mIconView = (android.widget.ImageView) bindings[1];
        this.mIconView.setTag(null);
        this.mTitleView = (android.widget.TextView) bindings[4];
        this.mTitleView.setTag(null);
        this.mDateView = (android.widget.TextView) bindings[5];
        this.mDateView.setTag(null);
        this.loadingBar.setTag(null);
        setRootTag(root);
        // listeners
        mCallbackForward = new master.app.screentime.generated.callback.ClickListener(this, 3);
        mCallbackTitle = new master.app.screentime.generated.callback.ClickListener(this, 4);
        mCallbackIcon = new master.app.screentime.generated.callback.ClickListener(this, 1);
        mCallbackBack = new master.app.screentime.generated.callback.ClickListener(this, 2);
        mCallbackDate = new master.app.screentime.generated.callback.ClickListener(this, 5);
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
            // 0x4 is the full-rebind bit and also falls inside the 0x6 visibility mask. A full
            // pass therefore reapplies the indicator visibility as well as the listeners.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (master.app.screentime.BR.data == variableId) {
            setData((master.app.screentime.plus.PlusMainFragment) variable);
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
    public void setData(master.app.screentime.plus.PlusMainFragment Data) {
        this.mData = Data;
        synchronized(this) {
            // onClick reads mData when a click happens, so listeners attached earlier reach the
            // new fragment without being reattached.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // Each case copies mData to a local first, so the null check and the call see the
                // same reference.
                master.app.screentime.plus.PlusMainFragment fragment_ = mData;
                boolean fragment_JavaLangObjectNull = false;

                fragment_JavaLangObjectNull = (fragment_) != (null);
                if (fragment_JavaLangObjectNull) {
                    fragment_.returnToMain();
                }
                break;
            }
            case 2: {
                master.app.screentime.plus.PlusMainFragment fragment_ = mData;
                boolean fragment_JavaLangObjectNull = false;

                fragment_JavaLangObjectNull = (fragment_) != (null);
                if (fragment_JavaLangObjectNull) {
                    // Back and title both lead to selectFreeTab; forward and date both lead to
                    // selectPlusTab.
                    fragment_.selectFreeTab();
                }
                break;
            }
            case 3: {
                master.app.screentime.plus.PlusMainFragment fragment_ = mData;
                boolean fragment_JavaLangObjectNull = false;

                fragment_JavaLangObjectNull = (fragment_) != (null);
                if (fragment_JavaLangObjectNull) {
                    fragment_.selectPlusTab();
                }
                break;
            }
            case 4: {
                master.app.screentime.plus.PlusMainFragment fragment_ = mData;
                boolean fragment_JavaLangObjectNull = false;

                fragment_JavaLangObjectNull = (fragment_) != (null);
                if (fragment_JavaLangObjectNull) {
                    fragment_.selectFreeTab();
                }
                break;
            }
            case 5: {
                master.app.screentime.plus.PlusMainFragment fragment_ = mData;
                boolean fragment_JavaLangObjectNull = false;

                fragment_JavaLangObjectNull = (fragment_) != (null);
                if (fragment_JavaLangObjectNull) {
                    fragment_.selectPlusTab();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mShowIndicator is read directly from the field, so every pass that meets the 0x6 mask
        // uses its current value.
        boolean showIndicator = mShowIndicator;
        int showIndicatorViewVISIBLEViewINVISIBLE = 0;

        if ((dirtyFlags & 0x6L) != 0) {
                if (showIndicator) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }

                // Example: with showIndicator false after invalidateAll, flags 0x4 pass the 0x6
                // test, so the overlay and loading bar both become INVISIBLE and keep their layout
                // space instead of collapsing.
                showIndicatorViewVISIBLEViewINVISIBLE = (showIndicator) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
        }

        if ((dirtyFlags & 0x6L) != 0) {
            this.overlayView.setVisibility(showIndicatorViewVISIBLEViewINVISIBLE);
            this.loadingBar.setVisibility(showIndicatorViewVISIBLEViewINVISIBLE);
        }
        // Listeners are attached only on a full rebind because they never change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.backButton.setOnClickListener(mCallbackBack);
            this.forwardButton.setOnClickListener(mCallbackForward);
            this.mIconView.setOnClickListener(mCallbackIcon);
            this.mTitleView.setOnClickListener(mCallbackTitle);
            this.mDateView.setOnClickListener(mCallbackDate);
        }
    }
}
