/*
 * Binds a detail layout's views to a view model's LiveData sources and to a fragment, keeping one
 * dirty bit per source in mDirtyFlags. Setters and LiveData change callbacks set bits and request
 * a rebind. executeBindings then takes and clears the bits under the lock and re-reads and
 * re-observes only the LiveData whose own bit or the view model bit 0x400 is set. It pushes those
 * values into the included header and daily report bindings and into two text views, then flushes
 * the included bindings. Clicks on two views come back through onClick by source id and are
 * forwarded to the fragment.
 */
package master.app.screentime.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.facebook.ads.NativeAdLayout;

import java.util.List;

import master.app.screentime.BR;
import master.app.screentime.R;
import master.app.screentime.database.AppUsageSummary;
import master.app.screentime.database.AppLimit;
import master.app.screentime.generated.callback.ClickListener;
import master.app.screentime.modules.appdetail.AppDetailBindingAdapter;
import master.app.screentime.modules.appdetail.AppDetailFragment;
import master.app.screentime.modules.appdetail.BaseAppDetailViewModel;
import master.app.screentime.modules.screentime.widget.DiagramData;
import master.app.screentime.modules.screentime.widget.TouchableScrollView;
import master.app.screentime.utils.TimeFormatter;

public class FragmentAppDetailPlusBindingImpl extends AppDetailFragmentBinding implements ClickListener.ClickHandler {

