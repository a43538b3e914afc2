package master.app.screentime.modules.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import master.app.screentime.R;
import master.app.screentime.app.BasePasscodeFragment;
import master.app.screentime.app.UsageAppKt;
import master.app.screentime.database.AppDatabase;
import master.app.screentime.database.AppQuota;
import master.app.screentime.databinding.FragmentLockBinding;
import master.app.screentime.utils.Analytics;
import master.app.screentime.utils.Prefs;

/**
 * Lock screen shown when an app's limit is reached. It offers extra time, and asks for the
 * passcode first when one is set.
 */
public final class LockFragment extends BasePasscodeFragment {

    private String limitPackageName;
    private FragmentLockBinding binding;
    private HashMap _$_findViewCache;

    @Override
    public void clearViewCache() {
        HashMap cache = this._$_findViewCache;
        if (null != cache) {
            cache.clear();
            return;
        }
    }

    @Override
    protected int getNavActionId() {
        return R.id.action_lockFragment_to_passcodeVerifyFragment4;
    }

    /**
     * Grants 15, 60 or 1440 minutes. The order of the three strings must match the case indexes in
     * the listener.
     */
    private final void showApproveDialog() {
        String string = getString(R.string.approve_15);
        String string2 = getString(R.string.approve_60);
        String string3 = getString(R.string.approve_all_day);
        final class ApproveOptionListener extends Lambda implements Function1 {
            ApproveOptionListener() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                onSelect(((Number) o).intValue());
                return Unit.INSTANCE;
            }

            public final void onSelect(int index) {
                // The index is the position in the string array passed to showOptionsMenu. Any
                // other index does nothing.
                switch (index) {
                    case 0:
                        LockFragment.access$applyLimit(LockFragment.this, 15);
                        Analytics.instance.logEvent("approve_15");
                        return;
                    case 1:
                        LockFragment.access$applyLimit(LockFragment.this, 60);
                        Analytics.instance.logEvent("approve_60");
                        return;
                    case 2:
                        // 1440 minutes is a full day (24 × 60).
                        LockFragment.access$applyLimit(LockFragment.this, 1440);
                        Analytics.instance.logEvent("approve_day");
                        return;
                    default:
                }
            }
        }
        showOptionsMenu(new String[]{string, string2, string3}, null, null, new ApproveOptionListener());
    }

    /**
     * Static bridge that lets the local listener classes reach the private saveLimitAndFinish.
     */
    public static final /* synthetic */ void access$applyLimit(LockFragment $this, int minute) {
        $this.saveLimitAndFinish(minute);
    }

    /**
     * With a passcode set, the only option leads to a passcode request before the approve choices.
     * Without one, 15 or 1440 minutes are granted directly.
     */
    public final void showLimitOptionsDialog() {
        String str;
        String str2;
        if (hasPasscode()) {
            str2 = getString(R.string.enter_st_passcode);
            final class PasscodeOptionListener extends Lambda implements Function1 {
                PasscodeOptionListener() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    onSelect(((Number) o).intValue());
                    return Unit.INSTANCE;
                }

                public final void onSelect(int index) {
                    final class UnlockAction extends Lambda implements Function0 {
                        UnlockAction() {
                            super(0);
                        }

                        public final void unlock() {
                            LockFragment.access$showUnlockAction(LockFragment.this);
                        }

                        @Override
                        public Object invoke() {
                            unlock();
                            return Unit.INSTANCE;
                        }
                    }
                    // showApproveDialog is never called directly here. It runs only through the
                    // callback handed to requestPasscode.
                    LockFragment.this.requestPasscode(new UnlockAction());
                }
            }
            // There is a single option, so any selection leads to the passcode request.
            showOptionsMenu(new String[]{str2}, null, null, new PasscodeOptionListener());
            return;
        }
        str = getString(R.string.free_15);
        str2 = getString(R.string.ignore_today);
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
                switch (index) {
                    case 0:
                        LockFragment.access$applyLimit(LockFragment.this, 15);
                        Analytics.instance.logEvent("ignore_15");
                        return;
                    case 1:
                        LockFragment.access$applyLimit(LockFragment.this, 1440);
                        Analytics.instance.logEvent("ignore_day");
                        return;
                    default:
                }
            }
        }
        showOptionsMenu(new String[]{str, str2}, null, null, new FreeOptionListener());
    }

    public static final /* synthetic */ void access$showUnlockAction(LockFragment $this) {
        $this.showApproveDialog();
    }

    // Stores the granted time (in seconds) for the locked app off the main thread, then closes the lock screen.
    private final void saveLimitAndFinish(final int minute) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                AppDatabase database = AppDatabase.getInstance();
                AppQuota quota = database.appQuotaDao().findByPackage(LockFragment.access$getLimitPackageName$p(LockFragment.this));
                // An existing row for the package is updated in place, otherwise a new one is
                // inserted, so each package keeps one quota row.
                if (null != quota) {
                    quota.setStartTime(System.currentTimeMillis());
                    // The start time is reset to now, so a grant restarts the window rather than
                    // adding to it. For example, 15 minutes is stored as 900 and 1440 as 86400.
                    quota.setFreeTime(minute * 60);
                    database.appQuotaDao().updateQuota(quota);
                } else {
                    AppQuota newQuota = new AppQuota(LockFragment.access$getLimitPackageName$p(LockFragment.this), minute * 60, System.currentTimeMillis());
                    database.appQuotaDao().insertQuota(newQuota);
                }
                // getActivity returns null if the fragment was detached while the database work
                // ran. In that case nothing is finished.
                Activity activity = getActivity();
                if (null != activity) {
                    activity.finish();
                }
            }
        }).start();
    }

    /**
     * Throws if limitPackageName is read before onCreate has assigned it.
     */
    public static final /* synthetic */ String access$getLimitPackageName$p(LockFragment $this) {
        String tmp;
        tmp = $this.limitPackageName;
        if (null == tmp) {
            Intrinsics.throwUninitializedPropertyAccessException("limitPackageName");
        }
        return tmp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments;
        super.onCreate(savedInstanceState);
        // The package name argument is required. A missing bundle or key throws a
        // NullPointerException.
        arguments = getArguments();
        String tmp;
        if (null != arguments) {
            tmp = arguments.getString("param_package_name");
        } else {
            tmp = null;
        }
        if (null == tmp) {
            Intrinsics.throwNpe();
        }
        this.limitPackageName = tmp;
        registerActions("passcode_unlock");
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
        Intrinsics.checkExpressionValueIsNotNull(databinding, "FragmentLockBinding.infl\u2026flater, container, false)");
        databinding.setFragment(this);
        databinding.setIsPasscodeSet(isPasscodeSet());
        TextView textDescription = databinding.textDescription;
        Intrinsics.checkExpressionValueIsNotNull(textDescription, "textDescription");
        // The text is the limit-reached string, a space, then the app label. An uninstalled
        // package leaves only the prefix and the space.
        String tmpString = new StringBuilder().append(getString(R.string.limit_reached)).append(' ').append(getLimitAppLabel()).toString();
        textDescription.setText(tmpString);
        this.binding = databinding;
        if (null == this.binding) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        return databinding.getRoot();
    }

    // A passcode counts as set once a four-character value is stored.
    private final boolean hasPasscode() {
        String tmp = (String) Prefs.get(UsageAppKt.getAppContext(), "passcode", "");
        boolean isSet = 4 == tmp.length();
        return isSet;
    }

    /**
     * Returns an empty label when the package cannot be found.
     */
    private final CharSequence getLimitAppLabel() {
        try {
            PackageManager packageManager = getAppPackageManager();
            String string = this.limitPackageName;
            if (null == string) {
                Intrinsics.throwUninitializedPropertyAccessException("limitPackageName");
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(string, 0);
            PackageManager packageManager2 = getAppPackageManager();
            CharSequence label = packageManager2.getApplicationLabel(applicationInfo);
            Intrinsics.checkExpressionValueIsNotNull(label, "packageManager.getApplicationLabel(appInfo)");
            return label;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so they are not kept after the view hierarchy is destroyed.
        clearViewCache();
    }
}
