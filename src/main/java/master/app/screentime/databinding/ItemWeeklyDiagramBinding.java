/*
 * Data binding base class for the item_weekly_diagram layout. It exposes the hour ruler and the
 * weekly usage diagram views, and declares three variables: showLabels, weeklyData and
 * diagramData. A generated subclass implements their abstract setters, and the protected fields
 * hold the last values set. The inflate overloads use the default binding component unless one is
 * given.
 */
package master.app.screentime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.R;
import master.app.screentime.modules.screentime.widget.DayTotals;
import master.app.screentime.modules.screentime.widget.DiagramData;
import master.app.screentime.modules.screentime.widget.HourRulerView;
import master.app.screentime.modules.screentime.widget.UsageDiagramPlusWeeklyView;

public abstract class ItemWeeklyDiagramBinding extends ViewDataBinding {
    public final HourRulerView hourRuler;

    public final UsageDiagramPlusWeeklyView usageDiagram;

    protected boolean showLabels;
    protected DayTotals weeklyData;
    protected DiagramData diagramData;

    protected ItemWeeklyDiagramBinding(Object _bindingComponent, View _root, int _localFieldCount,
            HourRulerView hourRuler, UsageDiagramPlusWeeklyView usageDiagram) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hourRuler = hourRuler;
        this.usageDiagram = usageDiagram;
    }

    public abstract void setShowLabels(boolean showLabels);

    public abstract void setWeeklyData(DayTotals weeklyData);

    public abstract void setDiagramData(DiagramData diagramData);

    /**
     * When attachToRoot is true the inflated root is added to the given parent; otherwise the
     * caller places it.
     */
    public static ItemWeeklyDiagramBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemWeeklyDiagramBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object _bindingComponent) {
        return ViewDataBinding.<ItemWeeklyDiagramBinding>inflateInternal(inflater, R.layout.item_weekly_diagram, root, attachToRoot, _bindingComponent);
    }

}
