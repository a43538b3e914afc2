/*
 * Fills the plus app detail header from four variables: the icon, the title, a usage summary item
 * and the owning fragment. Each setter stores its value through dirty, which sets one bit,
 * notifies observers and requests a rebind. executeBindings combines each bit with the full-rebind
 * bit 0x10 to decide which views to update. The container's click listener is a ClickListener that
 * calls back into onClick, which asks the fragment to open the category popup anchored on the
 * usage view.
 */
package master.app.screentime.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import master.app.screentime.BR;
import master.app.screentime.generated.callback.ClickListener;
import master.app.screentime.database.AppUsageSummary;
import master.app.screentime.modules.appdetail.AppDetailBindingAdapter;
import master.app.screentime.modules.appdetail.AppDetailPlusFragment;

/**
 * Binding of layout_app_info_plus, the plus app detail's header: the same tagged views as layout_app_info. Dirty
 * bits 0x1 icon, 0x2 title, 0x4 item, 0x8 fragment, 0x10 full rebind; a tap on the container opens the category popup.
 */
public class LayoutAppInfoPlusBinding extends AppDetailPlusHeaderBinding implements ClickListener.ClickHandler {
    /**
     * Created once in the constructor and reused; the id 1 is ignored by onClick because this is
     * the only callback.
     */
    private final View.OnClickListener mCallbackItem;
    private long mDirtyFlags = -1L;

    public LayoutAppInfoPlusBinding(DataBindingComponent bindingComponent, View root) {
        // Both id tables are null, so all seven slots (the root and six views) are found through
        // binding tags.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, null));
    }

    private LayoutAppInfoPlusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order of the superclass parameters, not by index (5 before 4,
        // container from slot 3), so each cast has to match that signature.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[5],
                (TextView) bindings[4], (TextView) bindings[6], (RelativeLayout) bindings[3]);
        // The loop bound 7 matches the slot count, and it clears the tags on slots 1 to 6.
        for (int i = 1; i < 7; i++) {
            ((View) bindings[i]).setTag(null);
        }
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Created after super so the handler is ready, and before invalidateAll so the first full
        // rebind can attach it.
        mCallbackItem = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, Object variable) {
        // An unknown id returns false and changes nothing.
        if (BR.icon == variableId) {
            setIcon((Drawable) variable);
        } else if (BR.title == variableId) {
            setTitle((CharSequence) variable);
        } else if (BR.item == variableId) {
            setItem((AppUsageSummary) variable);
        } else if (BR.fragment == variableId) {
            setFragment((AppDetailPlusFragment) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    /**
     * The bit is set under the lock, and notifyPropertyChanged and requestRebind run after it is
     * released.
     */
    private void dirty(long bit, int brId) {
        synchronized (this) {
            mDirtyFlags |= bit;
        }
        notifyPropertyChanged(brId);
        super.requestRebind();
    }

    @Override
    public void setIcon(Drawable icon) {
        this.mIcon = icon;
        dirty(0x1L, BR.icon);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.mTitle = title;
        dirty(0x2L, BR.title);
    }

    @Override
    public void setItem(AppUsageSummary item) {
        this.mItem = item;
        dirty(0x4L, BR.item);
    }

    @Override
    public void setFragment(AppDetailPlusFragment fragment) {
        this.mFragment = fragment;
        dirty(0x8L, BR.fragment);
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // The field is read once into a local; while no fragment is set, taps are ignored.
        AppDetailPlusFragment fragment = mFragment;
        if (fragment != null) {
            fragment.onCategoryClicked(usageView);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When item is null, the date, usage and percent texts are set to null.
        AppUsageSummary item = mItem;
        // The mask 0x11 means icon or full rebind, and 0x12 and 0x14 follow the same pattern for
        // title and item.
        if ((dirtyFlags & 0x11L) != 0) {
            AppDetailBindingAdapter.bindIcon(this.iconView, mIcon);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, mTitle);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.dateView, item != null ? item.getDate() : null);
            TextViewBindingAdapter.setText(this.usageView, item != null ? item.getUsage() : null);
            TextViewBindingAdapter.setText(this.percentView, item != null ? item.getPercent() : null);
        }
        // The listener is attached only on a full rebind because the callback object never changes
        // after construction.
        if ((dirtyFlags & 0x10L) != 0) {
            this.container.setOnClickListener(mCallbackItem);
        }
    }
}
