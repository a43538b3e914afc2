/*
 * Drives the Settings tab of ScreenTimeMainActivity under Robolectric with taps, the way a user
 * would. One test sets a passcode and checks that clearing usage data and turning the passcode off
 * must pass the verify screen. Another does the same for turning app limits off, and a third picks
 * apps for the always-allowed list. openSettings starts LocalServer and the activity, page finds
 * the fragment on screen, type taps the keypad, and row finds a settings row by its text. Results
 * are read back from data bindings, Prefs and plain SQL on app_usage and package_entry, and the
 * main looper is idled after each tap so fragment changes land before the checks.
 */
package master.app.screentime.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import master.app.screentime.R;
import master.app.screentime.app.UsageAppKt;
import master.app.screentime.database.AppDatabase;
import master.app.screentime.databinding.AlwaysAllowedFragmentBinding;
import master.app.screentime.databinding.FragmentSettingsBinding;
import master.app.screentime.databinding.LayoutNumberKeyboardBinding;
import master.app.screentime.modules.main.ScreenTimeMainActivity;
import master.app.screentime.modules.settings.SettingFragment;
import master.app.screentime.modules.settings.allowed.AlwaysAllowedFragment;
import master.app.screentime.modules.settings.passcode.PasscodeFragment;
import master.app.screentime.modules.settings.passcode.PasscodeVerifyFragment;
import master.app.screentime.screentime.ScreenTimeViewModelTest;
import master.app.screentime.server.LocalServer;
import master.app.screentime.utils.EventTracker;
import master.app.screentime.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static ScreenTimeMainActivity openSettings() {
        LocalServer.start(RuntimeEnvironment.getApplication());
        ScreenTimeMainActivity activity = Robolectric.buildActivity(ScreenTimeMainActivity.class).setup().get();
        // Runs the main-looper work due within 3 seconds, delayed startup tasks included, before
        // the tab is tapped.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        activity.findViewById(R.id.radioSettings).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The page shown in the selected tab. */
    private static Fragment page(ScreenTimeMainActivity activity) {
        // There are two levels: the activity's primary navigation fragment hosts the tabs, and its
        // child manager's primary navigation fragment is the page shown.
        return activity.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps the digits on the keypad of the passcode screen shown. */
    private static void type(ScreenTimeMainActivity activity, String digits) {
        LayoutNumberKeyboardBinding keyboard = DataBindingUtil.findBinding(activity.findViewById(R.id.keyboard));
        for (char digit : digits.toCharArray()) {
            // Keys 0 to 8 are the digits 1 to 9, and key 9 is 0; for example, "1234" taps keys 0,
            // 1, 2 and 3.
            keyboard.keys[digit == '0' ? 9 : digit - '1'].performClick();
        }
        // Idled once after the last digit, so the screen change that a full code sets off has
        // already run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps the options menu's child at the index (title and rows, each followed by a divider). */
    private static void chooseOption(ScreenTimeMainActivity activity, int childIndex) {
        ((LinearLayout) activity.findViewById(R.id.layoutMenuOptions)).getChildAt(childIndex).performClick();
        // Index 2 is the child after the title and its divider.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static int usageRows() {
        // Counts rows directly through Room's open helper, not through a DAO, on the test thread.
        try (Cursor cursor = AppDatabase.getInstance().getOpenHelper().getReadableDatabase()
                .query("SELECT COUNT(*) FROM app_usage")) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static String passcode() {
        // With "" as the fallback, a missing key and an empty value read the same.
        return Prefs.get(UsageAppKt.getAppContext(), "passcode", "");
    }

    @Test
    public void passcodeGuardsClearingScreenTimeAndTurnsOff() throws Exception {
        // Puts three rows in app_usage, which the clearing step below counts.
        ScreenTimeViewModelTest.recordTwoAppsInTwoCategories();
        ScreenTimeMainActivity activity = openSettings();
        FragmentSettingsBinding settings = DataBindingUtil.findBinding(page(activity).requireView());
        // The tap below goes to this TextView's parent, which is the whole row.
        TextView passcodeRow = settings.addPasscode;

        // set 1234: the new code twice
        ((View) passcodeRow.getParent()).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(page(activity) instanceof PasscodeFragment);
        type(activity, "1234");
        // The second entry confirms the first; only then is the code saved and the settings page
        // shown again.
        type(activity, "1234");
        assertTrue(page(activity) instanceof SettingFragment);
        assertEquals("1234", passcode());
        // Read again from the page now shown, instead of reusing the binding taken before leaving
        // it.
        settings = DataBindingUtil.findBinding(page(activity).requireView());
        // With a passcode stored, the row reads change_st_passcode instead of use_passcode.
        assertEquals(activity.getString(R.string.change_st_passcode), settings.addPasscode.getText().toString());

        // clearing asks for the passcode; a wrong one is refused, the right one clears the rows
        row(activity, R.string.clear_screen_time).performClick();
        chooseOption(activity, 2);
        assertTrue(page(activity) instanceof PasscodeVerifyFragment);
        type(activity, "1111");
        // A wrong code keeps the verify page open and shows passcode_wrong, and no row is removed.
        assertTrue(page(activity) instanceof PasscodeVerifyFragment);
        assertEquals(activity.getString(R.string.passcode_wrong),
                ((TextView) activity.findViewById(R.id.passcodeHint)).getText().toString());
        assertEquals(3, usageRows());
        type(activity, "1234");
        assertTrue(page(activity) instanceof SettingFragment);
        // The rows are removed in the background, so this polls for up to about 5 s.
        for (int i = 0; i < 250 && usageRows() > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, usageRows());

        // turn the passcode off: the second option, behind the passcode
        settings = DataBindingUtil.findBinding(page(activity).requireView());
        ((View) settings.addPasscode.getParent()).performClick();
        chooseOption(activity, 2);
        assertTrue(page(activity) instanceof PasscodeVerifyFragment);
        type(activity, "1234");
        // Verifying the code removes it, and the row's text turns back to use_passcode.
        assertEquals("", passcode());
        settings = DataBindingUtil.findBinding(page(activity).requireView());
        assertEquals(activity.getString(R.string.use_passcode), settings.addPasscode.getText().toString());
    }

    @Test
    public void turningAppLimitsOffAsksForThePasscode() {
        // Stored directly in Prefs, so the test starts with a passcode already set.
        Prefs.put(UsageAppKt.getAppContext(), new Pair<>("passcode", "1234"));
        ScreenTimeMainActivity activity = openSettings();
        FragmentSettingsBinding settings = DataBindingUtil.findBinding(page(activity).requireView());
        // a free user starts with limits off; turning them on needs no passcode
        assertFalse(settings.switchAppLimit.isChecked());
        settings.switchAppLimit.performClick();
        // Read with false as the fallback, so this passes only if true was stored.
        assertTrue(Prefs.get(UsageAppKt.getAppContext(), "limit_app_enable", false));

        // Turning limits off does not change the pref yet; it opens the verify page first.
        settings.switchAppLimit.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(page(activity) instanceof PasscodeVerifyFragment);
        assertTrue(Prefs.get(UsageAppKt.getAppContext(), "limit_app_enable", true));

        type(activity, "1234");
        settings = DataBindingUtil.findBinding(page(activity).requireView());
        assertFalse(settings.switchAppLimit.isChecked());
        // The true fallback makes this pass only if false was stored.
        assertFalse(Prefs.get(UsageAppKt.getAppContext(), "limit_app_enable", true));
    }

    /** Opens the app chooser from the always-allowed page, taps its rows (sorted by label) at the positions, then Done. */
    private static void choose(ScreenTimeMainActivity activity, int... positions) throws InterruptedException {
        // On this page, the binding's closeButton opens the chooser.
        DataBindingUtil.<AlwaysAllowedFragmentBinding>findBinding(page(activity).requireView()).closeButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView apps = page(activity).requireView().findViewById(R.id.recyclerView);
        // Waits until the chooser shows at least two rows, which are the launcher apps the test
        // registered.
        for (int i = 0; i < 250 && apps.getChildCount() < 2; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }
        // Each tap toggles that row's tick.
        for (int position : positions) apps.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
        // btnNext is the Done button; it returns to the always-allowed page.
        page(activity).requireView().findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(page(activity) instanceof AlwaysAllowedFragment);
    }

    /** The apps the always-allowed page lists once it lists that many (after its header), and package_entry holds. */
    private static void assertAllowed(ScreenTimeMainActivity activity, String... packages) throws InterruptedException {
        RecyclerView list = DataBindingUtil.<AlwaysAllowedFragmentBinding>findBinding(page(activity).requireView()).list;
        // Waits for the header plus one row per package, for up to about 5 s.
        for (int i = 0; i < 250 && list.getChildCount() != packages.length + 1; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ArrayList<String> listed = new ArrayList<>();
        // Starts at 1 to skip the header.
        for (int i = 1; i < list.getChildCount(); i++) {
            listed.add(((TextView) list.getChildAt(i).findViewById(R.id.appName)).getText().toString());
        }
        ArrayList<String> stored = new ArrayList<>();
        // Sorted by name, so both lists must be given in that order.
        try (Cursor cursor = AppDatabase.getInstance().getOpenHelper().getReadableDatabase()
                .query("SELECT package_name FROM package_entry ORDER BY package_name")) {
            while (cursor.moveToNext()) stored.add(cursor.getString(0));
        }
        assertEquals(java.util.Arrays.asList(packages), listed);
        assertEquals(java.util.Arrays.asList(packages), stored);
    }

    @Test
    public void alwaysAllowedListsExactlyTheAppsTheChooserHandsBack() throws Exception {
        ScreenTimeMainActivity activity = openSettings();
        row(activity, R.string.always_allowed_apps).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(page(activity) instanceof AlwaysAllowedFragment);
        // Registers two launcher activities with Robolectric's package manager, so a query for
        // ACTION_MAIN with CATEGORY_LAUNCHER returns them.
        for (String pkg : new String[] {"com.example.chat", "com.example.game"}) {
            android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
            app.activityInfo = new android.content.pm.ActivityInfo();
            app.activityInfo.packageName = pkg;
            app.activityInfo.name = pkg + ".Main";
            org.robolectric.Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_LAUNCHER), app);
        }

        // Sorted by label, the chat is row 0 and the game is row 1.
        choose(activity, 0, 1);
        assertAllowed(activity, "com.example.chat", "com.example.game");
        // both come back ticked; unticking the chat removes it
        choose(activity, 0);
        assertAllowed(activity, "com.example.game");
    }

    /** The settings row that shows the text. */
    private static View row(ScreenTimeMainActivity activity, int textId) {
        ArrayList<View> found = new ArrayList<>();
        // Matches the views whose text contains the string, ignoring case; the parent of the first
        // match is taken as the row.
        page(activity).requireView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }
}
