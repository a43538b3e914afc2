/*
 * Declares the abstract binding for a daily report layout. It keeps final references to the
 * layout's container layouts, an hour label view, eleven tick label TextViews and the usage
 * diagram view, all assigned by argument position in the constructor. The bound variables (diagram
 * data, usages, max hour, timeline data, page index and the active, visible and hasData flags)
 * live in protected fields. The abstract setters that store them are implemented by the concrete
 * binding, and only pageIndex and visible have getters here.
 */
package master.app.screentime.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import java.util.List;

import master.app.screentime.database.AppUsageEntity;
import master.app.screentime.modules.screentime.widget.DayTotals;
import master.app.screentime.modules.screentime.widget.DiagramData;
import master.app.screentime.modules.screentime.widget.HourLabelView;
import master.app.screentime.modules.screentime.widget.UsageDiagramView;

public abstract class LayoutDailyReportBinding extends ViewDataBinding {

    protected boolean hasData;

    protected boolean visible;

    public final LinearLayout contentLayout;

    protected DiagramData diagramData;

    public final HourLabelView hourLabel;

    protected List<AppUsageEntity> usages;

    public final TextView tickLabel10;

    public final TextView tickLabel11;

    public final TextView tickLabel2;

    public final TextView tickLabel3;

    protected DayTotals timelineData;

    protected int pageIndex;

    public final TextView tickLabel9;

    public final LinearLayout headerLayout;

    public final LinearLayout footerLayout;

    public final TextView tickLabel1;

    public final TextView tickLabel8;

    protected int maxHour;

    protected boolean active;

    public final RelativeLayout chartLayout;

    public final TextView tickLabel6;

    public final TextView tickLabel7;

    public final TextView tickLabel4;

    public final UsageDiagramView usageDiagram;

    public final TextView tickLabel5;

    /**
     * The eighteen view arguments are matched to fields by position, whatever their names; for
     * example, tickLabel2 is the argument named textView and tickLabel4 is timePeriod.
     */
    protected LayoutDailyReportBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout contentLayout
            , FrameLayout dateLayout
            , HourLabelView hourLabel
            , LinearLayout headerLayout
            , LinearLayout footerLayout
            , RelativeLayout chartLayout
            , TextView hour1
            , TextView textView
            , TextView hour2
            , TextView timePeriod
            , TextView value
            , TextView usageText
            , TextView appName
            , TextView value2
            , TextView date
            , TextView label10
            , TextView label11
            , UsageDiagramView usageDiagrams
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.hourLabel = hourLabel;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.chartLayout = chartLayout;
        // The eleven tick labels are filled in order from the eleven TextView arguments, hour1
        // through label11.
        this.tickLabel1 = hour1;
        this.tickLabel2 = textView;
        this.tickLabel3 = hour2;
        this.tickLabel4 = timePeriod;
        this.tickLabel5 = value;
        this.tickLabel6 = usageText;
        this.tickLabel7 = appName;
        this.tickLabel8 = value2;
        this.tickLabel9 = date;
        this.tickLabel10 = label10;
        this.tickLabel11 = label11;
        // usageDiagram takes the usageDiagrams argument.
        this.usageDiagram = usageDiagrams;
    }


    /**
     * The concrete binding implements each abstract setter; the two getters below return the
     * values it stores in the protected fields.
     */
    public abstract void setDiagramData(DiagramData diagramData);

    public abstract void setUsages(List<AppUsageEntity> usages);

    public abstract void setMaxHour(int maxHour);

    public abstract void setTimelineData(DayTotals data);

    public abstract void setActive(boolean active);

    public abstract void setPageIndex(int pageIndex);

    /**
     * Returns 0 until setPageIndex stores a value.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Returns false until setVisible stores a value.
     */
    public boolean isVisible() {
        return visible;
    }

    public abstract void setVisible(boolean visible);

    public abstract void setHasData(boolean hasData);
}
