package master.app.screentime.modules.lock;

import android.os.Build;
import android.provider.Settings;

import kotlin.jvm.internal.Intrinsics;
import master.app.screentime.app.UsageAppKt;

public final class OverlayPermissionHelper {

    // True when the overlay permission is required (Android 10+) but not yet granted.
    private static final boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT < 29) {
            return false;
        }
        return !Settings.canDrawOverlays(UsageAppKt.getAppContext());
    }

    /**
     * Returns true and shows the permission dialog only when overlay permission is still missing.
     * Below API 29 it always returns false.
     */
    public static final boolean requestOverlayPermissionIfNeeded(androidx.fragment.app.FragmentManager fragment) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        if (canDrawOverlays()) {
            showPermissionDialog(fragment);
            return true;
        }
        return false;
    }

    private static final void showPermissionDialog(androidx.fragment.app.FragmentManager fragment) {
        new WindowAlertPermissionRequestDialogFragment().show(fragment, "WindowAlertPermissionRequestDialogFragment");
    }
}
