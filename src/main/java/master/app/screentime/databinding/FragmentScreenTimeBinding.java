/*
 * Feeds the home screen-time report from a ScreenTimeViewModel and routes its clicks to a
 * ScreenTimeFragment. Five LiveData of the view model are observed as local fields 0 to 4: the day
 * totals, most-used categories, per-app usage, per-category usage and weekly mode. Each change
 * sets its own bit, and the fragment, the view model and a full invalidation use bits 0x20, 0x40
 * and 0x80. executeBindings runs only the blocks whose mask meets a set bit, pushing values into
 * the included daily-report header, the total text, the usage list and the tab group. Four
 * ClickListener callbacks, numbered 1 to 4, reach the fragment through onClick.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.ads.NativeAdLayout;

import java.util.List;

import master.app.screentime.BR;
import master.app.screentime.R;
import master.app.screentime.generated.callback.ClickListener;
import master.app.screentime.database.AppUsageEntity;
import master.app.screentime.database.AppUsageResult;
import master.app.screentime.modules.screentime.ScreenTimeFragment;
import master.app.screentime.modules.screentime.ScreenTimeViewModel;
import master.app.screentime.modules.screentime.widget.DayTotals;
import master.app.screentime.modules.screentime.widget.TouchableScrollView;
import master.app.screentime.utils.TimeFormatter;

/**
 * Binding of fragment_screen_time, the free home report: the view model's chart, top categories, per-category and
 * per-app lists and mode go to the views; the title, the two mode buttons and the rating line call the fragment.
 */
