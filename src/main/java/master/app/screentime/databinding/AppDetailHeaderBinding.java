/*
 * Declares the header row of the app detail screen: an icon, a title, date, usage and percent
 * labels, and a clickable container. The row is bound to an icon, a title, an AppUsageSummary item
 * and the owning fragment. The concrete subclass stores each variable through the abstract setters
 * and turns those values into view updates.
 */
package master.app.screentime.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import master.app.screentime.modules.appdetail.AppDetailFragment;

public abstract class AppDetailHeaderBinding extends ViewDataBinding {
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView dateView;
    public final TextView usageView;
    public final TextView percentView;
    public final RelativeLayout container;
    protected Drawable mIcon;
    protected CharSequence mTitle;
    /**
     * Summary record whose getters supply the date, usage and percent texts in the concrete
     * binding.
     */
    protected master.app.screentime.database.AppUsageSummary mItem;
    protected AppDetailFragment mFragment;

    protected AppDetailHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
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

    public abstract void setFragment(AppDetailFragment fragment);
}
