/*
 * Maps layout resource ids and root-view tags to data-binding objects for the app's screens,
 * dialogs and list rows. getDataBinder first turns a resource id into a small local constant
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's tag matches the expected
 * "layout/<name>_0" string before building the matching binding. getLayoutId goes the other way,
 * from such a tag back to a resource id, and convertBrIdToString turns a numeric binding-variable
 * id into its name. The lookup tables are filled in static initializers and only read afterwards,
 * so calls need no particular order.
 */
package master.app.screentime;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.app.screentime.databinding.AlwaysAllowedFragmentBindingImpl;
import master.app.screentime.databinding.AppDetailHeaderBindingImpl;
import master.app.screentime.databinding.AppDetailPlusBinding;
import master.app.screentime.databinding.DailyReportDetailBinding;
import master.app.screentime.databinding.DialogScreenTimeBindingImpl;
import master.app.screentime.databinding.FragmentAppDetailPlusBindingImpl;
import master.app.screentime.databinding.FragmentCategoryDetailBindingImpl;
import master.app.screentime.databinding.FragmentCategoryDetailPlusBinding;
import master.app.screentime.databinding.FragmentChooseAppBinding;
import master.app.screentime.databinding.FragmentChooseCategoryBinding;
import master.app.screentime.databinding.FragmentCustomizeDayBinding;
import master.app.screentime.databinding.FragmentLimitListBinding;
import master.app.screentime.databinding.FragmentLimitTimeBinding;
import master.app.screentime.databinding.FragmentLockBinding;
import master.app.screentime.databinding.FragmentPasscodeBinding;
import master.app.screentime.databinding.FragmentPlusBaseBindingImpl;
import master.app.screentime.databinding.FragmentScreenTimeBinding;
import master.app.screentime.databinding.FragmentScreenTimePlusBindingImpl;
import master.app.screentime.databinding.FragmentSettingsBindingImpl;
import master.app.screentime.databinding.FragmentVerifyPasscodeBinding;
import master.app.screentime.databinding.ItemAlwaysAllowedAppBindingImpl;
import master.app.screentime.databinding.ItemAppBinding;
import master.app.screentime.databinding.ItemAppLimitBigBinding;
import master.app.screentime.databinding.ItemChooseCategoryBinding;
import master.app.screentime.databinding.ItemDailyDiagramBinding;
import master.app.screentime.databinding.ItemMostUsedAppBinding;
import master.app.screentime.databinding.ItemTimeSetupBinding;
import master.app.screentime.databinding.LayoutAppInfoPlusBinding;
import master.app.screentime.databinding.LayoutDailyReportPlusBinding;
import master.app.screentime.databinding.LayoutLimitsBinding;
import master.app.screentime.databinding.LayoutNumberKeyboardBinding;
import master.app.screentime.databinding.LayoutTimeSetupBinding;
import master.app.screentime.databinding.PlusMainFragmentBindingImpl;
import master.app.screentime.databinding.ScreenTimeDiagramBinding;
import master.app.screentime.databinding.ScreenTimeSummaryBindingImpl;