public class FragmentScreenTimeBinding extends ScreenTimeFragmentBinding implements ClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // The size 14 is one past the highest slot, 13; the daily-report include sits under the
        // view in slot 1, and its binding lands in slot 4.
        includedLayouts = new ViewDataBinding.IncludedLayouts(14);
        includedLayouts.setIncludes(1, new String[] {"layout_daily_report"}, new int[] {4},
                new int[] {R.layout.layout_daily_report});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.scrollView, 7);
        viewsWithIds.put(R.id.tabGroup, 8);
        viewsWithIds.put(R.id.radio_today, 9);
        viewsWithIds.put(R.id.radio_week, 10);
        viewsWithIds.put(R.id.layout_ad, 11);
        viewsWithIds.put(R.id.invalid_click_blocker, 12);
        viewsWithIds.put(R.id.native_ad_container, 13);
    }

    private final TextView usageView;
    private final RadioButton todayButton;
    private final RadioButton weekButton;
    @Nullable
    private final View.OnClickListener callbackTitle;
    @Nullable
    private final View.OnClickListener callbackToday;
    @Nullable
    private final View.OnClickListener callbackWeek;
    @Nullable
    private final View.OnClickListener callbackRate;
    private long dirtyFlags = -1L;

    public FragmentScreenTimeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includedLayouts, viewsWithIds));
    }

    private FragmentScreenTimeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five is the number of observed local fields, matching ids 0 to 4 in onFieldChange.
        super(bindingComponent, root, 5
            , (TextView) bindings[2]
            , (View) bindings[12]
            , (FrameLayout) bindings[11]
            , (NativeAdLayout) bindings[13]
            , (RadioGroup) bindings[8]
            , (RadioButton) bindings[9]
            , (RadioButton) bindings[10]
            , (LayoutDailyReportBinding) bindings[4]
            , (LinearLayout) bindings[5]
            , (TouchableScrollView) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            );
        this.usageView = (TextView) bindings[6];
        this.todayButton = (RadioButton) bindings[9];
        this.weekButton = (RadioButton) bindings[10];
        ((View) bindings[0]).setTag(null);
        ((View) bindings[1]).setTag(null);
        // Views found through their binding tags rather than by id have those tags cleared once
        // mapped, as the root and slot 1 were just above.
        this.titleView.setTag(null);
        this.totalView.setTag(null);
        this.contentLayout.setTag(null);
        this.usageView.setTag(null);
        setContainedBinding(this.headerBinding);
        setRootTag(root);
        // The numbers are the sourceId values that onClick switches on: 1 is the title, 2 today, 3
        // week and 4 the rating line.
        callbackTitle = new ClickListener(this, 1);
        callbackToday = new ClickListener(this, 2);
        callbackWeek = new ClickListener(this, 3);
        callbackRate = new ClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x80 alone is enough: every block's mask in executeBindings includes 0x80,
            // so a full invalidation reruns them all.
            dirtyFlags = 0x80L;
        }
        headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return headerBinding.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.fragment == variableId) {
            setFragment((ScreenTimeFragment) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((ScreenTimeViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setFragment(@Nullable ScreenTimeFragment fragment) {
        this.mFragment = fragment;
        synchronized (this) {
            // Clicks read mFragment when they happen, so the next click uses the new fragment
            // whatever the rebind does.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable ScreenTimeViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x40 makes the next pass re-register all five LiveData from the new model and
            // redraw every data block.
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        headerBinding.setLifecycleOwner(lifecycleOwner);
    }

    /** Local fields 0-4 are the view model's diagram, top categories, per-app list, per-category list and mode. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value changes (BR._all) of fields 0 to 4 count; for example, a new
        // per-category list arrives as field 3 and sets bit 0x08.
        if (fieldId != BR._all || localFieldId > 4) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so changes that land during the pass
            // mark the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ScreenTimeViewModel viewModel = mViewModel;
        // Registrations are redone only for a new view model or a full invalidation (0x40 or
        // 0x80), not on each value change.
        if ((dirtyFlags & 0xC0L) != 0) {
            updateLiveDataRegistration(0, viewModel != null ? viewModel.getDiagram() : null);
            updateLiveDataRegistration(1, viewModel != null ? viewModel.getMostUsedCategories() : null);
            updateLiveDataRegistration(2, viewModel != null ? viewModel.getAppUsage() : null);
            updateLiveDataRegistration(3, viewModel != null ? viewModel.getCategories() : null);
            updateLiveDataRegistration(4, viewModel != null ? viewModel.getWeeklyMode() : null);
        }
        // Values are read on every pass whatever bits are set; each block below uses its mask to
        // decide whether to apply them.
        DayTotals diagram = viewModel != null ? viewModel.getDiagram().getValue() : null;
        List<AppUsageEntity> mostUsed = viewModel != null ? viewModel.getMostUsedCategories().getValue() : null;
        List<AppUsageResult> apps = viewModel != null ? viewModel.getAppUsage().getValue() : null;
        List<AppUsageEntity> categories = viewModel != null ? viewModel.getCategories().getValue() : null;
        Boolean weeklyValue = viewModel != null ? viewModel.getWeeklyMode().getValue() : null;
        // A missing or null mode counts as today rather than week.
        boolean weekly = weeklyValue != null && weeklyValue;

        // Mask 0xD1 is totals (0x01), mode (0x10), view model and invalidation; for example, a
        // mode change alone rebinds the header and total, because the header's visibility follows
        // the mode.
        if ((dirtyFlags & 0xD1L) != 0) {
            headerBinding.setTimelineData(diagram);
            headerBinding.setMaxHour(diagram != null ? diagram.getMaxTotal() : 0);
            headerBinding.setVisible(weekly);
            TextViewBindingAdapter.setText(totalView, TimeFormatter.formatDuration(diagram != null ? diagram.getTotal() : 0));
        }
        // Mask 0xC2: only a new most-used list (0x02), a new view model or a full invalidation
        // updates the header's usages.
        if ((dirtyFlags & 0xC2L) != 0) {
            headerBinding.setUsages(mostUsed);
        }
        // Mask 0xDC covers per-app (0x04), per-category (0x08) and mode (0x10), since
        // bindUsageList takes all three at once.
        if ((dirtyFlags & 0xDCL) != 0) {
            mBindingComponent.getScreenTimeBR().bindUsageList(contentLayout, categories, apps, weekly);
        }
        if ((dirtyFlags & 0xD0L) != 0) {
            int checked = weekly ? R.id.radio_week : R.id.radio_today;
            // The group is checked only when its selection differs from the mode, so a pass leaves
            // a matching selection as it is.
            if (tabGroup.getCheckedRadioButtonId() != checked) {
                tabGroup.check(checked);
            }
        }
        // Bit 0x80 comes only from invalidateAll, so the header flags and the four listeners are
        // set up on full invalidation rather than on each data change.
        if ((dirtyFlags & 0x80L) != 0) {
            headerBinding.setActive(true);
            headerBinding.setHasData(true);
            titleView.setOnClickListener(callbackTitle);
            todayButton.setOnClickListener(callbackToday);
            weekButton.setOnClickListener(callbackWeek);
            usageView.setOnClickListener(callbackRate);
        }
        executeBindingsOn(headerBinding);
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // With no fragment set, every click is a no-op rather than an error.
        ScreenTimeFragment fragment = mFragment;
        if (fragment == null) {
            return;
        }
        switch (sourceId) {
            case 1:
                fragment.showPlusDialog();
                break;
            case 2:
                fragment.setTodayOnly(true);
                break;
            case 3:
                fragment.setTodayOnly(false);
                break;
            case 4:
                fragment.showRateDialogNow();
                break;
        }
    }
}
