/*
 * Checks the overlay-permission helper in both states of the permission. While Robolectric reports
 * that the app cannot draw overlays, the helper returns true and shows a dialog whose positive
 * button opens the system overlay-permission screen for this package. Once the permission reads as
 * granted, the same call returns false.
 */
package master.app.screentime.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import master.app.screentime.modules.lock.OverlayPermissionHelper;

@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionTest {

    @Test
    public void theOverlayPermissionIsAskedForUntilItIsGranted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The flag is set before the helper is called because the helper's answer is asserted
        // straight after.
        ShadowSettings.setCanDrawOverlays(false);
        assertTrue(OverlayPermissionHelper.requestOverlayPermissionIfNeeded(activity.getSupportFragmentManager()));
        // The main looper is run so the dialog shown through the fragment manager exists before
        // ShadowDialog looks it up.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The intent comes from the activity's shadow; its "package:" data aims the settings
        // screen at this app alone.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // False here means no dialog is needed, so the helper stops asking once the permission is
        // granted.
        assertFalse(OverlayPermissionHelper.requestOverlayPermissionIfNeeded(activity.getSupportFragmentManager()));
    }
}
