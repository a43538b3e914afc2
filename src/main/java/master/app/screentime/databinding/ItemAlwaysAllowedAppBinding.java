/*
 * Base type that fragments and adapters use for one always-allowed app row: the two views are
 * public fields and the three variables are protected fields. The setters are abstract, so marking
 * dirty bits and rebinding happen in the implementing binding. The inflate methods return this
 * base type so callers do not depend on the implementation class.
 */
package master.app.screentime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.R;

/**
 * Base binding of item_always_allowed_app, one always-allowed app: icon and label of packageName, a top divider
 * hidden on the first row, and bottomSpacing below the row.
 */
public abstract class ItemAlwaysAllowedAppBinding extends ViewDataBinding {
    public final ImageView appIcon;
    public final TextView appName;
    protected String mPackageName;
    protected boolean mIsFirst;
    protected float mBottomSpacing;

    /**
     * The superclass receives the component and root, and the subclass passes the two views it
     * found in the layout.
     */
    protected ItemAlwaysAllowedAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView appIcon, TextView appName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appIcon = appIcon;
        this.appName = appName;
    }

    /**
     * Implementations store the value and request a rebind, which updates the icon and the label.
     */
    public abstract void setPackageName(String packageName);

    public abstract void setIsFirst(boolean isFirst);

    public abstract void setBottomSpacing(float bottomSpacing);

    /**
     * Uses the default DataBindingComponent, which is the usual entry point for inflating a row.
     */
    public static ItemAlwaysAllowedAppBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemAlwaysAllowedAppBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        // The component is passed through as given; inflateInternal then creates the binding for
        // item_always_allowed_app.
        return ViewDataBinding.<ItemAlwaysAllowedAppBinding>inflateInternal(inflater, R.layout.item_always_allowed_app,
                root, attachToRoot, component);
    }
}
