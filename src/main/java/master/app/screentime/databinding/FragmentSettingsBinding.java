/*
 * Holds the settings layout's views and its three bindable variables (passcode flag, mode,
 * fragment) for a concrete subclass that pushes them into the views. inflate builds that subclass
 * from R.layout.fragment_settings. Callers then set the variables, and the getters return the last
 * values stored.
 */
package master.app.screentime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.R;
import master.app.screentime.modules.settings.SettingFragment;

public abstract class FragmentSettingsBinding extends ViewDataBinding {
  public final TextView addPasscode;

  public final RelativeLayout appLimitContainer;

  public final Switch switchAppLimit;

  public final Switch switchDarkTheme;

  public final Switch switchHeadsUpEnable;

  public final Switch switchNotificationStyle;

  /**
   * Chooses the passcode label and whether the passcode description shows; it is false until a
   * setter runs.
   */
  protected boolean mPasscodeEnabled;

  /**
   * Compared with 2 by the subclass to decide whether the clear-screen-time row is shown.
   */
  protected int mMode;

  /**
   * Target of all four click callbacks, read at the moment a click happens.
   */
  protected SettingFragment mFragment;

  /**
   * Receives the views the subclass located in the inflated tree; the settings subclass passes 0
   * observed fields.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addPasscode, RelativeLayout appLimitContainer, ScrollView container,
      Switch switchAppLimit, Switch switchDarkTheme, Switch switchHeadsUpEnable,
      Switch switchNotificationStyle, TextView textAppName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addPasscode = addPasscode;
    this.appLimitContainer = appLimitContainer;
    this.switchAppLimit = switchAppLimit;
    this.switchDarkTheme = switchDarkTheme;
    this.switchHeadsUpEnable = switchHeadsUpEnable;
    this.switchNotificationStyle = switchNotificationStyle;
  }

  public abstract void setPasscodeEnabled(boolean passcodeEnabled);

  public abstract void setMode(int mode);

  public abstract void setFragment(SettingFragment fragment);

  /**
   * Uses the default binding component and delegates to the overload below.
   */
  public static FragmentSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the settings layout by resource id and returns its binding; attachToRoot decides
   * whether the new view is added to root.
   */
  @Deprecated
  public static FragmentSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  public boolean getPasscodeEnabled() {
    return mPasscodeEnabled;
  }

  public int getMode() {
    return mMode;
  }
}
