/*
 * Declares the plus report head's bound views and data variables for a concrete data-binding
 * subclass. The constructor stores the views the subclass found in the layout, and each variable
 * has an abstract setter that the subclass implements. The protected fields back the three
 * getters, which exist only for headerTitle, total and average.
 */
package master.app.screentime.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import master.app.screentime.database.AppUsageEntity;

/**
 * Base binding of layout_daily_report_plus, the plus report's head: title, total or daily average, the week pager,
 * the day pager with its cover and the most used categories.
 */
public abstract class DailyReportPlusBinding extends ViewDataBinding {

    public final TextView headerText;
    public final TextView totalText;
    public final TextView averageText;
    public final FrameLayout dailyFrame;
    public final LinearLayout usageLayout;
    /**
     * A nested binding rather than a view: the day chart's own DailyCoverBinding, with its own
     * variables.
     */
    public final DailyCoverBinding dailyCover;
    public final ViewPager2 weeklyVP;
    public final ViewPager2 dailyVP;

    protected String headerTitle;
    protected int total;
    protected int average;
    protected boolean weekSelected;
    protected boolean weekly;
    /**
     * Each AppUsageEntity carries one category's total; its name falls back from the display name
     * to the category key.
     */
    protected List<AppUsageEntity> usageList;

    protected DailyReportPlusBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView headerText,
            TextView totalText, TextView averageText, FrameLayout dailyFrame, LinearLayout usageLayout,
            DailyCoverBinding dailyCover, ViewPager2 weeklyVP, ViewPager2 dailyVP) {
        // _localFieldCount passes on how many observable values the subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.headerText = headerText;
        this.totalText = totalText;
        this.averageText = averageText;
        this.dailyFrame = dailyFrame;
        this.usageLayout = usageLayout;
        this.dailyCover = dailyCover;
        this.weeklyVP = weeklyVP;
        this.dailyVP = dailyVP;
    }

    public abstract void setHeaderTitle(String headerTitle);

    public abstract void setTotal(int total);

    public abstract void setAverage(int average);

    public abstract void setWeekSelected(boolean weekSelected);

    public abstract void setWeekly(boolean weekly);

    public abstract void setUsageList(List<AppUsageEntity> usageList);

    public String getHeaderTitle() {
        return headerTitle;
    }

    public int getTotal() {
        return total;
    }

    public int getAverage() {
        return average;
    }
}
