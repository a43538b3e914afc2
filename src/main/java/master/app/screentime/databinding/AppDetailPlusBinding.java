/*
 * Binds an app-detail screen to a fragment and a view model, and forwards values into two included
 * child bindings, the header and the daily summary. Each observed LiveData source or child binding
 * owns one bit of dirtyFlags (0x1 to 0x100). The fragment owns 0x200, the view model owns 0x400,
 * and 0x800 forces a full rebind. Setters and change callbacks set bits and request a rebind;
 * executeBindings then snapshots and clears the flags and pushes only the values whose masks
 * match. Clicks on the title and icon go through ClickListener ids 1 and 2 to the fragment, and
 * both children are invalidated, given the lifecycle owner and executed together with this
 * binding.
 */
package master.app.screentime.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import java.util.List;

import master.app.screentime.R;
import master.app.screentime.database.AppUsageSummary;
import master.app.screentime.database.AppLimit;
import master.app.screentime.generated.callback.ClickListener;
import master.app.screentime.modules.appdetail.AppDetailBindingAdapter;
import master.app.screentime.modules.appdetail.AppDetailPlusFragment;
import master.app.screentime.modules.appdetail.BaseAppDetailViewModel;
import master.app.screentime.modules.screentime.widget.DiagramData;
import master.app.screentime.utils.TimeFormatter;

