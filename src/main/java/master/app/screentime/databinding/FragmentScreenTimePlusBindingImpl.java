/*
 * Connects the screen-time layout to its data. Setters store values and set bits in mDirtyFlags,
 * and executeBindings later reads and clears those bits so that it updates only the affected
 * views. Two LiveData objects from the view model, the loading flag and the total time, are
 * observed through field ids 0 and 2, and the included daily report binding is observed through id
 * 1. Their changes also set bits and request a rebind. Six ClickListener instances route taps by
 * number to onClick, which forwards to the fragment once one has been set. Bit 0x4000, set by
 * invalidateAll, is part of every mask, so a full invalidation refreshes every view.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import java.util.List;

import master.app.screentime.R;
import master.app.screentime.generated.callback.ClickListener;
import master.app.screentime.database.AppUsageEntity;
import master.app.screentime.database.AppUsageResult;
import master.app.screentime.modules.screentime.ScreenTimeBR;
import master.app.screentime.modules.screentime.ScreenTimePlusFragment;
import master.app.screentime.modules.screentime.ScreenTimeViewModel;
import master.app.screentime.utils.TimeFormatter;
import master.app.screentime.widget.RadioGroupSelectedViewGroup;

/**
 * Implements ClickHandler so that each ClickListener created in the constructor calls back into
 * onClick with its own id.
 */
public class FragmentScreenTimePlusBindingImpl extends FragmentScreenTimePlusBinding implements ClickListener.ClickHandler {

    /**
     * Sized for the 24 views of the layout; the static block registers the one included layout in
     * it.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(24);
    private static final SparseIntArray sViewsWithIds;
    /**
     * Views held only by this class rather than the base class; executeBindings writes to each of
     * them.
     */
    private final TextView mTitleView;
    private final TextView mWeekToggle;
    private final ImageView mRateIcon;
    private final ImageView mPrevIcon;
    private final TextView mDateText;
    private final ImageView mNextIcon;
    private final FrameLayout mRootFrame;
    // One bit per bound variable or observed field that still has to be applied to the views
    private long mDirtyFlags;
    /**
     * Read in executeBindings to decide whether textTitle is shown and enabled, and passed on to
     * bindUsageContent.
     */
    private List<AppUsageEntity> dayUsages;
    /**
     * Each listener carries the id that onClick switches on; they are attached to views only on a
     * pass where bit 0x4000 is set.
     */
    private final View.OnClickListener mClickListener6;
    private final View.OnClickListener mClickListener2;
    private final View.OnClickListener mClickListener3;
    private final View.OnClickListener mClickListener4;
    private final View.OnClickListener mClickListener5;
    private final View.OnClickListener mClickListener1;

    public FragmentScreenTimePlusBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 24-slot array with the layout's views, the ones listed in
        // sViewsWithIds and the included binding at slot 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private FragmentScreenTimePlusBindingImpl(DataBindingComponent bindingComponent, View view, Object[] object) {
        // The 3 is the number of local observable fields, matching ids 0 to 2 in onFieldChange.
        super(bindingComponent, view, 3, (FrameLayout) object[20], (TextView) object[4], (RelativeLayout) object[23],
                (LinearLayout) object[10], (FrameLayout) object[14], (LinearLayout) object[1],
                (RadioGroupSelectedViewGroup) object[15], (RadioGroup) object[16], (RadioButton) object[18],
                (RadioButton) object[17], (DailyReportPlusBinding) object[12], (LinearLayout) object[5],
                (NestedScrollView) object[13], (TextView) object[22], (TextView) object[3],
                (RelativeLayout) object[21], (RelativeLayout) object[19]);
        // Replaced by invalidateAll at the end of the constructor, so the first pass sees only bit
        // 0x4000.
        this.mDirtyFlags = -1L;

        // Fails early if no component of the required type was given, because executeBindings
        // calls mBindingComponent.getScreenTimeBR() without a null check.
        this.ensureBindingComponentIsNotNull(ScreenTimeBR.class);

        // mapBindings needed these tags only to locate the views, so they are cleared once the
        // views are held.
        this.textTitle.setTag(null);
        this.addLimitLayout.setTag(null);
        this.contentLayout.setTag(null);

        this.mRootFrame = (FrameLayout) object[0];
        this.mRootFrame.setTag(null);

        this.mTitleView = (TextView) object[11];
        this.mTitleView.setTag(null);

        this.mWeekToggle = (TextView) object[2];
        this.mWeekToggle.setTag(null);

        this.mRateIcon = (ImageView) object[6];
        this.mRateIcon.setTag(null);