    /**
     * Tells mapBindings that the view at index 1 holds two included layouts, whose bindings land
     * at slots 8 and 9 of the bindings array.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Maps view ids that carry no binding expressions to slots 10 to 14 in the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    private final FrameLayout rootLayout;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;
    private final LinearLayout appInfoContainer;
    // One bit per observed LiveData / included binding / variable; 0x800 requests a full rebind.
    private long mDirtyFlags;

    static {
        // 15 is the total number of slots the layout maps, the same count the constructor passes
        // to mapBindings.
        sIncludes = new IncludedLayouts(15);
        sIncludes.setIncludes(
                1,
                new String[]{"layout_daily_report", "layout_app_info"},
                new int[]{8, 9},
                new int[]{R.layout.layout_daily_report, R.layout.layout_app_info});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll, 10);
        sViewsWithIds.put(R.id.layout_ad, 11);
        sViewsWithIds.put(R.id.invalid_click_blocker, 12);
        sViewsWithIds.put(R.id.native_ad_container, 13);
        sViewsWithIds.put(R.id.layoutAddLimitTitle, 14);
    }

    /**
     * mapBindings walks the inflated root and returns an array of 15 views or included bindings,
     * indexed as set up in the static block; the private constructor casts each slot to its
     * expected type.
     */
    public FragmentAppDetailPlusBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private FragmentAppDetailPlusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the number of observable local fields, one for each localFieldId case in
        // onFieldChange (0 to 8).
        super(bindingComponent, root, 9
                , (AppDetailHeaderBinding) bindings[9]
                , (TextView) bindings[5]
                , (ImageView) bindings[6]
                , (View) bindings[12]
                , (FrameLayout) bindings[11]
                , (RelativeLayout) bindings[14]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[3]
                , (NativeAdLayout) bindings[13]
                , (LayoutDailyReportBinding) bindings[8]
                , (TouchableScrollView) bindings[10]
                , (TextView) bindings[7]
                , (TextView) bindings[2]
        );
        // Starts with every bit set; invalidateAll at the end of the constructor replaces this
        // with just 0x800.
        this.mDirtyFlags = -1L;
        // Makes the included header binding a child of this binding; the daily report binding is
        // attached the same way below.
        setContainedBinding(this.headerBinding);
        // Clears the tags that identified these views during mapping.
        this.titleView.setTag(null);
        this.iconView.setTag(null);
        this.appsLayout.setTag(null);
        this.detailsLayout.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.appInfoContainer = (LinearLayout) bindings[1];
        this.appInfoContainer.setTag(null);
        setContainedBinding(this.contentBinding);
        this.totalView.setTag(null);
        this.usageView.setTag(null);
        // Tags the root view with this binding so the binding can be looked up from the view.
        setRootTag(root);
        // The id passed to ClickListener is the sourceId that onClick switches on. Id 2
        // navigates up and id 1 opens the limit dialog.
        this.firstClickListener = new ClickListener(this, 2);
        this.secondClickListener = new ClickListener(this, 1);
        // Schedules the first full bind, which is also the pass that attaches the click listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.contentBinding.hasPendingBindings()) {
            return true;
        }
        if (this.headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, leaving only 0x800; every mask in executeBindings includes
            // 0x800, so this one bit dirties every source.
            this.mDirtyFlags = 2048L;
        }
        // The included bindings keep their own dirty state, so they are invalidated separately.
        this.contentBinding.invalidateAll();
        this.headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Forwards the owner to both included bindings so their LiveData observers follow the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.contentBinding.setLifecycleOwner(lifecycleOwner);
        this.headerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true only for the two variables this layout declares; any other id returns false
        // and changes nothing, and a value of the wrong type throws ClassCastException at the
        // cast.
        if (master.app.screentime.BR.fragment == variableId) {
            setFragment((AppDetailFragment) variable);
        } else if (master.app.screentime.BR.viewModel == variableId) {
            setViewModel((BaseAppDetailViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateLiveDataRegistration in executeBindings, or an
        // included binding's slot, and its dirty bit is 1 shifted left by that id; for example, id
        // 7 for the icon sets 0x80.
        switch (localFieldId) {
            case 0:
                return onChangeSelectedIndex((LiveData<Integer>) object, fieldId);
            case 1:
                return onChangeDiagramData((LiveData<DiagramData>) object, fieldId);
            case 2:
                return onChangeUsageTime((LiveData<Integer>) object, fieldId);
            case 3:
                return onChangeUsageRecords((LiveData<List<AppLimit>>) object, fieldId);
            case 4:
                return onChangeAppInfo((LiveData<AppUsageSummary>) object, fieldId);
            case 5:
                return onChangeLayoutAppInfo((AppDetailHeaderBinding) object, fieldId);
            case 6:
                return onChangeLayoutDailyReport((LayoutDailyReportBinding) object, fieldId);
            case 7:
                return onChangeIcon((LiveData<Drawable>) object, fieldId);
            case 8:
                return onChangeTitle((LiveData<CharSequence>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSelectedIndex(LiveData<Integer> LiveData, int fieldId) {
        // Only a whole-object change (BR._all) sets the bit and returns true, and any other field
        // id returns false; each handler below follows the same rule with its own bit.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDiagramData(LiveData<DiagramData> LiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUsageTime(LiveData<Integer> LiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUsageRecords(LiveData<List<AppLimit>> LiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 marks the app info value, which executeBindings passes to the header binding's
     * setItem.
     */
    private boolean onChangeAppInfo(LiveData<AppUsageSummary> LiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLayoutAppInfo(AppDetailHeaderBinding LayoutAppInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLayoutDailyReport(LayoutDailyReportBinding LayoutDailyReport, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIcon(LiveData<Drawable> LiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(LiveData<CharSequence> LiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setFragment(AppDetailFragment Fragment) {
        // Bit 0x200 is part of masks 0xe08 and 0xa00, so a new fragment re-runs bindAppLimits and
        // resets the header's fragment without re-reading any other LiveData.
        this.mFragment = Fragment;
        synchronized (this) {
            this.mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    public void setViewModel(BaseAppDetailViewModel ViewModel) {
        // Bit 0x400 is in every view-model mask (0xc01, 0xc02, 0xc04, 0xe08, 0xc10, 0xc80, 0xd00),
        // so a new view model re-fetches and re-observes all seven LiveData sources.
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // The fragment is read when the click happens; while it is null the click does nothing.
        boolean viewModelNullFragment = false;
        switch (sourceId) {
            // Source id 1 belongs to secondClickListener, which the full-rebind step attaches to
            // titleView.
            case 1: {
                AppDetailFragment fragment1 = this.mFragment;

                viewModelNullFragment = (fragment1 != null);
                if (viewModelNullFragment) {
                    fragment1.openLimitDialog();
                }
                break;
            }
            // Source id 2 belongs to firstClickListener, which the full-rebind step attaches to
            // iconView.
            case 2: {
                AppDetailFragment fragment4 = this.mFragment;

                viewModelNullFragment = (fragment4 != null);
                if (viewModelNullFragment) {
                    fragment4.navigateUp();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step, so a change that arrives during binding
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Integer selectedIndex = null;
        int selectedIndex1 = 0;
        DiagramData totalValue = null;
        LiveData<DiagramData> LiveDatatotalValue = null;
        int durationValue = 0;
        LiveData<Integer> LiveDataselectedIndex = null;
        List<AppLimit> usageRecordsValue = null;
        LiveData<List<AppLimit>> LiveDatausageRecordsValue = null;
        AppUsageSummary appInfoValue = null;
        LiveData<AppUsageSummary> LiveDataappInfoValue = null;
        String US = null;
        Drawable dSableValue = null;
        LiveData<Drawable> LiveDatadrawableValue = null;
        CharSequence titleValue = null;
        LiveData<CharSequence> LiveDatatitleValue = null;
        AppDetailFragment fragment = this.mFragment;
        BaseAppDetailViewModel viewModel = this.mViewModel;
        // 0xe08 is the app-limits bit 0x8 plus the fragment, view model and full-rebind bits; it
        // is kept in a variable because both the fetch and the bindAppLimits call test it.
        long onCondition0 = dirtyFlags & 0xe08;
        // 0xf9f covers every bit except 0x20 and 0x40, the two included-binding bits, so a change
        // inside an included layout alone fetches nothing from the view model.
        if ((dirtyFlags & 0xf9f) != 0) {
            if ((dirtyFlags & 0xc01) != 0) {
                if (viewModel != null) {
                    // Each source is fetched again and registered under its local field id; a null
                    // view model registers null, which stops observing that id and leaves the
                    // value null.
                    LiveDataselectedIndex = viewModel.getMaxHour();
                } else {
                    LiveDataselectedIndex = null;
                }
                updateLiveDataRegistration(0, LiveDataselectedIndex);
                selectedIndex = LiveDataselectedIndex != null ? LiveDataselectedIndex.getValue() : null;
                // safeUnbox turns a null Integer into 0, so maxHour becomes 0 when the LiveData or
                // its value is missing.
                selectedIndex1 = ViewDataBinding.safeUnbox(selectedIndex);
            }
            if ((dirtyFlags & 0xc02) != 0) {
                if (viewModel != null) {
                    LiveDatatotalValue = viewModel.getDiagramData();
                } else {
                    LiveDatatotalValue = null;
                }
                updateLiveDataRegistration(1, LiveDatatotalValue);
                if (LiveDatatotalValue != null) {
                    totalValue = LiveDatatotalValue.getValue();
                } else {
                    totalValue = null;
                }
            }
            if ((dirtyFlags & 0xc04) != 0) {
                if (viewModel != null) {
                    // The selectedIndex LiveData local is reused here for the usage time source,
                    // which is registered under id 2.
                    LiveDataselectedIndex = viewModel.getUsageTime();
                } else {
                    LiveDataselectedIndex = null;
                }
                updateLiveDataRegistration(2, LiveDataselectedIndex);
                // A missing usage time unboxes to 0 and is still formatted, so the usage text is
                // set whenever this block runs.
                durationValue = ViewDataBinding.safeUnbox(LiveDataselectedIndex != null ? LiveDataselectedIndex.getValue() : null);
                US = TimeFormatter.formatDuration(durationValue);
            }
            if (onCondition0 != 0) {
                if (viewModel != null) {
                    LiveDatausageRecordsValue = viewModel.getAppLimits();
                } else {
                    LiveDatausageRecordsValue = null;
                }
                updateLiveDataRegistration(3, LiveDatausageRecordsValue);
                if (LiveDatausageRecordsValue != null) {
                    usageRecordsValue = LiveDatausageRecordsValue.getValue();
                } else {
                    usageRecordsValue = null;
                }
            }
            if ((dirtyFlags & 0xc10) != 0) {
                if (viewModel != null) {
                    LiveDataappInfoValue = viewModel.getAppInfo();
                } else {
                    LiveDataappInfoValue = null;
                }
                updateLiveDataRegistration(4, LiveDataappInfoValue);
                if (LiveDataappInfoValue != null) {
                    appInfoValue = LiveDataappInfoValue.getValue();
                } else {
                    appInfoValue = null;
                }
            }
            // Mask 0xc80 pairs the icon bit with the view model and full-rebind bits; the title
            // mask 0xd00 below does the same with 0x100.
            if ((dirtyFlags & 0xc80) != 0) {
                if (viewModel != null) {
                    LiveDatadrawableValue = viewModel.getIcon();
                } else {
                    LiveDatadrawableValue = null;
                }
                updateLiveDataRegistration(7, LiveDatadrawableValue);
                if (LiveDatadrawableValue != null) {
                    dSableValue = LiveDatadrawableValue.getValue();
                } else {
                    dSableValue = null;
                }
            }
            if ((dirtyFlags & 0xd00) != 0) {
                if (viewModel != null) {
                    LiveDatatitleValue = viewModel.getTitle();
                } else {
                    LiveDatatitleValue = null;
                }
                updateLiveDataRegistration(8, LiveDatatitleValue);
                if (LiveDatatitleValue != null) {
                    titleValue = LiveDatatitleValue.getValue();
                } else {
                    titleValue = null;
                }
            }
        }
        // Each push uses the same mask as its fetch block above, so a value is only passed on in
        // the pass where it was fetched.
        if ((dirtyFlags & 0xc10) != 0) {



            this.headerBinding.setItem(appInfoValue);
        }
        if ((dirtyFlags & 0xd00) != 0) {



            this.headerBinding.setTitle(titleValue);


            // The title goes both to the header binding and to totalView.
            TextViewBindingAdapter.setText(this.totalView, titleValue);
        }
        if ((dirtyFlags & 0xc80) != 0) {



            this.headerBinding.setIcon(dSableValue);
        }
        if ((dirtyFlags & 0xa00) != 0) {



            // Uses 0xa00, not a view-model mask, because the fragment comes from setFragment
            // rather than from the view model.
            this.headerBinding.setFragment(fragment);
        }
        // Runs only on a full rebind: the click listeners are attached here, and the included
        // daily report is set active with hasData false.
        if ((dirtyFlags & 0x800) != 0) {


            this.titleView.setOnClickListener(this.secondClickListener);
            this.iconView.setOnClickListener(this.firstClickListener);
            this.contentBinding.setActive(true);
            this.contentBinding.setHasData(false);
        }
        if (onCondition0 != 0) {



            // bindAppLimits receives the fragment as well as the list, which is why the fragment
            // bit 0x200 is part of onCondition0.
            AppDetailBindingAdapter.bindAppLimits(this.appsLayout, usageRecordsValue, fragment);
        }
        if ((dirtyFlags & 0xc02) != 0) {



            this.contentBinding.setDiagramData(totalValue);
        }
        if ((dirtyFlags & 0xc01) != 0) {




            // Receives 0 when the max-hour value is missing, because of the safeUnbox above.
            this.contentBinding.setMaxHour(selectedIndex1);
        }
        if ((dirtyFlags & 0xc04) != 0) {


            TextViewBindingAdapter.setText(this.usageView, US);
        }
        // Flushes the included bindings after the values above have been set on them, so they
        // update in this same pass rather than waiting for their own scheduled rebind.
        ViewDataBinding.executeBindingsOn(this.contentBinding);
        ViewDataBinding.executeBindingsOn(this.headerBinding);
    }
}
