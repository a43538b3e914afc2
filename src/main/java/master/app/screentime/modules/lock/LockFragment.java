/*
 * Shows the lock screen for an app whose limit has run out and lets the user grant it extra time.
 * onCreate reads the locked package name from the arguments. onCreateView uses that name for the
 * label and saveLimitAndFinish uses it as the quota key, so onCreate must run before both. The
 * options menu depends on hasPasscode: with a passcode, the only option asks for it and then opens
 * an approval menu of 15, 60 or 1440 minutes; without one, 15 or 1440 minutes are offered
 * directly. Every grant goes through saveLimitAndFinish, which writes the quota and closes the
 * activity.
 */
package master.app.screentime.modules.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import master.app.screentime.R;
import master.app.screentime.app.BasePasscodeFragment;
import master.app.screentime.app.UsageAppKt;
import master.app.screentime.database.AppDatabase;
import master.app.screentime.database.AppQuota;
import master.app.screentime.databinding.FragmentLockBinding;
import master.app.screentime.utils.Analytics;
import master.app.screentime.utils.Prefs;

public final class LockFragment extends BasePasscodeFragment {

    private String limitPackageName;
    private FragmentLockBinding binding;
    private HashMap viewIdCache;

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewIdCache;
        if (null != cache) {
            cache.clear();
            return;
        }
    }

    @Override
    protected int getNavActionId() {
        return R.id.action_lockFragment_to_passcodeVerifyFragment4;
    }

    private final void showApproveDialog() {
        final class ApproveOptionListener extends Lambda implements Function1 {
            ApproveOptionListener() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                // Menu callbacks arrive boxed as Object, so the index is unboxed through Number
                // before dispatch. Unit is returned to satisfy the Function1 contract.
                onSelect(((Number) o).intValue());
                return Unit.INSTANCE;
            }

            public final void onSelect(int index) {
                // The index is the position in the string array passed to showOptionsMenu. Any
                // other index does nothing.
                switch (index) {
                    case 0:
                        // Each choice passes minutes, and saveLimitAndFinish turns them into
                        // seconds; for example, 60 minutes becomes 3600.
                        saveLimitAndFinish(15);
                        Analytics.instance.logEvent("approve_15");
                        return;
                    case 1:
                        saveLimitAndFinish(60);
                        Analytics.instance.logEvent("approve_60");
                        return;
                    case 2:
                        saveLimitAndFinish(1440);
                        Analytics.instance.logEvent("approve_day");
                        return;
                    default:
                }
            }
        }
        // The array order fixes the index mapping above: approve_15 is 0, approve_60 is 1 and
        // approve_all_day is 2.
        showOptionsMenu(new String[]{getString(R.string.approve_15), getString(R.string.approve_60), getString(R.string.approve_all_day)}, null, null, new ApproveOptionListener());
    }

    public final void showLimitOptionsDialog() {
        // Checked on every call, so a passcode stored after the fragment opened is taken into
        // account here.
        if (hasPasscode()) {
            final class PasscodeOptionListener extends Lambda implements Function1 {
                PasscodeOptionListener() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    onSelect(((Number) o).intValue());
                    return Unit.INSTANCE;
                }

                /**
                 * The index is not read: the menu has one entry, so any selection starts the
                 * passcode request.
                 */
                public final void onSelect(int index) {
                    final class UnlockAction extends Lambda implements Function0 {
                        UnlockAction() {
                            super(0);
                        }

                        public final void unlock() {
                            showApproveDialog();
                        }

                        @Override
                        public Object invoke() {
                            unlock();
                            return Unit.INSTANCE;
                        }
                    }
                    // The UnlockAction is handed to requestPasscode, and invoking it opens the
                    // approval menu, so the approval options are reached only through that path.
                    LockFragment.this.requestPasscode(new UnlockAction());
                }
            }
            showOptionsMenu(new String[]{getString(R.string.enter_st_passcode)}, null, null, new PasscodeOptionListener());
            return;
        }
        final class FreeOptionListener extends Lambda implements Function1 {
            FreeOptionListener() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                onSelect(((Number) o).intValue());
                return Unit.INSTANCE;
            }

            public final void onSelect(int index) {
                // Index 0 grants 15 minutes and index 1 grants 1440, matching free_15 and
                // ignore_today in the array below; other indexes do nothing.
                switch (index) {
                    case 0:
                        saveLimitAndFinish(15);
                        Analytics.instance.logEvent("ignore_15");
                        return;
                    case 1:
                        saveLimitAndFinish(1440);
                        Analytics.instance.logEvent("ignore_day");
                        return;
                    default:
                }
            }
        }
        showOptionsMenu(new String[]{getString(R.string.free_15), getString(R.string.ignore_today)}, null, null, new FreeOptionListener());
    }

    // Stores the granted time (in seconds) for the locked app off the main thread, then closes the lock screen.
    private final void saveLimitAndFinish(final int minute) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                AppDatabase database = AppDatabase.getInstance();
                // An existing row for the package is reset rather than a second one being
                // inserted, and its clock restarts at the current time.
                AppQuota quota = database.appQuotaDao().findByPackage(limitPackageName);
                if (null != quota) {
                    quota.setStartTime(System.currentTimeMillis());
                    // Example: minute 1440 stores 86400 seconds.
                    quota.setFreeTime(minute * 60);
                    database.appQuotaDao().updateQuota(quota);
                } else {
                    AppQuota newQuota = new AppQuota(limitPackageName, minute * 60, System.currentTimeMillis());
                    database.appQuotaDao().insertQuota(newQuota);
                }
                // The fragment may have been detached while the write ran; then getActivity is
                // null and nothing is finished.
                Activity activity = getActivity();
                if (null != activity) {
                    activity.finish();
                }
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Throws NullPointerException when the arguments or the "param_package_name" entry are
        // missing, so the fragment cannot open without a package.
        this.limitPackageName = Objects.requireNonNull(arguments != null ? arguments.getString("param_package_name") : null);
        registerActions("passcode_unlock");
        // Logs which kind of lock screen was opened, using the same four-character check as the
        // options menu.
        if (hasPasscode()) {
            Analytics.instance.logEvent("open_lock_with_passcode");
        } else {
            Analytics.instance.logEvent("open_lock_no_passcode");
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentLockBinding databinding = FragmentLockBinding.inflate(inflater, container, false);
        databinding.setFragment(this);
        databinding.setIsPasscodeSet(isPasscodeSet());
        // If the package cannot be found, the label is empty and the text ends with the space.
        databinding.textDescription.setText(getString(R.string.limit_reached) + ' ' + getLimitAppLabel());
        this.binding = databinding;
        return databinding.getRoot();
    }

    // A passcode counts as set once a four-character value is stored.
    private final boolean hasPasscode() {
        return Prefs.get(UsageAppKt.getAppContext(), "passcode", "").length() == 4;
    }

    private final CharSequence getLimitAppLabel() {
        try {
            PackageManager packageManager = getAppPackageManager();
            // Flags 0 requests no extra metadata; only the label is needed.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.limitPackageName, 0);
            return packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
