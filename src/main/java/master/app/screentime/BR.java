/*
 * Integer ids for the data-binding variables and bindable properties the layouts use, one per
 * name. The numbers run from 0 to 52 with no gaps, in alphabetical order of name after _all.
 * Bindings pass these ids to setVariable and notifyPropertyChanged to say which value changed, so
 * each number must match the one the layouts' binding classes were built with.
 */
package master.app.screentime;

public class BR {
  /**
   * By data-binding convention, 0 stands for every property at once:
   * notifyPropertyChanged(BR._all) makes observers refresh all bound values of the object.
   */
  public static final int _all = 0;

  public static final int active = 1;

  public static final int animating = 2;

  public static final int appInfo = 3;

  public static final int average = 4;

  public static final int backgroundRes = 5;

  public static final int bottomSpacing = 6;

  public static final int categoryName = 7;

  public static final int collapsed = 8;

  public static final int createMode = 9;

  public static final int data = 10;

  public static final int diagramData = 11;

  public static final int duration = 12;

  public static final int durationValue = 13;

  public static final int enabled = 14;

  public static final int expanded = 15;

  public static final int fragment = 16;

  public static final int handler = 17;

  public static final int hasData = 18;

  public static final int hasRecords = 19;

  public static final int headerTitle = 20;

  public static final int icon = 21;

  public static final int inEditMode = 22;

  public static final int isFirst = 23;

  public static final int isPasscodeSet = 24;

  public static final int isWeek = 25;

  public static final int isWeekly = 26;

  public static final int item = 27;

  public static final int loaded = 28;

  public static final int maxHour = 29;

  public static final int mode = 30;

  public static final int packageName = 31;

  public static final int pageIndex = 32;

  public static final int passcodeEnabled = 33;

  public static final int records = 34;

  public static final int selectedIndex = 35;

  public static final int selectedType = 36;

  public static final int showIndicator = 37;

  public static final int showLabels = 38;

  public static final int summary = 39;

  public static final int textColor = 40;

  public static final int timelineData = 41;

  public static final int title = 42;

  public static final int total = 43;

  public static final int type = 44;

  public static final int usageList = 45;

  public static final int usages = 46;

  public static final int viewModel = 47;

  public static final int visible = 48;

  public static final int weekSelected = 49;

  public static final int weekly = 50;

  public static final int weeklyData = 51;

  public static final int weeklyUsages = 52;
}
