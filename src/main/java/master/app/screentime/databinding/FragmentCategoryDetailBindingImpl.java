/*
 * Pushes category detail state into the views. Setters and LiveData change callbacks set bits in
 * mDirtyFlags and request a rebind; executeBindings then takes and clears those bits and refreshes
 * only the views whose inputs changed. Values come from view model LiveData observed through local
 * slots 0 to 4, plus the name and fragment variables. The two included layouts act as children:
 * they are invalidated with this binding, receive its lifecycle owner and run in its passes. Back
 * and menu clicks reach the current fragment through onClick.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import java.util.List;

import master.app.screentime.R;
import master.app.screentime.database.AppLimit;
import master.app.screentime.database.AppUsageResult;
import master.app.screentime.generated.callback.ClickListener;
import master.app.screentime.modules.appdetail.AppDetailBindingAdapter;
import master.app.screentime.modules.categorydetail.CategoryDetailBindingAdapter;
import master.app.screentime.modules.categorydetail.CategoryDetailFragment;
import master.app.screentime.modules.categorydetail.CategoryDetailViewModel;
import master.app.screentime.modules.screentime.widget.DiagramData;
import master.app.screentime.utils.TimeFormatter;

public class FragmentCategoryDetailBindingImpl extends FragmentCategoryDetailBinding implements ClickListener.ClickHandler {
  /**
   * Under bindings slot 1 the daily report layout fills slot 9, and under slot 3 the most-used-app
   * item fills slot 10, out of 15 slots in all.
   */
  private static final ViewDataBinding.IncludedLayouts includes;

  /**
   * Views found by resource id rather than by binding tag, placed in bindings slots 11 to 14.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    includes = new ViewDataBinding.IncludedLayouts(15);
    includes.setIncludes(1, new String[] {"layout_daily_report"}, new int[] {9}, new int[] {R.layout.layout_daily_report});
    includes.setIncludes(3, new String[] {"item_most_used_app"}, new int[] {10}, new int[] {R.layout.item_most_used_app});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.scroll, 11);
    sViewsWithIds.put(R.id.layout_ad, 12);
    sViewsWithIds.put(R.id.invalid_click_blocker, 13);
    sViewsWithIds.put(R.id.native_ad_container, 14);
  }

  /**
   * Bits: 0x1 total duration, 0x2 summary, 0x4 total time text, 0x8 app usage list, 0x10 daily
   * usage list, 0x20 daily report include, 0x40 fragment, 0x100 category name, 0x200 view model,
   * 0x400 full invalidate. It starts with every bit set, but the constructor's invalidateAll
   * replaces that with 0x400.
   */
  private long mDirtyFlags = -1L;

  // views
  private final FrameLayout mboundView0;

  private final LinearLayout mboundView1;

  private final ItemMostUsedAppBinding mboundView10;

  // listeners
  private final android.view.View.OnClickListener mCallback9;
  private final android.view.View.OnClickListener mCallback10;

  public FragmentCategoryDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // mapBindings walks the inflated tree and fills a 15-slot array using the include and id
    // tables; the private constructor then picks views out by slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, sViewsWithIds));
  }
  private FragmentCategoryDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 6 is the count of observed local fields: the five view model LiveData slots plus the daily
    // report include in slot 5.
    super(bindingComponent, root, 6
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[13]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (com.facebook.ads.NativeAdLayout) bindings[14]
            , (master.app.screentime.databinding.LayoutDailyReportBinding) bindings[9]
            , (master.app.screentime.modules.screentime.widget.TouchableScrollView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            );
    // Clears the binding tags that mapBindings used to find these views.
    this.buttonBack.setTag(null);
    this.buttonMenu.setTag(null);
    this.layoutDiagram.setTag(null);
    this.layoutList.setTag(null);
    this.layoutMainContent.setTag(null);
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView10 = (master.app.screentime.databinding.ItemMostUsedAppBinding) bindings[10];
    // Registering each include as a contained binding makes it a child of this one, so its rebinds
    // run inside this binding's passes.
    setContainedBinding(this.mboundView10);
    // layoutDailyReport is the slot 9 daily report include; item_most_used_app is mboundView10.
    setContainedBinding(this.layoutDailyReport);
    this.textCategoryName.setTag(null);
    this.textTotalTime.setTag(null);
    setRootTag(root);
    // listeners
    mCallback9 = new ClickListener(this, 2);
    // Each ClickListener hands its number back to onClick as sourceId. executeBindings attaches
    // mCallback9 (2) to the menu button and mCallback10 (1) to the back button.
    mCallback10 = new ClickListener(this, 1);
    // Ends with a full invalidate so the first pass binds every view and attaches the click
    // listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x400L;
    }
    layoutDailyReport.invalidateAll();
    mboundView10.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (layoutDailyReport.hasPendingBindings()) {
      return true;
    }
    if (mboundView10.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    this.layoutDailyReport.setLifecycleOwner(lifecycleOwner);
    this.mboundView10.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void setCategoryName(String CategoryName) {
    this.mCategoryName = CategoryName;
    synchronized(this) {
      mDirtyFlags |= 0x100L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }
  @Override
  public void setFragment(CategoryDetailFragment Fragment) {
    this.mFragment = Fragment;
    synchronized(this) {
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(41);
    super.requestRebind();
  }
  @Override
  public void setViewModel(CategoryDetailViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x200L;
    }
    notifyPropertyChanged(52);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (master.app.screentime.BR.categoryName == variableId) {
      setCategoryName((String) variable);
    } else if (master.app.screentime.BR.fragment == variableId) {
      setFragment((CategoryDetailFragment) variable);
    } else if (master.app.screentime.BR.viewModel == variableId) {
      setViewModel((CategoryDetailViewModel) variable);
    } else {
        return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeTotalDuration((LiveData<Integer>) object, fieldId);
      case 1 :
        return onChangeSummary((LiveData<DiagramData>) object, fieldId);
      case 2 :
        return onChangeTotalTimeText((LiveData<Integer>) object, fieldId);
      case 3 :
        return onChangeAppUsageList((LiveData<List<AppLimit>>) object, fieldId);
      case 4 :
        return onChangeDailyUsageList((LiveData<List<AppUsageResult>>) object, fieldId);
      case 5 :
        return onChangeLayoutDailyReport((LayoutDailyReportBinding) object, fieldId);
    }
    return false;
  }
  /**
   * This and the following onChange methods act only on fieldId 0, the catch-all id that a
   * LiveData or include change arrives with. They then mark their single bit so only the views fed
   * by that source are refreshed.
   */
  private boolean onChangeTotalDuration(LiveData<Integer> ViewModelTotalDuration, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSummary(LiveData<DiagramData> ViewModelSummary, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeTotalTimeText(LiveData<Integer> ViewModelTotalTimeText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeAppUsageList(LiveData<List<AppLimit>> ViewModelAppUsageList, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeDailyUsageList(LiveData<List<AppUsageResult>> ViewModelDailyUsageList, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeLayoutDailyReport(LayoutDailyReportBinding LayoutDailyReport, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  // sourceId is the id each ClickListener was created with
  @Override
  public final void onClick(int sourceId , android.view.View callbackArg_0) {
    // Source 1 (back) calls navigateUp and source 2 (menu) calls openLimitEditor; other ids are
    // ignored. The fragment is read at click time, so a click while it is null does nothing.
    if (sourceId != 1) {
      if (sourceId == 2) {
        CategoryDetailFragment fragment = mFragment;
        if (fragment != null) {
          fragment.openLimitEditor();
        }
      }
    } else {
      CategoryDetailFragment fragment = mFragment;
      if (fragment != null) {
        fragment.navigateUp();
      }
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the bits under the lock, so a setter that runs during this pass marks a
    // fresh bit for the next pass instead of being wiped.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Each field is read once into a local, so the whole pass uses one consistent set of
    // variables.
    CategoryDetailFragment fragment = mFragment;
    java.lang.Boolean expanded = mExpanded;
    java.lang.String categoryName = mCategoryName;
    CategoryDetailViewModel viewModel = mViewModel;
    java.lang.String stringValueOfViewModelTotalTimeText = null;
    boolean expandedAndAndroidDatabindingViewDataBindingSafeUnboxExpanded = false;
    int safeUnboxViewModelTotalDuration = 0;
    LiveData<Integer> viewModelTotalDuration = null;
    LiveData<Integer> viewModelTotalTimeText = null;
    DiagramData viewModelSummaryGetValue = null;
    LiveData<List<AppUsageResult>> viewModelDailyUsageList = null;
    LiveData<DiagramData> viewModelSummary = null;
    Integer viewModelTotalDurationGetValue = null;
    Integer viewModelTotalTimeTextGetValue = null;
    List<AppUsageResult> viewModelDailyUsageListGetValue = null;
    List<AppLimit> viewModelAppUsageListGetValue = null;
    LiveData<List<AppLimit>> viewModelAppUsageList = null;

    // 0x6df covers every bit any LiveData read below needs. It leaves out the category name
    // (0x100) and include (0x20) bits, so a name-only change skips all LiveData reads.
    if ((dirtyFlags & 0x6dfL) != 0) {

      // safeUnbox turns a null mExpanded into false, which is the value the daily usage adapter
      // then receives.
      if ((dirtyFlags & 0x6d0L) != 0) {
        // read androidx.databinding.ViewDataBinding.safeUnbox(expanded)
        expandedAndAndroidDatabindingViewDataBindingSafeUnboxExpanded = androidx.databinding.ViewDataBinding.safeUnbox(expanded);
      }
      if ((dirtyFlags & 0x601L) != 0) {

        if (viewModel != null) {
          // read viewModel.totalDuration
          viewModelTotalDuration = viewModel.getTotalDuration();
        }
        // Moves slot 0's observer onto the current LiveData, or drops it when the view model or
        // LiveData is null, so changes from a replaced view model stop arriving.
        updateLiveDataRegistration(0, viewModelTotalDuration);

        if (viewModelTotalDuration != null) {
          // read viewModel.totalDuration.getValue()
          viewModelTotalDurationGetValue = viewModelTotalDuration.getValue();
        }

        // safeUnbox maps a missing value to 0, so with no total duration yet the daily report gets
        // a max hour of 0.
        safeUnboxViewModelTotalDuration = androidx.databinding.ViewDataBinding.safeUnbox(viewModelTotalDurationGetValue);
      }
      if ((dirtyFlags & 0x602L) != 0) {

        if (viewModel != null) {
          // read viewModel.summary
          viewModelSummary = viewModel.getSummary();
        }
        updateLiveDataRegistration(1, viewModelSummary);

        if (viewModelSummary != null) {
          // read viewModel.summary.getValue()
          viewModelSummaryGetValue = viewModelSummary.getValue();
        }
      }
      if ((dirtyFlags & 0x604L) != 0) {

        if (viewModel != null) {
          // read viewModel.totalTimeText
          viewModelTotalTimeText = viewModel.getTotalTimeText();
        }
        updateLiveDataRegistration(2, viewModelTotalTimeText);

        if (viewModelTotalTimeText != null) {
          // read viewModel.totalTimeText.getValue()
          viewModelTotalTimeTextGetValue = viewModelTotalTimeText.getValue();
        }

        // An unset total time text still formats, as formatTotalTime(0), because the null Integer
        // unboxes to 0.
        stringValueOfViewModelTotalTimeText = TimeFormatter.formatTotalTime(androidx.databinding.ViewDataBinding.safeUnbox(viewModelTotalTimeTextGetValue));
      }
      // 0x648 includes the fragment bit (0x40) because the app usage list adapter is also handed
      // the fragment.
      if ((dirtyFlags & 0x648L) != 0) {

        if (viewModel != null) {
          // read viewModel.appUsageList
          viewModelAppUsageList = viewModel.getAppUsageList();
        }
        updateLiveDataRegistration(3, viewModelAppUsageList);

        if (viewModelAppUsageList != null) {
          // read viewModel.appUsageList.getValue()
          viewModelAppUsageListGetValue = viewModelAppUsageList.getValue();
        }
      }
      // Same mask as the expanded read, because the daily usage adapter takes the list, the
      // expanded flag and the fragment together.
      if ((dirtyFlags & 0x6d0L) != 0) {

        if (viewModel != null) {
          // read viewModel.dailyUsageList
          viewModelDailyUsageList = viewModel.getDailyUsageList();
        }
        updateLiveDataRegistration(4, viewModelDailyUsageList);

        if (viewModelDailyUsageList != null) {
          // read viewModel.dailyUsageList.getValue()
          viewModelDailyUsageListGetValue = viewModelDailyUsageList.getValue();
        }
      }
    }

    // Each view is written only when its mask matches. For example, a change in the app usage list
    // LiveData alone sets 0x8, so only this list layout is rebuilt.
    if ((dirtyFlags & 0x648L) != 0) {
      AppDetailBindingAdapter.bindAppUsageList(this.layoutList, viewModelAppUsageListGetValue, fragment);
    }
    if ((dirtyFlags & 0x604L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTotalTime, stringValueOfViewModelTotalTimeText);
    }
    // Runs only on a full invalidate. It attaches both click listeners and marks the daily report
    // active with no data, before the diagram data and max hour are pushed below.
    if ((dirtyFlags & 0x400L) != 0) {
      this.buttonBack.setOnClickListener(mCallback10);
      this.buttonMenu.setOnClickListener(mCallback9);
      this.layoutDailyReport.setActive(true);
      this.layoutDailyReport.setHasData(false);
    }
    if ((dirtyFlags & 0x6d0L) != 0) {
      CategoryDetailBindingAdapter.bindDailyUsageList(this.layoutDiagram, viewModelDailyUsageListGetValue, expandedAndAndroidDatabindingViewDataBindingSafeUnboxExpanded, fragment, 0);
    }
    if ((dirtyFlags & 0x602L) != 0) {
      this.layoutDailyReport.setDiagramData(viewModelSummaryGetValue);
    }
    if ((dirtyFlags & 0x601L) != 0) {
      this.layoutDailyReport.setMaxHour(safeUnboxViewModelTotalDuration);
    }
    if ((dirtyFlags & 0x500L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textCategoryName, categoryName);
    }
    // The includes run last so they bind the values just pushed into them in this same pass.
    androidx.databinding.ViewDataBinding.executeBindingsOn(layoutDailyReport);
    androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView10);
  }
}
