/*
 * Drives the plus sheet on the main screen. openSheet starts the local server, builds the
 * activity, advances 3 s, shows the sheet and advances 1 s more. plusPage reaches the sheet by its
 * "PLUS_FRAGMENT" tag and then its child page tagged "f1". A purchase with nothing in the store
 * fails with a toast and leaves mode 0. Once "st_vip_1" is recorded, a reopened sheet restores the
 * premium flag, and its button sets mode 2 with the dark theme and relaunches through the
 * mode-switch activity. The free trial sets mode 1 and goes through the same relaunch.
 */
package master.app.screentime.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import master.app.screentime.R;
import master.app.screentime.app.UsageAppKt;
import master.app.screentime.databinding.FragmentPlusBaseBinding;
import master.app.screentime.modules.main.ScreenTimeMainActivity;
import master.app.screentime.modules.main.ScreenTimeModeSwitchActivity;
import master.app.screentime.server.LocalServer;
import master.app.screentime.utils.AppSettings;
import master.app.screentime.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class PlusSheetTest {

    /**
     * Polls up to 250 times, idling and sleeping 20 ms (about 5 s), then asserts, so a condition
     * that never turns true fails here.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The main screen with the plus sheet shown, as the app opens it. */
    private static ScreenTimeMainActivity openSheet() {
        LocalServer.start(RuntimeEnvironment.getApplication());
        ScreenTimeMainActivity activity = Robolectric.buildActivity(ScreenTimeMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        activity.showPlusFragment();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /** The binding of the sheet's plus page (page 1, the one it opens on). */
    private static FragmentPlusBaseBinding plusPage(FragmentActivity activity) {
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("PLUS_FRAGMENT");
        // If either tag is missing, the null lookup throws here rather than returning a binding.
        return DataBindingUtil.findBinding(sheet.getChildFragmentManager().findFragmentByTag("f1").requireView());
    }

    private static boolean purchased() {
        // False is the default when nothing has been stored yet.
        return Prefs.get(UsageAppKt.getAppContext(), "is_usr_purchased", false);
    }

    @Test
    public void purchaseEndsUnpaidUntilTheStoreHoldsOneThenUnlocksPremium() throws Exception {
        ScreenTimeMainActivity unpaid = openSheet();
        FragmentPlusBaseBinding page = plusPage(unpaid);
        assertEquals(View.VISIBLE, page.rightButton.getVisibility());
        page.rightButton.performClick();
        // String.valueOf turns a missing toast into "null", so the check fails instead of
        // throwing.
        waitFor(() -> "The purchase failed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(purchased());
        assertEquals(0, AppSettings.mode());
        unpaid.onBackPressed();
        // Back closes the sheet's frame and leaves the main activity running.
        assertEquals(View.GONE, unpaid.findViewById(R.id.plusFrame).getVisibility());

        // The purchase is recorded before the second sheet opens, so that sheet's query finds it.
        BillingClient.recordPurchase("st_vip_1", "token-of-the-test");
        ScreenTimeMainActivity activity = openSheet();
        // The purchased flag is restored asynchronously, so the test waits for it before reading
        // the page.
        waitFor(PlusSheetTest::purchased);
        FragmentPlusBaseBinding restored = plusPage(activity);
        waitFor(() -> restored.rightButton.getText().toString().equals("You are already a premium user"));
        // In the premium state this click sets mode 2 and the dark theme, then starts the switch
        // activity and finishes this one.
        restored.rightButton.performClick();
        assertEquals(2, AppSettings.mode());
        assertTrue(AppSettings.isDarkTheme());
        assertEquals(ScreenTimeModeSwitchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freeTrialSwitchesToPlusOnceAndRestartsTheMainScreen() throws Exception {
        ScreenTimeMainActivity activity = openSheet();
        FragmentPlusBaseBinding page = plusPage(activity);
        assertEquals(View.VISIBLE, page.leftButton.getVisibility());
        page.leftButton.performClick();
        assertEquals(1, AppSettings.mode());
        assertEquals(1, AppSettings.mainPageType());
        Intent modeSwitch = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenTimeModeSwitchActivity.class.getName(), modeSwitch.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The switch activity is built from the very intent that was started, as the system would
        // launch it.
        ScreenTimeModeSwitchActivity switcher = Robolectric.buildActivity(ScreenTimeModeSwitchActivity.class, modeSwitch).setup().get();
        assertEquals(ScreenTimeMainActivity.class.getName(),
                shadowOf(switcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(switcher.isFinishing());

        // In plus mode the main screen's home is the plus report; the sheet itself is the
        // same fragment, here in a bare activity: its trial button is gone.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PlusMainFragment(), "PLUS_FRAGMENT").commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, plusPage(host).leftButton.getVisibility());
    }
}