public class AppDetailPlusBinding extends FragmentAppDetailPlusBinding implements ClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 15 matches the 15 slots that mapBindings fills. setIncludes on slot 1, the
        // inner LinearLayout, puts the two included layouts at binding slots 8 and 9, paired by
        // position with the name and layout-id arrays.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(1
            , new String[] {"layout_daily_report_detail_plus", "layout_app_info_plus"}
            , new int[] {8, 9}
            , new int[] {R.layout.layout_daily_report_detail_plus, R.layout.layout_app_info_plus});
        // These views have ids but no binding expressions. They are mapped to slots 10 to 14 so
        // that the superclass constructor can receive them by index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll, 10);
        sViewsWithIds.put(R.id.layout_ad, 11);
        sViewsWithIds.put(R.id.invalid_click_blocker, 12);
        sViewsWithIds.put(R.id.native_ad_container, 13);
        sViewsWithIds.put(R.id.layoutAddLimitTitle, 14);
    }
    @NonNull
    private final FrameLayout frameRoot;
    @NonNull
    private final LinearLayout linearRoot;
    private final View.OnClickListener secondClickListener;
    private final View.OnClickListener firstClickListener;

    /**
     * Each bit marks one input that still has to be pushed to the views. The field is read and
     * written only inside synchronized(this), and it starts fully set until the constructor's
     * invalidateAll narrows it to 0x800.
     */
    private long dirtyFlags = -1L;

    public AppDetailPlusBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated view tree into a 15-slot array; the private constructor
        // then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private AppDetailPlusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 is the count of local field ids observed, 0 to 8, which matches the cases in
        // onFieldChange. Each bindings index here must agree with the slot numbers given in the
        // static block.
        super(bindingComponent, root, 9
            , (master.app.screentime.databinding.AppDetailPlusHeaderBinding) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.view.View) bindings[12]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (com.facebook.ads.NativeAdLayout) bindings[13]
            , (master.app.screentime.databinding.ScreenTimeSummaryBinding) bindings[8]
            , (android.widget.ScrollView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            );
        // Links the included binding to this parent as a contained child.
        setContainedBinding(this.dailyReportBinding);
        // Setting the tag to null clears the layout's binding marker from each bound view after
        // mapping.
        this.titleText.setTag(null);
        this.iconImage.setTag(null);
        this.bottomLayout.setTag(null);
        this.topLayout.setTag(null);
        this.frameRoot = (android.widget.FrameLayout) bindings[0];
        this.frameRoot.setTag(null);
        this.linearRoot = (android.widget.LinearLayout) bindings[1];
        this.linearRoot.setTag(null);
        setContainedBinding(this.appInfoBinding);
        this.labelSubtitle.setTag(null);
        this.labelText.setTag(null);
        // Associates this binding with the root view so that the binding can be looked up from
        // that view later.
        setRootTag(root);
        // The ids 2 and 1 come back as sourceId in onClick: 2 is wired to the icon (navigate
        // back), and 1 is wired to the title (add limit).
        secondClickListener = new ClickListener(this, 2);
        firstClickListener = new ClickListener(this, 1);
        // Setting 0x800 makes the first executeBindings push every value and install the click
        // listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (appInfoBinding.hasPendingBindings()) {
            return true;
        }
        if (dailyReportBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings contains 0x800, so this single bit is enough to
            // refresh everything and to run the one-time setup. The children are invalidated
            // separately because their flags are their own.
            dirtyFlags = 0x800L;
        }
        appInfoBinding.invalidateAll();
        dailyReportBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for unknown variable ids so that the caller knows the variable was not
        // handled. A value of the wrong type fails at the cast.
        if (master.app.screentime.BR.fragment == variableId) {
            setFragment((master.app.screentime.modules.appdetail.AppDetailPlusFragment) variable);
        } else if (master.app.screentime.BR.viewModel == variableId) {
            setViewModel((master.app.screentime.modules.appdetail.BaseAppDetailViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot registered for each source: 0 to 4, 7 and 8 come from
        // updateLiveDataRegistration, and 5 and 6 are the included bindings. Each handler marks
        // its bit only when fieldId is 0, which means the whole object changed, and returns false
        // otherwise so that no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeHourValue((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeDiagramData((androidx.lifecycle.LiveData<master.app.screentime.modules.screentime.widget.DiagramData>) object, fieldId);
            case 2 :
                return onChangeDayValue((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeUsageList((androidx.lifecycle.LiveData<java.util.List<master.app.screentime.database.AppLimit>>) object, fieldId);
            case 4 :
                return onChangeAppInfoData((androidx.lifecycle.LiveData<master.app.screentime.database.AppUsageSummary>) object, fieldId);
            case 5 :
                return onChangeAppInfo((master.app.screentime.databinding.AppDetailPlusHeaderBinding) object, fieldId);
            case 6 :
                return onChangeDailyReportDetail((master.app.screentime.databinding.ScreenTimeSummaryBinding) object, fieldId);
            case 7 :
                return onChangeIcon((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 8 :
                return onChangeTitle((androidx.lifecycle.LiveData<java.lang.CharSequence>) object, fieldId);
        }
        return false;
    }
    /**
     * Bit 0x1 makes the next pass re-read the usage time and push it to the summary duration.
     */
    private boolean onChangeHourValue(androidx.lifecycle.LiveData<java.lang.Integer> Object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDiagramData(androidx.lifecycle.LiveData<master.app.screentime.modules.screentime.widget.DiagramData> Object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDayValue(androidx.lifecycle.LiveData<java.lang.Integer> Object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUsageList(androidx.lifecycle.LiveData<java.util.List<master.app.screentime.database.AppLimit>> Object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppInfoData(androidx.lifecycle.LiveData<master.app.screentime.database.AppUsageSummary> Object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bits 0x20 and 0x40 appear in no mask in executeBindings. Setting them still makes the flags
     * non-zero, so a rebind runs and executes the children.
     */
    private boolean onChangeAppInfo(master.app.screentime.databinding.AppDetailPlusHeaderBinding AppInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDailyReportDetail(master.app.screentime.databinding.ScreenTimeSummaryBinding DailyReportDetail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIcon(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> Object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitle(androidx.lifecycle.LiveData<java.lang.CharSequence> Object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the owner down so that LiveData observed inside the children follows the same
        // lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        this.appInfoBinding.setLifecycleOwner(lifecycleOwner);
        this.dailyReportBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setFragment(@Nullable master.app.screentime.modules.appdetail.AppDetailPlusFragment fragment) {
        // Bit 0x200 appears only in 0xe08 (usage list) and 0xa00 (header fragment), so only those
        // two targets are refreshed when the fragment changes.
        this.fragment = fragment;
        synchronized(this) {
            dirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable master.app.screentime.modules.appdetail.BaseAppDetailViewModel viewModel) {
        // Bit 0x400 is in every LiveData mask, so a new view model re-reads and re-registers all
        // seven LiveData sources on the next pass.
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing the flags under the lock means any change that arrives during
        // binding sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        AppDetailPlusFragment fragment = this.fragment;
        BaseAppDetailViewModel viewModel = this.viewModel;
        // 0xe08 combines the list bit 0x8, the fragment 0x200, the view model 0x400 and a full
        // rebind 0x800. The list adapter needs both the list and the fragment.
        long usageListFlags = 0xe08L & dirtyFlags;
        int hourValue = 0;
        List<AppLimit> usageListValue;
        CharSequence titleValue;
        DiagramData diagramValue;
        Drawable iconValue;
        AppUsageSummary appInfoValue;
        String dayValueText;
        // 0xf9f is the union of every LiveData mask together with the fragment bit. When none of
        // these bits is set, all values fall through to null, and the later gated steps skip them
        // anyway.
        if ((0xf9fL & dirtyFlags) != 0L) {
            if ((dirtyFlags & 0xc01L) != 0L) {
                LiveData<Integer> hour = viewModel != null ? viewModel.getUsageTime() : null;
                // updateLiveDataRegistration moves slot 0's observer to the current LiveData, or
                // drops it when that LiveData is null, so that later changes arrive at
                // onChangeHourValue.
                updateLiveDataRegistration(0, hour);
                // safeUnbox turns a null view model or an empty LiveData into 0, so the summary
                // shows a zero duration rather than failing.
                hourValue = ViewDataBinding.safeUnbox(hour != null ? hour.getValue() : null);
            }
            if ((dirtyFlags & 0xc02L) != 0L) {
                LiveData<DiagramData> diagramData = viewModel != null ? viewModel.getDiagramData() : null;
                updateLiveDataRegistration(1, diagramData);
                diagramValue = diagramData != null ? diagramData.getValue() : null;
            } else {
                diagramValue = null;
            }
            if ((dirtyFlags & 0xc04L) != 0L) {
                LiveData<Integer> day = viewModel != null ? viewModel.getDay() : null;
                updateLiveDataRegistration(2, day);
                // A missing day value is unboxed to 0 before it is formatted.
                dayValueText = TimeFormatter.formatDay(ViewDataBinding.safeUnbox(day != null ? day.getValue() : null));
            } else {
                dayValueText = null;
            }
            if (usageListFlags != 0L) {
                LiveData<List<AppLimit>> usageList = viewModel != null ? viewModel.getAppLimits() : null;
                updateLiveDataRegistration(3, usageList);
                usageListValue = usageList != null ? usageList.getValue() : null;
            } else {
                usageListValue = null;
            }
            if ((dirtyFlags & 0xc10L) != 0L) {
                LiveData<AppUsageSummary> appInfo = viewModel != null ? viewModel.getAppInfo() : null;
                updateLiveDataRegistration(4, appInfo);
                appInfoValue = appInfo != null ? appInfo.getValue() : null;
            } else {
                appInfoValue = null;
            }
            if ((dirtyFlags & 0xc80L) != 0L) {
                LiveData<Drawable> icon = viewModel != null ? viewModel.getIcon() : null;
                updateLiveDataRegistration(7, icon);
                iconValue = icon != null ? icon.getValue() : null;
            } else {
                iconValue = null;
            }
            if ((dirtyFlags & 0xd00L) != 0L) {
                LiveData<CharSequence> title = viewModel != null ? viewModel.getTitle() : null;
                updateLiveDataRegistration(8, title);
                titleValue = title != null ? title.getValue() : null;
            } else {
                titleValue = null;
            }
        } else {
            titleValue = null;
            iconValue = null;
            diagramValue = null;
            usageListValue = null;
            dayValueText = null;
            appInfoValue = null;
        }
        // Each push is gated by the same mask that read the value. For example, if only the icon
        // LiveData changed, dirtyFlags is 0x80, and only appInfoBinding.setIcon runs among these
        // pushes.
        if ((dirtyFlags & 0xc10L) != 0L) {
            this.appInfoBinding.setItem(appInfoValue);
        }
        if ((dirtyFlags & 0xd00L) != 0L) {
            // The same title is sent both to the header binding and to the subtitle label.
            this.appInfoBinding.setTitle(titleValue);
            TextViewBindingAdapter.setText(this.labelSubtitle, titleValue);
        }
        if ((dirtyFlags & 0xc80L) != 0L) {
            this.appInfoBinding.setIcon(iconValue);
        }
        if ((dirtyFlags & 0xa00L) != 0L) {
            this.appInfoBinding.setFragment(fragment);
        }
        // This runs only on a full rebind: the listeners are attached once and the summary starts
        // collapsed, and later partial rebinds leave both unchanged.
        if ((dirtyFlags & 0x800L) != 0L) {
            this.titleText.setOnClickListener(this.firstClickListener);
            this.iconImage.setOnClickListener(this.secondClickListener);
            this.dailyReportBinding.setCollapsed(true);
        }
        if (usageListFlags != 0L) {
            // The fragment is passed along with the list so the adapter can wire each row; the
            // call is repeated whenever the list, the fragment or the view model changes.
            AppDetailBindingAdapter.bindUsageList(this.bottomLayout, usageListValue, fragment);
        }
        if ((dirtyFlags & 0xc02L) != 0L) {
            this.dailyReportBinding.setSummary(diagramValue);
        }
        if ((dirtyFlags & 0xc01L) != 0L) {
            this.dailyReportBinding.setDuration(hourValue);
        }
        if ((dirtyFlags & 0xc04L) != 0L) {
            TextViewBindingAdapter.setText(this.labelText, dayValueText);
        }
        // The children's bindings are executed after their variables were set in this pass, so the
        // new values appear in the same frame.
        ViewDataBinding.executeBindingsOn(this.appInfoBinding);
        ViewDataBinding.executeBindingsOn(this.dailyReportBinding);
    }

    @Override
    public final void onClick(int sourceId, android.view.View view) {
        switch(sourceId) {
            case 2: {
                master.app.screentime.modules.appdetail.AppDetailPlusFragment fragment = this.fragment;
                // fragment != null
                boolean fragmentJavaLangObjectNull = false;

                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {
                    fragment.navigateBack();
                }
                break;
            }
            case 1: {
                master.app.screentime.modules.appdetail.AppDetailPlusFragment fragment1 = this.fragment;
                // fragment != null
                boolean fragment1JavaLangObjectNull = false;

                fragment1JavaLangObjectNull = (fragment1) != (null);
                if (fragment1JavaLangObjectNull) {
                    fragment1.onAddLimitClicked();
                }
                break;
            }
        }
    }
}
