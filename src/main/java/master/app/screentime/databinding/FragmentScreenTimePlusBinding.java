/*
 * Declares the abstract binding for a screen time layout. It holds final references to the
 * layout's views, filled by argument position in the constructor, and protected fields for eleven
 * bound variables: fragment, view model, two usage lists, records, title, selected index and four
 * flags. The concrete binding implements the eleven abstract setters that store these variables.
 * The getters here return the stored values, which stay at their Java defaults (null, false, 0)
 * until a setter runs.
 */
package master.app.screentime.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import java.util.List;

import master.app.screentime.database.AppUsageEntity;
import master.app.screentime.database.AppUsageResult;
import master.app.screentime.modules.screentime.ScreenTimePlusFragment;
import master.app.screentime.modules.screentime.ScreenTimeViewModel;
import master.app.screentime.widget.RadioGroupSelectedViewGroup;

public abstract class FragmentScreenTimePlusBinding extends ViewDataBinding {

    public final NestedScrollView scrollView;

    protected ScreenTimePlusFragment fragment;

    protected boolean hasRecords;

    protected boolean inEditMode;

    protected boolean loaded;

    protected int selectedIndex;

    protected String title;

    protected List<AppUsageResult> records;

    protected ScreenTimeViewModel viewModel;

    protected List<AppUsageEntity> weeklyUsages;

    protected List<AppUsageEntity> usages;

    protected boolean expanded;

    public final LinearLayout appInfoLayout;

    public final FrameLayout layoutRadioGroup;

    public final RelativeLayout titleMostUsed;

    public final TextView textTitle;

    public final TextView emptyText;

    public final LinearLayout contentLayout;

    public final LinearLayout addLimitLayout;

    public final DailyReportPlusBinding reportView;

    public final RelativeLayout datePicker;

    public final RadioGroup radioGroup;

    public final RadioGroupSelectedViewGroup selectedGroup;

    /**
     * The field each view argument fills is decided by its position, not by the parameter's name,
     * so the concrete binding must pass views in exactly this order.
     */
    protected FragmentScreenTimePlusBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FrameLayout adFrame
            , TextView textTitle
            , RelativeLayout rootLayout
            , LinearLayout addLimitLayout
            , FrameLayout adContainer
            , LinearLayout contentLayout
            , RadioGroupSelectedViewGroup selectedGroup
            , RadioGroup radioGroup
            , RadioButton daily
            , RadioButton weekly
            , DailyReportPlusBinding dailyReportLayout
            , LinearLayout headerLayout
            , NestedScrollView scrollView
            , TextView textTitle2
            , TextView textView5
            , RelativeLayout appInfoLayout
            , RelativeLayout addLimitLayout2
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textTitle = textTitle;
        // datePicker takes the RelativeLayout passed as rootLayout, and layoutRadioGroup below
        // takes the FrameLayout passed as adContainer.
        this.datePicker = rootLayout;
        this.addLimitLayout = addLimitLayout;
        this.layoutRadioGroup = adContainer;
        this.contentLayout = contentLayout;
        this.selectedGroup = selectedGroup;
        this.radioGroup = radioGroup;
        // reportView is the included report binding passed as dailyReportLayout.
        this.reportView = dailyReportLayout;
        // appInfoLayout takes the LinearLayout passed as headerLayout, not the RelativeLayout
        // argument named appInfoLayout.
        this.appInfoLayout = headerLayout;
        this.scrollView = scrollView;
        // emptyText is the textView5 argument, and titleMostUsed is addLimitLayout2.
        this.emptyText = textView5;
        this.titleMostUsed = addLimitLayout2;
    }


    /**
     * isLoaded and getLoaded return the same field, so callers may use either one.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public boolean getLoaded() {
        return loaded;
    }

    /**
     * The concrete binding implements each abstract setter, and the matching getter returns
     * whatever it stores in the protected field.
     */
    public abstract void setFragment(ScreenTimePlusFragment fragment);

    public abstract void setHasRecords(boolean hasRecords);

    public abstract void setInEditMode(boolean inEditMode);

    public abstract void setExpanded(boolean expanded);

    public abstract void setUsages(List<AppUsageEntity> usages);

    public abstract void setWeeklyUsages(List<AppUsageEntity> weeklyUsages);

    public abstract void setViewModel(ScreenTimeViewModel viewModel);

    public abstract void setLoaded(boolean loaded);

    public abstract void setSelectedIndex(int selectedIndex);

    public abstract void setTitle(String title);

    public abstract void setRecords(List<AppUsageResult> records);

    public ScreenTimePlusFragment getFragment() {
        return fragment;
    }

    public ScreenTimeViewModel getViewModel() {
        return viewModel;
    }

    public boolean getInEditMode() {
        return inEditMode;
    }

    public boolean getHasRecords() {
        return hasRecords;
    }

    /**
     * Returns 0 until setSelectedIndex has stored a value.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns null until setRecords has stored a list, as do the two usage-list getters below.
     */
    public List<AppUsageResult> getRecords() {
        return records;
    }

    public List<AppUsageEntity> getWeeklyUsages() {
        return weeklyUsages;
    }

    public List<AppUsageEntity> getUsages() {
        return usages;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public String getTitle() {
        return title;
    }
}