        this.mPrevIcon = (ImageView) object[7];
        this.mPrevIcon.setTag(null);

        this.mDateText = (TextView) object[8];
        this.mDateText.setTag(null);

        this.mNextIcon = (ImageView) object[9];
        this.mNextIcon.setTag(null);

        // Marks the included report binding as contained in this one, so its rebind requests go
        // through this binding.
        this.setContainedBinding(this.reportView);
        this.appInfoLayout.setTag(null);
        this.emptyText.setTag(null);

        // Links the root view to this binding so the binding can be retrieved from the view later.
        this.setRootTag(view);

        this.mClickListener6 = new ClickListener(this, 6);
        this.mClickListener2 = new ClickListener(this, 2);
        this.mClickListener3 = new ClickListener(this, 3);
        this.mClickListener4 = new ClickListener(this, 4);
        this.mClickListener5 = new ClickListener(this, 5);
        this.mClickListener1 = new ClickListener(this, 1);
        // Schedules the first full pass; until it runs, no view shows bound data.
        this.invalidateAll();
    }

    static {
        // Declares that the layout at slot 1 includes layout_daily_report_plus, whose binding goes
        // into slot 12.
        sIncludes.setIncludes(1, new String[]{"layout_daily_report_plus"}, new int[]{12}, new int[]{R.layout.layout_daily_report_plus});

        // Views found by resource id take slots 13 to 23; no expression in executeBindings writes
        // to them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll, 13);
        sViewsWithIds.put(R.id.layout_radio_group, 14);
        sViewsWithIds.put(R.id.radio_group_selected_view_group, 15);
        sViewsWithIds.put(R.id.radioGroupWeek, 16);
        sViewsWithIds.put(R.id.radio_week, 17);
        sViewsWithIds.put(R.id.radio_today, 18);
        sViewsWithIds.put(R.id.titleMostUsed, 19);
        sViewsWithIds.put(R.id.ad_mini_layout_container, 20);
        sViewsWithIds.put(R.id.titleLayout, 21);
        sViewsWithIds.put(R.id.textAppName, 22);
        sViewsWithIds.put(R.id.datePicker, 23);
    }

    /**
     * Sub-field id 0 sets bit 2 and returns true; any other id returns false, so no rebind is
     * requested.
     */
    private boolean onChangeIncludedLayout(DailyReportPlusBinding binding, int n) {
        if (n != 0) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }
    }

    /**
     * Bit 4 makes the next pass re-read the total time and rewrite emptyText.
     */
    private boolean onChangeTotalTime(LiveData<Integer> v, int n) {
        if (n != 0) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        }
    }

    /**
     * Field id 0 is the loading LiveData; bit 1 makes the next pass recompute the visibility of
     * mRateIcon.
     */
    private boolean onChangeLoadingFlag(LiveData<Boolean> v, int n) {
        if (n != 0) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
    }

    /**
     * Dispatches by BR id to the typed setter and returns false for ids this layout does not bind.
     * A null passed for selectedIndex, hasRecords, inEditMode, expanded or loaded fails when it is
     * unboxed into the primitive parameter, and a value of the wrong type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (master.app.screentime.BR.records == variableId) {
            setRecords((List<AppUsageResult>) variable);
        } else if (master.app.screentime.BR.selectedIndex == variableId) {
            setSelectedIndex((Integer) variable);
        } else if (master.app.screentime.BR.title == variableId) {
            setTitle((String) variable);
        } else if (master.app.screentime.BR.inEditMode == variableId) {
            setInEditMode((Boolean) variable);
        } else if (master.app.screentime.BR.fragment == variableId) {
            setFragment((ScreenTimePlusFragment) variable);
        } else if (master.app.screentime.BR.hasRecords == variableId) {
            setHasRecords((Boolean) variable);
        } else if (master.app.screentime.BR.expanded == variableId) {
            setExpanded((Boolean) variable);
        } else if (master.app.screentime.BR.usages == variableId) {
            setUsages((List<AppUsageEntity>) variable);
        } else if (master.app.screentime.BR.weeklyUsages == variableId) {
            setWeeklyUsages((List<AppUsageEntity>) variable);
        } else if (master.app.screentime.BR.viewModel == variableId) {
            setViewModel((ScreenTimeViewModel) variable);
        } else if (master.app.screentime.BR.loaded == variableId) {
            setLoaded((Boolean) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * n is the local field id used in updateLiveDataRegistration or for the included binding; n2
     * is the id of the property that changed within that object.
     */
    @Override
    protected boolean onFieldChange(int n, Object object, int n2) {
        switch (n) {
            case 0:
                return onChangeLoadingFlag((LiveData<Boolean>) object, n2);
            case 1:
                return onChangeIncludedLayout((DailyReportPlusBinding) object, n2);
            case 2:
                return onChangeTotalTime((LiveData<Integer>) object, n2);
            default:
                return false;
        }
    }

    /**
     * Passing the owner on lets LiveData observed inside the report binding follow the same
     * lifecycle.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.reportView.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Each setter keeps the same order: store the value, set its dirty bit under the lock, notify
     * property observers, then request a rebind. The bit is therefore in place before a pass can
     * run.
     */
    @Override
    public void setRecords(List<AppUsageResult> list) {
        this.records = list;
        synchronized (this) {
            this.mDirtyFlags |= 0x400L;
        }
        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Bit 8 only feeds bindUsageContent, which receives the value as it is.
     */
    @Override
    public void setSelectedIndex(int n) {
        this.selectedIndex = n;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        this.notifyPropertyChanged(22);
        super.requestRebind();
    }

    /**
     * Bit 0x40 makes the next pass write this value into mDateText.
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            this.mDirtyFlags |= 0x40L;
        }
        this.notifyPropertyChanged(23);
        super.requestRebind();
    }

    /**
     * Bit 0x800 switches textTitle between the app-and-web and category strings and is passed to
     * bindUsageContent; case 2 of onClick also reads the field directly.
     */
    @Override
    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
        synchronized (this) {
            this.mDirtyFlags |= 0x800L;
        }
        this.notifyPropertyChanged(34);
        super.requestRebind();
    }

    /**
     * Until a fragment is set, every case in onClick does nothing.
     */
    @Override
    public void setFragment(ScreenTimePlusFragment fragment) {
        this.fragment = fragment;
        synchronized (this) {
            this.mDirtyFlags |= 0x20L;
        }
        this.notifyPropertyChanged(41);
        super.requestRebind();
    }

    /**
     * Bit 0x1000 drives the visibility of addLimitLayout: VISIBLE when true, GONE when false.
     */
    @Override
    public void setHasRecords(boolean hasRecords) {
        this.expanded = hasRecords;
        synchronized (this) {
            this.mDirtyFlags |= 0x1000L;
        }
        this.notifyPropertyChanged(42);
        super.requestRebind();
    }

    /**
     * Bit 0x80 drives the visibility of mWeekToggle: VISIBLE when true, INVISIBLE when false, so
     * its space in the layout stays reserved.
     */
    @Override
    public void setExpanded(boolean expanded) {
        this.hasRecords = expanded;
        synchronized (this) {
            this.mDirtyFlags |= 0x80L;
        }
        this.notifyPropertyChanged(43);
        super.requestRebind();
    }

    /**
     * Bit 0x10 hands the list to the included report through setUsageList on the next pass.
     */
    @Override
    public void setUsages(List<AppUsageEntity> list) {
        this.weeklyUsages = list;
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
        }
        this.notifyPropertyChanged(48);
        super.requestRebind();
    }

    /**
     * Ids match the listeners attached in executeBindings: 1 mWeekToggle, 2 textTitle, 3
     * mRateIcon, 4 mPrevIcon, 5 mNextIcon, 6 mTitleView. The fragment is read from the field at
     * click time, so a later setFragment takes effect without a rebind, and any other id falls
     * through and does nothing.
     */
    @Override
    public final void onClick(int n, View view) {
        boolean value;
        switch (n) {
            case 1:
                value = (this.fragment != null);
                if (value) {
                    this.fragment.scrollToLatestDay();
                }
                return;
            case 2:
                value = (this.fragment != null);
                if (value) {
                    // Passes the inEditMode field as it stands at the moment of the tap.
                    this.fragment.setReportVisible(inEditMode);
                }
                return;
            case 3:
                value = (this.fragment != null);
                if (value) {
                    this.fragment.requestRating();
                }
                return;
            case 4:
                value = (this.fragment != null);
                if (value) {
                    this.fragment.navigateBack();
                }
                return;
            case 5:
                value = (this.fragment != null);
                if (value) {
                    this.fragment.navigateForward();
                }
                return;
            case 6:
                value = (this.fragment != null);
                if (value) {
                    this.fragment.openDrawer();
                }
                return;
        }
    }

    /**
     * Bit 0x100 recomputes whether textTitle is shown and enabled, and it is part of the
     * bindUsageContent mask.
     */
    @Override
    public void setWeeklyUsages(List<AppUsageEntity> list) {
        this.dayUsages = list;
        synchronized (this) {
            this.mDirtyFlags |= 0x100L;
        }
        this.notifyPropertyChanged(49);
        super.requestRebind();
    }

    /**
     * Bit 0x2000 re-reads both LiveData values and moves the observers onto the new view model's
     * objects.
     */
    @Override
    public void setViewModel(ScreenTimeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x2000L;
        }
        this.notifyPropertyChanged(52);
        super.requestRebind();
    }

    /**
     * Bit 0x200 updates the week toggle text, the report's weekly flags and the usage content.
     */
    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        synchronized (this) {
            this.mDirtyFlags |= 0x200L;
        }
        this.notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the bits in one locked step means that a setter running during this
        // pass sets bits for the next pass instead of losing them.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Fields are copied into locals so that the whole pass works on one consistent set of
        // values.
        int selectedIndex = this.selectedIndex;
        List<AppUsageEntity> weeklyUsages = this.weeklyUsages;
        ScreenTimePlusFragment fragment = this.fragment;
        String title = this.title;
        boolean hasRecords = this.hasRecords;
        List<AppUsageEntity> dayUsages = this.dayUsages;
        boolean loaded = this.loaded;
        List<AppUsageResult> records = this.records;
        boolean inEditMode = this.inEditMode;
        boolean expanded = this.expanded;
        ScreenTimeViewModel viewModel = this.viewModel;
        // Every default below is used only on paths where the same mask skips the matching apply
        // step, so no default ever reaches a view.
        String totalTime = null;
        String weekToggleText;
        String titleText;
        boolean hasDayUsages;
        int titleVisibility;

        // 0x4f28 covers every input of bindUsageContent: selectedIndex, fragment, dayUsages,
        // loaded, records, inEditMode and the full-invalidate bit. The texts and visibilities that
        // depend on those inputs are computed here too.
        if ((dirtyFlags & 0x4f28L) != 0L) {
            if ((dirtyFlags & 0x4200L) != 0L) {
                dirtyFlags |= loaded ? 0x100000L : 0x80000L;
            }
            if ((dirtyFlags & 0x4800L) != 0L) {
                dirtyFlags |= inEditMode ? 0x4000000L : 0x2000000L;
            }
            if ((dirtyFlags & 0x4100L) != 0L) {
                // Null and empty lists both count as no usages. For example, setWeeklyUsages with
                // an empty list gives hasDayUsages false, so textTitle ends up disabled and
                // INVISIBLE.
                hasDayUsages = dayUsages != null && !dayUsages.isEmpty();
                if ((dirtyFlags & 0x4100L) != 0L) {
                    dirtyFlags |= hasDayUsages ? 0x10000L : 0x8000L;
                }
                titleVisibility = hasDayUsages ? View.VISIBLE : View.INVISIBLE;
            } else {
                hasDayUsages = false;
                titleVisibility = View.VISIBLE;
            }
            // loaded true picks show_this_week and false picks show_today; outside the 0x4200 mask
            // the text stays null and is not applied.
            weekToggleText = (dirtyFlags & 0x4200L) != 0L
                    ? loaded
                            ? this.mWeekToggle.getResources().getString(R.string.show_this_week)
                            : this.mWeekToggle.getResources().getString(R.string.show_today)
                    : null;
            if ((dirtyFlags & 0x4800L) != 0L) {
                titleText = this.textTitle.getResources()
                        .getString(inEditMode ? R.string.show_app_and_web : R.string.show_category);
            } else {
                titleText = null;
            }
        } else {
            weekToggleText = null;
            titleText = null;
            titleVisibility = View.VISIBLE;
            hasDayUsages = false;
        }

        int weekToggleVisibility;
        if ((dirtyFlags & 0x4080L) != 0L) {
            if ((dirtyFlags & 0x4080L) != 0L) {
                dirtyFlags |= hasRecords ? 0x1000000L : 0x800000L;
            }
            weekToggleVisibility = hasRecords ? View.VISIBLE : View.INVISIBLE;
        } else {
            weekToggleVisibility = View.VISIBLE;
        }

        int addLimitVisibility;
        if ((dirtyFlags & 0x5000L) != 0L) {
            if ((dirtyFlags & 0x5000L) != 0L) {
                dirtyFlags |= expanded ? 0x40000L : 0x20000L;
            }
            addLimitVisibility = expanded ? View.VISIBLE : View.GONE;
        } else {
            addLimitVisibility = View.VISIBLE;
        }

        int loadingVisibility = View.VISIBLE;
        // 0x6005 groups the view model bit with both LiveData bits. A new view model refreshes
        // both values, while a single LiveData change refreshes only its own value.
        if ((dirtyFlags & 0x6005L) != 0L) {
            if ((dirtyFlags & 0x6001L) != 0L) {
                LiveData loadingData = viewModel != null ? viewModel.getLoading() : null;
                // Registering under id 0 routes later value changes to onChangeLoadingFlag;
                // passing null when there is no view model drops any earlier registration.
                this.updateLiveDataRegistration(0, loadingData);
                // A missing view model or unset value unboxes to false, which leaves mRateIcon
                // visible.
                boolean loading = ViewDataBinding.safeUnbox(loadingData != null ? (Boolean) loadingData.getValue() : null);
                if ((dirtyFlags & 0x6001L) != 0L) {
                    dirtyFlags |= loading ? 0x400000L : 0x200000L;
                }
                // A true loading value hides mRateIcon with GONE.
                loadingVisibility = loading ? View.GONE : View.VISIBLE;
            }

            if ((dirtyFlags & 0x6004L) != 0L) {
                LiveData totalTimeData = viewModel != null ? viewModel.getTotalTime() : null;
                // Id 2 routes later changes to onChangeTotalTime.
                this.updateLiveDataRegistration(2, totalTimeData);
                // A null view model or null value unboxes to 0, so formatDuration is still called,
                // with 0, rather than skipped.
                totalTime = TimeFormatter.formatDuration(
                        ViewDataBinding.safeUnbox(totalTimeData != null ? (Integer) totalTimeData.getValue() : null));
            }
        }

        if ((dirtyFlags & 0x4100L) != 0L) {
            this.textTitle.setEnabled(hasDayUsages);
            this.textTitle.setVisibility(titleVisibility);
        }
        // Listeners are set only on a full pass. They read state at click time, so they need no
        // refresh when other bits change.
        if ((dirtyFlags & 0x4000L) != 0L) {
            this.textTitle.setOnClickListener(this.mClickListener2);
            this.mTitleView.setOnClickListener(this.mClickListener6);
            this.mWeekToggle.setOnClickListener(this.mClickListener1);
            this.mRateIcon.setOnClickListener(this.mClickListener3);
            this.mPrevIcon.setOnClickListener(this.mClickListener4);
            this.mNextIcon.setOnClickListener(this.mClickListener5);
        }
        if ((dirtyFlags & 0x4800L) != 0L) {
            TextViewBindingAdapter.setText(this.textTitle, titleText);
        }
        if ((dirtyFlags & 0x5000L) != 0L) {
            this.addLimitLayout.setVisibility(addLimitVisibility);
        }
        if ((dirtyFlags & 0x4200L) != 0L) {
            TextViewBindingAdapter.setText(this.mWeekToggle, weekToggleText);

            // Both report flags follow loaded, so the included report is switched to its weekly
            // mode exactly when loaded is true.
            this.reportView.setWeekSelected(loaded);
            this.reportView.setWeekly(loaded);
        }
        if ((dirtyFlags & 0x4080L) != 0L) {
            this.mWeekToggle.setVisibility(weekToggleVisibility);
        }
        if ((dirtyFlags & 0x6001L) != 0L) {
            this.mRateIcon.setVisibility(loadingVisibility);
        }
        if ((dirtyFlags & 0x4040L) != 0L) {
            TextViewBindingAdapter.setText(this.mDateText, title);
        }
        if ((dirtyFlags & 0x4010L) != 0L) {
            this.reportView.setUsageList(weeklyUsages);
        }
        // bindUsageContent comes from the binding component checked in the constructor and
        // receives the snapshot values; it runs whenever any of its inputs changed.
        if ((dirtyFlags & 0x4f28L) != 0L) {
            this.mBindingComponent.getScreenTimeBR().bindUsageContent(this.appInfoLayout, inEditMode, records,
                    dayUsages, loaded, fragment, selectedIndex);
        }
        if ((dirtyFlags & 0x6004L) != 0L) {
            TextViewBindingAdapter.setText(this.emptyText, totalTime);
        }
        // Runs the included report's own pending bindings after the setters above, so the report
        // applies them within this same pass.
        executeBindingsOn(this.reportView);
    }

    /**
     * Also true when only the included report still has work pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L)
                return true;
        }
        if (this.reportView.hasPendingBindings())
            return true;
        return false;
    }

    /**
     * Sets only 0x4000 and drops other pending bits, which is enough because every mask includes
     * 0x4000. The report is invalidated separately because its bits live in its own binding.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x4000L;
        }
        this.reportView.invalidateAll();
        this.requestRebind();
    }

}
