/*
 * Decides whether the draw-over-apps permission must still be granted and, if so, shows
 * WindowAlertPermissionRequestDialogFragment through the caller's FragmentManager.
 */
package master.app.screentime.modules.lock;

import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import master.app.screentime.app.UsageAppKt;

public final class OverlayPermissionHelper {

    // True when the overlay permission is required (Android 10+) but not yet granted.
    private static final boolean needsOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        return !Settings.canDrawOverlays(UsageAppKt.getAppContext());
    }

    /**
     * Returns true only when the dialog was shown. Below Android 10, or with the permission
     * already granted, it returns false and shows nothing.
     */
    public static final boolean requestOverlayPermissionIfNeeded(FragmentManager fragmentManager) {
        Objects.requireNonNull(fragmentManager, "fragmentManager");
        if (needsOverlayPermission()) {
            showPermissionDialog(fragmentManager);
            return true;
        }
        return false;
    }

    private static final void showPermissionDialog(FragmentManager fragmentManager) {
        // The tag is the class name, which lets the manager find this dialog later.
        new WindowAlertPermissionRequestDialogFragment().show(fragmentManager, "WindowAlertPermissionRequestDialogFragment");
    }
}
