/*
 * Concrete header binding that tracks which of its four variables changed in a bit mask and
 * updates only the affected views in executeBindings. Each setter stores its value, sets its bit
 * and requests a rebind. executeBindings copies and clears the mask under the lock, then updates
 * the icon, title, item texts and, on a full invalidate, the container's click listener. A click
 * on the container comes back through onClick, which forwards to the fragment if one is set.
 */
package master.app.screentime.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class AppDetailHeaderBindingImpl extends AppDetailHeaderBinding implements master.app.screentime.generated.callback.ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final android.view.View.OnClickListener mCallbackItem;
    private final android.widget.LinearLayout mRoot;
    /**
     * Bits: 0x1 icon, 0x2 title, 0x4 item, 0x8 fragment, 0x10 full rebind. Starting at -1 keeps
     * the binding pending until invalidateAll resets the mask.
     */
    private long mDirtyFlags = -1L;

    public AppDetailHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root LinearLayout at 0 and the six header views at 1 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AppDetailHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The index order is not sequential: dateView comes from slot 5, usageView from 4,
        // percentView from 6 and the container from 3.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[3]
            );
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        this.dateView.setTag(null);
        this.usageView.setTag(null);
        this.percentView.setTag(null);
        this.container.setTag(null);
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        // listeners
        mCallbackItem = new master.app.screentime.generated.callback.ClickListener(this, 1);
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
            // Sets only the full-rebind bit. Every mask tested in executeBindings includes 0x10,
            // so the next pass applies all views and the listener.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (master.app.screentime.BR.icon == variableId) {
            setIcon((android.graphics.drawable.Drawable) variable);
        } else if (master.app.screentime.BR.title == variableId) {
            setTitle((java.lang.CharSequence) variable);
        } else if (master.app.screentime.BR.item == variableId) {
            setItem((master.app.screentime.database.AppUsageSummary) variable);
        } else if (master.app.screentime.BR.fragment == variableId) {
            setFragment((master.app.screentime.modules.appdetail.AppDetailFragment) variable);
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
    public void setIcon(android.graphics.drawable.Drawable Icon) {
        this.mIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @Override
    public void setTitle(java.lang.CharSequence Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setItem(master.app.screentime.database.AppUsageSummary Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setFragment(master.app.screentime.modules.appdetail.AppDetailFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // The fragment bit is not part of any view-update mask; onClick reads mFragment
            // directly when the container is clicked.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        master.app.screentime.modules.appdetail.AppDetailFragment fragment_ = mFragment;
        boolean fragment_JavaLangObjectNull = false;

        fragment_JavaLangObjectNull = (fragment_) != (null);
        if (fragment_JavaLangObjectNull) {
            // The usage label is passed to the fragment as the view argument, not the container
            // that was clicked.
            fragment_.onHeaderClicked(usageView);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable icon = mIcon;
        java.lang.CharSequence title = mTitle;
        master.app.screentime.database.AppUsageSummary item = mItem;
        java.lang.String itemUsage = null;
        java.lang.String itemDate = null;
        java.lang.String itemPercent = null;

        // 0x14 means item changed or full rebind. Example: after setItem alone the flags are 0x4,
        // and 0x4 & 0x14 is nonzero, so the three texts refresh while the icon and title are left
        // alone.
        if ((dirtyFlags & 0x14L) != 0) {
            // With a null item, all three strings stay null and are handed to the text adapter as
            // null.
            if (item != null) {
                itemUsage = item.getUsage();
                itemDate = item.getDate();
                itemPercent = item.getPercent();
            }
        }

        if ((dirtyFlags & 0x11L) != 0) {
            // Drawing the icon is delegated to AppDetailBindingAdapter.bindIcon, which runs when
            // the icon changes or on a full rebind.
            master.app.screentime.modules.appdetail.AppDetailBindingAdapter.bindIcon(this.iconView, icon);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, itemDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.usageView, itemUsage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.percentView, itemPercent);
        }
        // The listener is attached only on a full rebind because it never changes and reads the
        // fragment when clicked.
        if ((dirtyFlags & 0x10L) != 0) {
            this.container.setOnClickListener(mCallbackItem);
        }
    }
}
