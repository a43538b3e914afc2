package master.app.screentime.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import master.app.screentime.modules.screentime.widget.HourLabelView;
import master.app.screentime.modules.screentime.widget.UsageDiagramView;

/** Base binding of item_daily_diagram: one day's chart by hour with its hour labels. */
public abstract class DailyCoverBinding extends ViewDataBinding {

    public final UsageDiagramView usageWeekView;

    public final HourLabelView hourLabel;

    /** Whether the chart is at rest: a cover over the plus report's day pager shows only while it is not. */
    protected boolean animating;

    protected DailyCoverBinding(Object _bindingComponent, View _root, int _localFieldCount,
            UsageDiagramView usageWeekView, HourLabelView hourLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.usageWeekView = usageWeekView;
        this.hourLabel = hourLabel;
    }

    public abstract void setAnimating(boolean animating);

    public boolean getAnimating() {
        return animating;
    }
}
