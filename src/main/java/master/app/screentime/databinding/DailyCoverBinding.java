package master.app.screentime.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import master.app.screentime.modules.screentime.widget.DiagramData;
import master.app.screentime.modules.screentime.widget.HourLabelView;
import master.app.screentime.modules.screentime.widget.UsageDiagramView;

/** Base binding of item_daily_diagram: one day's chart by hour with its hour labels. */
public abstract class DailyCoverBinding extends ViewDataBinding {

    public final UsageDiagramView usageWeekView;

    public final HourLabelView hourLabel;

    /** Whether the chart is at rest: a cover over the plus report's day pager shows only while it is not. */
    protected boolean animating;

    /** Hides the chart (as item_weekly_diagram's showLabels does) where a summary shows the other one. */
    protected boolean showLabels;

    /** One app's or category's chart, drawn instead of a report's. */
    protected DiagramData diagramData;

    /**
     * The subclass inflating item_daily_diagram supplies both views, and they stay fixed for the
     * life of the binding.
     */
    protected DailyCoverBinding(Object _bindingComponent, View _root, int _localFieldCount,
            UsageDiagramView usageWeekView, HourLabelView hourLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.usageWeekView = usageWeekView;
        this.hourLabel = hourLabel;
    }

    /**
     * Subclasses store these values and rebind. Of the three, only animating can be read back
     * here.
     */
    public abstract void setAnimating(boolean animating);

    public abstract void setShowLabels(boolean showLabels);

    public abstract void setDiagramData(DiagramData diagramData);

    public boolean getAnimating() {
        return animating;
    }
}
