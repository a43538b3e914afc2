/*
 * Implements the always-allowed row binding. Each setter stores its variable, sets its own dirty
 * bit and requests a rebind. executeBindings then takes a snapshot of the bits and updates only
 * the views whose inputs changed. The icon and label are loaded on demand from the loader that the
 * binding component exposes, and the top divider and bottom padding follow isFirst and
 * bottomSpacing.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import master.app.screentime.BR;
import master.app.screentime.R;
import master.app.screentime.utils.AppInfoLoader;

/**
 * Dirty bits: 0x1 packageName, 0x2 isFirst, 0x4 bottomSpacing, 0x8 full invalidation. The icon and label come from the
 * component's app chooser adapters (getChooseViewModel()), which hold the loader.
 */
public class ItemAlwaysAllowedAppBindingImpl extends ItemAlwaysAllowedAppBinding {
    private static final SparseIntArray sViewsWithIds;
    static {
        // The id-tagged views take slots 2 and 3; slots 0 and 1 (the root and the divider) are
        // found through their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appIcon, 2);
        sViewsWithIds.put(R.id.appName, 3);
    }

    private final View mboundView0;
    private final View mboundView1;
    private long mDirtyFlags = -1L;

    public ItemAlwaysAllowedAppBindingImpl(DataBindingComponent bindingComponent, View root) {
        // There are four slots: root, divider, icon and name.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ItemAlwaysAllowedAppBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[2], (TextView) bindings[3]);
        this.mboundView0 = (View) bindings[0];
        // Clearing the binding tag after mapping leaves the view with no tag.
        this.mboundView0.setTag(null);
        this.mboundView1 = (View) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-invalidation bit; each mask in executeBindings includes 0x8, so
            // every view is rebound.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.packageName);
        super.requestRebind();
    }

    @Override
    public void setIsFirst(boolean isFirst) {
        this.mIsFirst = isFirst;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isFirst);
        super.requestRebind();
    }

    @Override
    public void setBottomSpacing(float bottomSpacing) {
        this.mBottomSpacing = bottomSpacing;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.bottomSpacing);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.packageName == variableId) {
            setPackageName((String) variable);
        } else if (BR.isFirst == variableId) {
            // The value is unboxed from Boolean, so passing null for isFirst throws a
            // NullPointerException, and bottomSpacing behaves the same way.
            setIsFirst((Boolean) variable);
        } else if (BR.bottomSpacing == variableId) {
            setBottomSpacing((Float) variable);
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
        long dirtyFlags;
        synchronized (this) {
            // The snapshot is taken and the bits are cleared under the lock, so a setter that runs
            // during this pass sets its bit again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The mask 0x9 means packageName or full invalidation. When mPackageName is null the icon
        // and label keep their previous values.
        if ((dirtyFlags & 0x9L) != 0 && mPackageName != null) {
            AppInfoLoader loader = mBindingComponent.getChooseViewModel().getAppInfoLoader();
            appIcon.setImageDrawable(loader.icon(mPackageName));
            appName.setText(loader.label(mPackageName));
        }
        // The mask 0xa means isFirst or full invalidation; for example, isFirst true hides the
        // divider with GONE, so the first row has no top line.
        if ((dirtyFlags & 0xaL) != 0) {
            mboundView1.setVisibility(mIsFirst ? View.GONE : View.VISIBLE);
        }
        // The mask 0xc means bottomSpacing or full invalidation; the float goes to the view's
        // bottom padding through the library adapter.
        if ((dirtyFlags & 0xcL) != 0) {
            ViewBindingAdapter.setPaddingBottom(mboundView0, mBottomSpacing);
        }
    }
}