/**
 * Answers the data-binding library's three questions for this module: which binding to build for a
 * layout, which layout a tag names, and which name a variable id has. To add a layout, keep four
 * places in step: a new constant, an INTERNAL_LAYOUT_ID_LOOKUP entry, a switch case in the
 * single-view getDataBinder, and an InnerLayoutIdLookup entry.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 rather than 0 because SparseIntArray.get returns 0 for a missing key.
   * getDataBinder relies on that 0 to mean "not a layout of this mapper", so no constant may ever
   * be 0.
   */
  private static final int LAYOUT_DIALOGSCREENTIME = 1;

  private static final int LAYOUT_FRAGMENTALWAYSALLOWED = 2;

  private static final int LAYOUT_FRAGMENTAPPDETAIL = 3;

  private static final int LAYOUT_FRAGMENTAPPDETAILPLUS = 4;

  private static final int LAYOUT_FRAGMENTCATEGORYDETAIL = 5;

  private static final int LAYOUT_FRAGMENTCATEGORYDETAILPLUS = 6;

  private static final int LAYOUT_FRAGMENTCHOOSEAPP = 7;

  private static final int LAYOUT_FRAGMENTCHOOSECATEGORY = 8;

  private static final int LAYOUT_FRAGMENTCUSTOMIZEDAY = 9;

  private static final int LAYOUT_FRAGMENTLIMITLIST = 10;

  private static final int LAYOUT_FRAGMENTLIMITTIME = 11;

  private static final int LAYOUT_FRAGMENTLOCK = 12;

  private static final int LAYOUT_FRAGMENTPASSCODE = 13;

  private static final int LAYOUT_FRAGMENTPLUSBASE = 14;

  private static final int LAYOUT_FRAGMENTPLUSMAIN = 15;

  private static final int LAYOUT_FRAGMENTSCREENTIME = 16;

  private static final int LAYOUT_FRAGMENTSCREENTIMEPLUS = 17;

  private static final int LAYOUT_FRAGMENTSETTINGS = 18;

  private static final int LAYOUT_FRAGMENTVERIFYPASSCODE = 19;

  private static final int LAYOUT_ITEMALWAYSALLOWEDAPP = 20;

  private static final int LAYOUT_ITEMAPP = 21;

  private static final int LAYOUT_ITEMAPPLIMITBIG = 22;

  private static final int LAYOUT_ITEMCHOOSECATEGORY = 23;

  private static final int LAYOUT_ITEMDAILYDIAGRAM = 24;

  private static final int LAYOUT_ITEMMOSTUSEDAPP = 25;

  private static final int LAYOUT_ITEMTIMESETUP = 26;

  /**
   * Keyed by the item_weekly_diagram layout; the switch case for this constant is the one place
   * that decides which binding class it yields.
   */
  private static final int LAYOUT_ITEMWEEKLYDIAGRAM = 27;

  private static final int LAYOUT_LAYOUTAPPINFO = 28;

  private static final int LAYOUT_LAYOUTAPPINFOPLUS = 29;

  private static final int LAYOUT_LAYOUTDAILYREPORT = 30;

  private static final int LAYOUT_LAYOUTDAILYREPORTDETAILPLUS = 31;

  private static final int LAYOUT_LAYOUTDAILYREPORTPLUS = 32;

  private static final int LAYOUT_LAYOUTLIMITS = 33;

  private static final int LAYOUT_LAYOUTNUMBERKEYBOARD = 34;

  /**
   * Local ids are dense from 1 to 35, one per layout, and the last value equals the number of
   * layouts mapped here.
   */
  private static final int LAYOUT_LAYOUTTIMESETUP = 35;

  /**
   * The initial capacity of 35 equals the number of put calls below, so the array holds every
   * entry without growing. Keys are R.layout resource ids and values are the local constants
   * above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(35);

  static {
    // Runs once, when the class is initialised, and must finish before any getDataBinder call.
    // Each resource id appears once, so no later put overwrites an earlier one.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_screen_time, LAYOUT_DIALOGSCREENTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_always_allowed, LAYOUT_FRAGMENTALWAYSALLOWED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_app_detail, LAYOUT_FRAGMENTAPPDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_app_detail_plus, LAYOUT_FRAGMENTAPPDETAILPLUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_category_detail, LAYOUT_FRAGMENTCATEGORYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_category_detail_plus, LAYOUT_FRAGMENTCATEGORYDETAILPLUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_choose_app, LAYOUT_FRAGMENTCHOOSEAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_choose_category, LAYOUT_FRAGMENTCHOOSECATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_customize_day, LAYOUT_FRAGMENTCUSTOMIZEDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_limit_list, LAYOUT_FRAGMENTLIMITLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_limit_time, LAYOUT_FRAGMENTLIMITTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lock, LAYOUT_FRAGMENTLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_passcode, LAYOUT_FRAGMENTPASSCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_plus_base, LAYOUT_FRAGMENTPLUSBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_plus_main, LAYOUT_FRAGMENTPLUSMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_screen_time, LAYOUT_FRAGMENTSCREENTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_screen_time_plus, LAYOUT_FRAGMENTSCREENTIMEPLUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_verify_passcode, LAYOUT_FRAGMENTVERIFYPASSCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_always_allowed_app, LAYOUT_ITEMALWAYSALLOWEDAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_app, LAYOUT_ITEMAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_app_limit_big, LAYOUT_ITEMAPPLIMITBIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_choose_category, LAYOUT_ITEMCHOOSECATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_daily_diagram, LAYOUT_ITEMDAILYDIAGRAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_most_used_app, LAYOUT_ITEMMOSTUSEDAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_time_setup, LAYOUT_ITEMTIMESETUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_weekly_diagram, LAYOUT_ITEMWEEKLYDIAGRAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_app_info, LAYOUT_LAYOUTAPPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_app_info_plus, LAYOUT_LAYOUTAPPINFOPLUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_daily_report, LAYOUT_LAYOUTDAILYREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_daily_report_detail_plus, LAYOUT_LAYOUTDAILYREPORTDETAILPLUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_daily_report_plus, LAYOUT_LAYOUTDAILYREPORTPLUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_limits, LAYOUT_LAYOUTLIMITS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_number_keyboard, LAYOUT_LAYOUTNUMBERKEYBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_time_setup, LAYOUT_LAYOUTTIMESETUP);
  }

  /**
   * Builds a new one-element list on every call, holding a fresh instance of the data-binding
   * library's base-adapters mapper. The library consults that mapper as well as this one, so its
   * bindings are available to this module.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Gives 0 for any id not put in the static block. That 0 then fails the positive check below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. A known layout with no tag is an error rather than
      // a miss, hence the RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every local id from 1 to 35 has its own case, and each case either returns a binding or
      // throws. So once a known id reaches here, control never falls out of the switch.
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGSCREENTIME: {
          // The comparison is called on the string literal, so a tag of another type simply fails
          // to match rather than causing a ClassCastException. Such a tag then reaches the
          // IllegalArgumentException below.
          if ("layout/dialog_screen_time_0".equals(tag)) {
            return new DialogScreenTimeBindingImpl(component, view);
          }
          // A known layout whose root view carries some other tag is rejected. The message names
          // the layout and shows the received tag so the mismatch can be traced.
          throw new IllegalArgumentException("The tag for dialog_screen_time is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALWAYSALLOWED: {
          if ("layout/fragment_always_allowed_0".equals(tag)) {
            return new AlwaysAllowedFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_always_allowed is invalid. Received: " + tag);
        }
        // The binding class built in each case comes from this switch alone. Whatever the layout
        // is called, renaming either side means editing the case that pairs them.
        case  LAYOUT_FRAGMENTAPPDETAIL: {
          if ("layout/fragment_app_detail_0".equals(tag)) {
            return new FragmentAppDetailPlusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_app_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPPDETAILPLUS: {
          if ("layout/fragment_app_detail_plus_0".equals(tag)) {
            return new AppDetailPlusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_app_detail_plus is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATEGORYDETAIL: {
          if ("layout/fragment_category_detail_0".equals(tag)) {
            return new FragmentCategoryDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_category_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATEGORYDETAILPLUS: {
          if ("layout/fragment_category_detail_plus_0".equals(tag)) {
            return new FragmentCategoryDetailPlusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_category_detail_plus is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHOOSEAPP: {
          if ("layout/fragment_choose_app_0".equals(tag)) {
            return new FragmentChooseAppBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_choose_app is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHOOSECATEGORY: {
          if ("layout/fragment_choose_category_0".equals(tag)) {
            return new FragmentChooseCategoryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_choose_category is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOMIZEDAY: {
          if ("layout/fragment_customize_day_0".equals(tag)) {
            return new FragmentCustomizeDayBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_customize_day is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIMITLIST: {
          if ("layout/fragment_limit_list_0".equals(tag)) {
            return new FragmentLimitListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_limit_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIMITTIME: {
          if ("layout/fragment_limit_time_0".equals(tag)) {
            return new FragmentLimitTimeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_limit_time is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCK: {
          if ("layout/fragment_lock_0".equals(tag)) {
            return new FragmentLockBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lock is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPASSCODE: {
          if ("layout/fragment_passcode_0".equals(tag)) {
            return new FragmentPasscodeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_passcode is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLUSBASE: {
          if ("layout/fragment_plus_base_0".equals(tag)) {
            return new FragmentPlusBaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_plus_base is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLUSMAIN: {
          if ("layout/fragment_plus_main_0".equals(tag)) {
            return new PlusMainFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_plus_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCREENTIME: {
          if ("layout/fragment_screen_time_0".equals(tag)) {
            return new FragmentScreenTimeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_screen_time is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCREENTIMEPLUS: {
          if ("layout/fragment_screen_time_plus_0".equals(tag)) {
            return new FragmentScreenTimePlusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_screen_time_plus is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVERIFYPASSCODE: {
          if ("layout/fragment_verify_passcode_0".equals(tag)) {
            return new FragmentVerifyPasscodeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_verify_passcode is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMALWAYSALLOWEDAPP: {
          if ("layout/item_always_allowed_app_0".equals(tag)) {
            return new ItemAlwaysAllowedAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_always_allowed_app is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAPP: {
          if ("layout/item_app_0".equals(tag)) {
            return new ItemAppBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_app is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAPPLIMITBIG: {
          if ("layout/item_app_limit_big_0".equals(tag)) {
            return new ItemAppLimitBigBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_app_limit_big is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHOOSECATEGORY: {
          if ("layout/item_choose_category_0".equals(tag)) {
            return new ItemChooseCategoryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_choose_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDAILYDIAGRAM: {
          if ("layout/item_daily_diagram_0".equals(tag)) {
            return new ItemDailyDiagramBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_daily_diagram is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMOSTUSEDAPP: {
          if ("layout/item_most_used_app_0".equals(tag)) {
            return new ItemMostUsedAppBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_most_used_app is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTIMESETUP: {
          if ("layout/item_time_setup_0".equals(tag)) {
            return new ItemTimeSetupBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_time_setup is invalid. Received: " + tag);
        }
        // The item_weekly_diagram tag yields a ScreenTimeDiagramBinding. This pairing is fixed
        // here and not derived from the layout's name.
        case  LAYOUT_ITEMWEEKLYDIAGRAM: {
          if ("layout/item_weekly_diagram_0".equals(tag)) {
            return new ScreenTimeDiagramBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_weekly_diagram is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTAPPINFO: {
          if ("layout/layout_app_info_0".equals(tag)) {
            return new AppDetailHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_app_info is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTAPPINFOPLUS: {
          if ("layout/layout_app_info_plus_0".equals(tag)) {
            return new LayoutAppInfoPlusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_app_info_plus is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDAILYREPORT: {
          if ("layout/layout_daily_report_0".equals(tag)) {
            return new DailyReportDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_daily_report is invalid. Received: " + tag);
        }
        // The layout_daily_report_detail_plus tag produces a ScreenTimeSummaryBindingImpl; the tag
        // string and the class are matched only by this case.
        case  LAYOUT_LAYOUTDAILYREPORTDETAILPLUS: {
          if ("layout/layout_daily_report_detail_plus_0".equals(tag)) {
            return new ScreenTimeSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_daily_report_detail_plus is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDAILYREPORTPLUS: {
          if ("layout/layout_daily_report_plus_0".equals(tag)) {
            return new LayoutDailyReportPlusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_daily_report_plus is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLIMITS: {
          if ("layout/layout_limits_0".equals(tag)) {
            return new LayoutLimitsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_limits is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNUMBERKEYBOARD: {
          if ("layout/layout_number_keyboard_0".equals(tag)) {
            return new LayoutNumberKeyboardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_number_keyboard is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTIMESETUP: {
          if ("layout/layout_time_setup_0".equals(tag)) {
            return new LayoutTimeSetupBinding(component, view);
          }
          // Every case ends this way, so a known layout with an unexpected tag always surfaces as
          // an exception and never as a null binding.
          throw new IllegalArgumentException("The tag for layout_time_setup is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP. Null tells the caller
    // that this mapper has no binding for the id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The length check comes before indexing, so views[0] below never throws
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table as the single-view overload, so an unknown id gives 0 and the tag is
    // never read.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first of the views is inspected; tags on the other views play no part in the
      // result.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The first call here triggers loading of InnerBrLookup, so its table is built on first use
    // rather than when this mapper is created.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returning early keeps a null tag out of the HashMap lookup and gives the same 0 as an
    // unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test comes before auto-unboxing; unboxing a missing entry straight into the int
    // return would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class for the variable-name table. Java initialises a nested class only when it is
   * first used, so the 53 entries are built only if convertBrIdToString is called.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 53 matches keys 0 to 52 below. Keys are dense and sorted, which suits
     * SparseArray's binary search.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(53);

    static {
      // Key 0 is "_all", the name the data-binding library uses for "every property"; the
      // remaining keys follow the names in alphabetical order.
      sKeys.put(0, "_all");
      sKeys.put(1, "active");
      sKeys.put(2, "animating");
      sKeys.put(3, "appInfo");
      sKeys.put(4, "average");
      sKeys.put(5, "backgroundRes");
      sKeys.put(6, "bottomSpacing");
      sKeys.put(7, "categoryName");
      sKeys.put(8, "collapsed");
      sKeys.put(9, "createMode");
      sKeys.put(10, "data");
      sKeys.put(11, "diagramData");
      sKeys.put(12, "duration");
      sKeys.put(13, "durationValue");
      sKeys.put(14, "enabled");
      sKeys.put(15, "expanded");
      sKeys.put(16, "fragment");
      sKeys.put(17, "handler");
      sKeys.put(18, "hasData");
      sKeys.put(19, "hasRecords");
      sKeys.put(20, "headerTitle");
      sKeys.put(21, "icon");
      sKeys.put(22, "inEditMode");
      sKeys.put(23, "isFirst");
      sKeys.put(24, "isPasscodeSet");
      sKeys.put(25, "isWeek");
      sKeys.put(26, "isWeekly");
      sKeys.put(27, "item");
      sKeys.put(28, "loaded");
      sKeys.put(29, "maxHour");
      sKeys.put(30, "mode");
      sKeys.put(31, "packageName");
      sKeys.put(32, "pageIndex");
      sKeys.put(33, "passcodeEnabled");
      sKeys.put(34, "records");
      sKeys.put(35, "selectedIndex");
      sKeys.put(36, "selectedType");
      sKeys.put(37, "showIndicator");
      sKeys.put(38, "showLabels");
      sKeys.put(39, "summary");
      sKeys.put(40, "textColor");
      sKeys.put(41, "timelineData");
      sKeys.put(42, "title");
      sKeys.put(43, "total");
      sKeys.put(44, "type");
      sKeys.put(45, "usageList");
      sKeys.put(46, "usages");
      sKeys.put(47, "viewModel");
      sKeys.put(48, "visible");
      sKeys.put(49, "weekSelected");
      sKeys.put(50, "weekly");
      sKeys.put(51, "weeklyData");
      // Key 52 is the highest id in the table. Any variable id above it makes convertBrIdToString
      // return null.
      sKeys.put(52, "weeklyUsages");
    }
  }

  /**
   * Holder for the tag-to-layout table used by getLayoutId. Like InnerBrLookup, it is loaded
   * lazily on the first getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 35 is rounded up to a table of 64 buckets. Its 0.75 load-factor
     * threshold of 48 holds all 35 entries without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(35);

    static {
      // Each key is exactly the string getDataBinder compares against for the same layout. So a
      // tag that getLayoutId resolves to an id will also pass the tag check for that id, and the
      // two tables must be edited together.
      sKeys.put("layout/dialog_screen_time_0", R.layout.dialog_screen_time);
      sKeys.put("layout/fragment_always_allowed_0", R.layout.fragment_always_allowed);
      sKeys.put("layout/fragment_app_detail_0", R.layout.fragment_app_detail);
      sKeys.put("layout/fragment_app_detail_plus_0", R.layout.fragment_app_detail_plus);
      sKeys.put("layout/fragment_category_detail_0", R.layout.fragment_category_detail);
      sKeys.put("layout/fragment_category_detail_plus_0", R.layout.fragment_category_detail_plus);
      sKeys.put("layout/fragment_choose_app_0", R.layout.fragment_choose_app);
      sKeys.put("layout/fragment_choose_category_0", R.layout.fragment_choose_category);
      sKeys.put("layout/fragment_customize_day_0", R.layout.fragment_customize_day);
      sKeys.put("layout/fragment_limit_list_0", R.layout.fragment_limit_list);
      sKeys.put("layout/fragment_limit_time_0", R.layout.fragment_limit_time);
      sKeys.put("layout/fragment_lock_0", R.layout.fragment_lock);
      sKeys.put("layout/fragment_passcode_0", R.layout.fragment_passcode);
      sKeys.put("layout/fragment_plus_base_0", R.layout.fragment_plus_base);
      sKeys.put("layout/fragment_plus_main_0", R.layout.fragment_plus_main);
      sKeys.put("layout/fragment_screen_time_0", R.layout.fragment_screen_time);
      sKeys.put("layout/fragment_screen_time_plus_0", R.layout.fragment_screen_time_plus);
      sKeys.put("layout/fragment_settings_0", R.layout.fragment_settings);
      sKeys.put("layout/fragment_verify_passcode_0", R.layout.fragment_verify_passcode);
      sKeys.put("layout/item_always_allowed_app_0", R.layout.item_always_allowed_app);
      sKeys.put("layout/item_app_0", R.layout.item_app);
      sKeys.put("layout/item_app_limit_big_0", R.layout.item_app_limit_big);
      sKeys.put("layout/item_choose_category_0", R.layout.item_choose_category);
      sKeys.put("layout/item_daily_diagram_0", R.layout.item_daily_diagram);
      sKeys.put("layout/item_most_used_app_0", R.layout.item_most_used_app);
      sKeys.put("layout/item_time_setup_0", R.layout.item_time_setup);
      sKeys.put("layout/item_weekly_diagram_0", R.layout.item_weekly_diagram);
      sKeys.put("layout/layout_app_info_0", R.layout.layout_app_info);
      sKeys.put("layout/layout_app_info_plus_0", R.layout.layout_app_info_plus);
      sKeys.put("layout/layout_daily_report_0", R.layout.layout_daily_report);
      sKeys.put("layout/layout_daily_report_detail_plus_0", R.layout.layout_daily_report_detail_plus);
      sKeys.put("layout/layout_daily_report_plus_0", R.layout.layout_daily_report_plus);
      sKeys.put("layout/layout_limits_0", R.layout.layout_limits);
      sKeys.put("layout/layout_number_keyboard_0", R.layout.layout_number_keyboard);
      // The last of the 35 entries; the count matches the local layout constants one for one.
      sKeys.put("layout/layout_time_setup_0", R.layout.layout_time_setup);
    }
  }
}
