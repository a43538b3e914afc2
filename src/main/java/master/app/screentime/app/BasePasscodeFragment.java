/*
 * Adds passcode gating on top of BaseFragment. requestPasscode runs an action at once when no
 * passcode applies. Otherwise it stores the action, navigates with the subclass's nav action to a
 * passcode screen whose action parameter is "passcode_unlock", and hides the main activity's tabs.
 * When a local broadcast with that action arrives, the main activity is marked unlocked and the
 * stored action runs once; this needs the subclass to have called registerActions with that
 * action. createPasscodeListener sends unchecking a switch through the same path.
 */
package master.app.screentime.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import master.app.screentime.R;
import master.app.screentime.modules.main.ScreenTimeMainActivity;
import master.app.screentime.utils.NavOptionsUtils;
import master.app.screentime.utils.Prefs;

public abstract class BasePasscodeFragment extends BaseFragment {

    private HashMap viewIdCache;
    /**
     * Holds at most one action; a later requestPasscode replaces an earlier action that has not
     * run yet.
     */
    private Function0<Unit> pendingUnlockAction;

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewIdCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    protected void onActionReceived(Intent intent) {
        super.onActionReceived(intent);
        // A null intent, or any other action, leaves the state and the stored action untouched.
        if (Objects.equals(intent != null ? intent.getAction() : null, "passcode_unlock")) {
            if (getActivity() instanceof ScreenTimeMainActivity) {
                ScreenTimeMainActivity activity = (ScreenTimeMainActivity) getActivity();
                if (activity != null) {
                    activity.setPasscodeUnlocked(true);
                }
            }
            Function0<Unit> pendingAction = this.pendingUnlockAction;
            if (pendingAction != null) {
                pendingAction.invoke();
            }
            // Cleared after running, so a repeated unlock broadcast does not run the action again.
            this.pendingUnlockAction = null;
        }
    }

    /**
     * Navigation action id that requestPasscode uses to open the passcode screen.
     */
    protected abstract int getNavActionId();

    /**
     * Wraps the listener: unchecking the button asks for the passcode first when one is set.
     */
    public final CompoundButton.OnCheckedChangeListener createPasscodeListener(Function1<? super Boolean, Unit> listener) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Checking never needs the passcode, and unchecking goes straight to the listener
                // when no passcode applies.
                if (isChecked) {
                    listener.invoke(isChecked);
                } else if (!BasePasscodeFragment.this.isPasscodeSet()) {
                    listener.invoke(isChecked);
                } else {
                    // The button is put back to checked while the passcode is asked for; the
                    // listener receives false, and the button is unchecked, only once the unlock
                    // broadcast runs RevertCheckAction.
                    button.setChecked(true);

                    // Runs after the passcode was entered and applies the unchecked state.
                    final class RevertCheckAction extends Lambda<Unit> implements Function0<Unit> {
                        RevertCheckAction() {
                            super(0);
                        }

                        public final void revert() {
                            listener.invoke(isChecked);

                            button.setChecked(false);
                        }

                        @Override
                        public Unit invoke() {
                            revert();
                            return Unit.INSTANCE;
                        }
                    }
                    BasePasscodeFragment.this.requestPasscode(new RevertCheckAction());
                }
            }
        };
    }

    /**
     * Returns false once the main activity is marked unlocked. Otherwise it returns true only when
     * the stored "passcode" preference has exactly 4 characters, so a missing preference read as
     * the empty default counts as not set.
     */
    protected final boolean isPasscodeSet() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof ScreenTimeMainActivity && ((ScreenTimeMainActivity) activity).isPasscodeUnlocked()) {
                return false;
            }
            return Prefs.get(UsageAppKt.getAppContext(), "passcode", "").length() == 4;
        }
        // With no host activity the passcode is treated as set, so requestPasscode does not run
        // the action directly.
        return true;
    }

    public final void requestPasscode(Function0<Unit> action) {
        if (!isPasscodeSet()) {
            action.invoke();
            return;
        }

        // Stored before navigating; onActionReceived runs it when the broadcast arrives.
        pendingUnlockAction = action;
        Bundle bundle = new Bundle();
        // This action string is the one onActionReceived compares against.
        bundle.putString("param_action", "passcode_unlock");
        bundle.putString("param_title", getString(R.string.enter_passcode));
        NavHostFragment.findNavController(this).navigate(getNavActionId(), bundle, NavOptionsUtils.defaultNavOptions());

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof ScreenTimeMainActivity) {
                ((ScreenTimeMainActivity) activity).hideTabs();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearViewCache();
    }

}
