/*
 * Declares the header row for the plus variant of the app detail screen. It has the same six views
 * and the same icon, title and AppUsageSummary variables as the regular header, but is bound to an
 * AppDetailPlusFragment. Subclasses implement the abstract setters that store each variable and
 * drive view updates.
 */
package master.app.screentime.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import master.app.screentime.modules.appdetail.AppDetailPlusFragment;

public abstract class AppDetailPlusHeaderBinding extends ViewDataBinding {
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView dateView;
    public final TextView usageView;
    public final TextView percentView;
    public final RelativeLayout container;
    protected Drawable mIcon;
    protected CharSequence mTitle;
    protected master.app.screentime.database.AppUsageSummary mItem;
    protected AppDetailPlusFragment mFragment;

    /**
     * Each view argument is assigned once to the final field with the matching name.
     */
    protected AppDetailPlusHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconView
        , TextView titleView
        , TextView dateView
        , TextView usageView
        , TextView percentView
        , RelativeLayout container
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.dateView = dateView;
        this.usageView = usageView;
        this.percentView = percentView;
        this.container = container;
    }
    public abstract void setIcon(Drawable icon);
    public abstract void setTitle(CharSequence title);
    public abstract void setItem(master.app.screentime.database.AppUsageSummary item);

    public abstract void setFragment(AppDetailPlusFragment fragment);
}
