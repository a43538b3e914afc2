/*
 * Binds the settings screen. setMode, setPasscodeEnabled and setFragment store a value, set a
 * dirty bit and request a rebind. executeBindings turns the mode and passcode flag into row
 * visibility and label text. Four rows are wired once to ClickListener instances whose numbers
 * onClick maps to fragment actions; nothing is observed, so every update comes through the
 * setters.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.R;
import master.app.screentime.generated.callback.ClickListener;
import master.app.screentime.modules.settings.SettingFragment;

public class FragmentSettingsBindingImpl extends FragmentSettingsBinding implements ClickListener.ClickHandler {
  /**
   * No included layouts; the id table places six views found by id in bindings slots 11 to 16.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.scroll, 11);
    sViewsWithIds.put(R.id.switchAppLimit, 12);
    sViewsWithIds.put(R.id.switchNotificationStyle, 13);
    sViewsWithIds.put(R.id.switchHeadsUpEnable, 14);
    sViewsWithIds.put(R.id.switchDarkTheme, 15);
    sViewsWithIds.put(R.id.textAppName, 16);
  }

  /**
   * Bits: 0x1 fragment, 0x2 mode, 0x4 passcode flag, 0x8 full invalidate. It starts all set until
   * the constructor's invalidateAll replaces it with 0x8.
   */
  private long mDirtyFlags = -1L;

  // views
  private final FrameLayout mboundView0;

  private final RelativeLayout mboundView1;

  private final RelativeLayout mboundView2;

  private final RelativeLayout mboundView3;

  private final RelativeLayout mboundView4;

  private final ConstraintLayout mboundView5;

  private final FrameLayout mboundView6;

  private final TextView mboundView6Description;

  private final RelativeLayout mboundView9;

  // listeners
  private final android.view.View.OnClickListener mCallback31;
  private final android.view.View.OnClickListener mCallback32;
  private final android.view.View.OnClickListener mCallback33;
  private final android.view.View.OnClickListener mCallback29;

  public FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // mapBindings fills a 17-slot array from the layout's binding tags and the id table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observed fields, which is why onFieldChange always returns false.
    super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.ScrollView) bindings[11]
            , (android.widget.Switch) bindings[12]
            , (android.widget.Switch) bindings[15]
            , (android.widget.Switch) bindings[14]
            , (android.widget.Switch) bindings[13]
            , (android.widget.TextView) bindings[16]
            );
    // Clears the binding tags that mapBindings used to find these views.
    this.addPasscode.setTag(null);
    this.appLimitContainer.setTag(null);
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (android.widget.FrameLayout) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView6Description = (android.widget.TextView) bindings[8];
    this.mboundView6Description.setTag(null);
    this.mboundView9 = (android.widget.RelativeLayout) bindings[9];
    this.mboundView9.setTag(null);
    setRootTag(root);
    // listeners
    mCallback31 = new ClickListener(this, 4);
    mCallback32 = new ClickListener(this, 2);
    mCallback33 = new ClickListener(this, 3);
    // The number each listener carries picks the action in onClick. executeBindings attaches 4 to
    // the app limit row, 1 to mboundView1, 2 to mboundView5 and 3 to mboundView6.
    mCallback29 = new ClickListener(this, 1);
    // A full invalidate is needed here because the listeners are attached only when bit 0x8 is
    // set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void setPasscodeEnabled(boolean PasscodeEnabled) {
    this.mPasscodeEnabled = PasscodeEnabled;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(29);
    super.requestRebind();
  }
  @Override
  public void setFragment(master.app.screentime.modules.settings.SettingFragment Fragment) {
    this.mFragment = Fragment;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(41);
    super.requestRebind();
  }
  @Override
  public void setMode(int Mode) {
    this.mMode = Mode;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(51);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (master.app.screentime.BR.passcodeEnabled == variableId) {
      setPasscodeEnabled((Boolean) variable);
    } else if (master.app.screentime.BR.fragment == variableId) {
      setFragment((master.app.screentime.modules.settings.SettingFragment) variable);
    } else if (master.app.screentime.BR.mode == variableId) {
      setMode((Integer) variable);
    } else {
        return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  // sourceId is the id each ClickListener was created with
  @Override
  public final void onClick(int sourceId , android.view.View callbackArg_0) {
    // Source 1 clears screen time, 2 handles the passcode row, 3 opens the always-allowed list and
    // 4 returns to main. Each does nothing while mFragment is null, and unknown ids are ignored.
    if (sourceId != 1) {
      if (sourceId != 2) {
        if (sourceId != 3) {
          if (sourceId == 4) {
            SettingFragment fragment = mFragment;
            if (fragment != null) {
              fragment.returnToMain();
            }
          }
        } else {
          SettingFragment fragment = mFragment;
          if (fragment != null) {
            fragment.navigateToAlwaysAllowed();
          }
        }
      } else {
        SettingFragment fragment = mFragment;
        if (fragment != null) {
          fragment.onPasscodeClicked();
        }
      }
    } else {
      SettingFragment fragment = mFragment;
      if (fragment != null) {
        fragment.onClearScreenTimeClicked();
      }
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and clears the bits under the lock, so a setter running during the pass marks work for
    // the next one.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int mode = mMode;
    boolean passcodeEnabled = mPasscodeEnabled;
    int modeEq2Visibility = 0;
    int passcodeEnabledMboundView6AndroidViewViewGONEMboundView6AndroidViewViewVISIBLE = 0;
    java.lang.String addPasscodeAndroidStringChangeStPasscodeAddPasscode = null;
    boolean modeEq2 = false;

    // Example: mode 2 makes mboundView1 GONE and any other mode makes it VISIBLE, hiding or
    // showing the row wired to the clear-screen-time click.
    if ((dirtyFlags & 0xaL) != 0) {
      // read mode == 2
      modeEq2 = (mode) == (2);
      if ((dirtyFlags & 0xaL) != 0) {
        if(modeEq2) {
            dirtyFlags |= 0x80L;
        }
        else {
            dirtyFlags |= 0x40L;
        }
      }
      modeEq2Visibility = ((modeEq2) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }
    if ((dirtyFlags & 0xcL) != 0) {
      if ((dirtyFlags & 0xcL) != 0) {
        if(passcodeEnabled) {
            dirtyFlags |= 0x20L;
            dirtyFlags |= 0x200L;
        }
        else {
            dirtyFlags |= 0x10L;
            dirtyFlags |= 0x100L;
        }
      }
      // read passcodeEnabled ? @string/change_st_passcode : @string/use_passcode
      addPasscodeAndroidStringChangeStPasscodeAddPasscode = ((passcodeEnabled) ? (addPasscode.getResources().getString(R.string.change_st_passcode)) : (addPasscode.getResources().getString(R.string.use_passcode)));
      // Example: with the passcode enabled the label reads change_st_passcode and
      // mboundView6Description is GONE; when disabled, the label reads use_passcode and the
      // description is VISIBLE.
      passcodeEnabledMboundView6AndroidViewViewGONEMboundView6AndroidViewViewVISIBLE = ((passcodeEnabled) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }

    if ((dirtyFlags & 0xcL) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addPasscode, addPasscodeAndroidStringChangeStPasscodeAddPasscode);
      this.mboundView6Description.setVisibility(passcodeEnabledMboundView6AndroidViewViewGONEMboundView6AndroidViewViewVISIBLE);
    }
    // Listeners are attached only on a full invalidate; they read mFragment themselves, so later
    // variable changes never need to touch them.
    if ((dirtyFlags & 0x8L) != 0) {
      this.appLimitContainer.setOnClickListener(mCallback31);
      this.mboundView1.setOnClickListener(mCallback29);
      this.mboundView5.setOnClickListener(mCallback32);
      this.mboundView6.setOnClickListener(mCallback33);
    }
    if ((dirtyFlags & 0xaL) != 0) {
      this.mboundView1.setVisibility(modeEq2Visibility);
    }
  }
}
