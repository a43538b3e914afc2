/*
 * Drives the free report and its app and category details through the main activity. A detail
 * opened from a row shows the row's time and share, and a category chosen in the app detail
 * regroups the report. Adding a limit without plus shows the lock-feature dialog, and the plus app
 * detail follows the day or week page it was opened from. A detail opened without arguments
 * returns to its report. await polls with the main looper idled, report waits for a given row
 * count, and open taps a row and returns the binding of the page shown next.
 */
package master.app.screentime.appdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.function.BooleanSupplier;

import kotlin.Pair;
import master.app.screentime.R;
import master.app.screentime.app.UsageAppKt;
import master.app.screentime.database.AppCategory;
import master.app.screentime.database.AppDatabase;
import master.app.screentime.databinding.AppDetailFragmentBinding;
import master.app.screentime.databinding.FragmentAppDetailPlusBinding;
import master.app.screentime.databinding.FragmentCategoryDetailBinding;
import master.app.screentime.databinding.FragmentScreenTimePlusBinding;
import master.app.screentime.databinding.ScreenTimeFragmentBinding;
import master.app.screentime.main.ScreenTimeMainActivityTest;
import master.app.screentime.modules.main.ScreenTimeMainActivity;
import master.app.screentime.modules.screentime.ScreenTimeFragment;
import master.app.screentime.modules.screentime.ScreenTimePlusFragment;
import master.app.screentime.screentime.ScreenTimePlusFragmentTest;
import master.app.screentime.screentime.ScreenTimeViewModelTest;
import master.app.screentime.utils.Prefs;

/** The details open from the free report, recorded as in ScreenTimeViewModelTest: a game 10 min today, a chat 20 min. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Up to 250 rounds about 20 ms apart, some 5 seconds, each running due main-looper work; the
     * final assertion fails the test if the condition never held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The report's rows once it shows rows, a row per category, then per app, most used first. */
    static LinearLayout report(ScreenTimeMainActivity activity, int rows) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        ScreenTimeFragmentBinding binding = DataBindingUtil.findBinding(ScreenTimeMainActivityTest.page(activity).requireView());
        // Waits for the exact count, so a half-filled report is never handed back.
        await(() -> binding.contentLayout.getChildCount() == rows);
        return binding.contentLayout;
    }

    /**
     * T is inferred from the caller's variable, so a page of another kind surfaces as a
     * ClassCastException at that assignment.
     */
    static <T extends ViewDataBinding> T open(ScreenTimeMainActivity activity, View row) {
        row.performClick();
        ShadowLooper.idleMainLooper();
        return DataBindingUtil.findBinding(ScreenTimeMainActivityTest.page(activity).requireView());
    }

    @Test
    public void appAndCategoryDetailShowTheirTotals() throws Exception {
        ScreenTimeViewModelTest.recordTwoAppsInTwoCategories();
        ScreenTimeMainActivity activity = ScreenTimeMainActivityTest.open();
        // Categories come first, then apps most used first, so with the chat at 20 min and the
        // game at 10 the game is row 3 of 4.
        AppDetailFragmentBinding game = open(activity, report(activity, 4).getChildAt(3));
        await(() -> "10 min".contentEquals(game.usageView.getText()));
        // 10 of the 30 recorded minutes, shown rounded as 33%.
        assertEquals("33%", game.headerBinding.percentView.getText().toString());

        // Tapping the icon leaves the detail, and report then waits for the report's rows again.
        game.iconView.performClick();
        // Row 0 is the category whose total is the chat's 20 minutes.
        FragmentCategoryDetailBinding social = open(activity, report(activity, 4).getChildAt(0));
        await(() -> "20 min".contentEquals(social.textTotalTime.getText()));
        assertEquals(1, social.layoutDiagram.getChildCount());
    }

    @Test
    public void aCategoryChosenInTheDetailMovesTheAppInTheReport() throws Exception {
        ScreenTimeViewModelTest.recordTwoAppsInTwoCategories();
        // The insert runs on its own thread, joined so the Social category exists before the
        // activity is opened.
        Thread writer = new Thread(() -> AppDatabase.getInstance().categoryDao().insert(new AppCategory("SOCIAL", "", "Social")));
        writer.start();
        writer.join();
        ScreenTimeMainActivity activity = ScreenTimeMainActivityTest.open();
        AppDetailFragmentBinding game = open(activity, report(activity, 4).getChildAt(3));

        // Tapping the header opens the category popup, polled for next.
        game.headerBinding.container.performClick();
        await(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem social = menu.getMenu().getItem(0);
        assertEquals("Social", social.getTitle().toString());
        // The listener is called directly, as a tap on the item would call it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(social);
        // A fixed 25 rounds, about half a second, since the change leaves nothing visible here to
        // await.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        game.iconView.performClick();
        // With the game in Social both apps share one category, so the report has 3 rows instead
        // of 4 and its first row is Social.
        TextView category = report(activity, 3).getChildAt(0).findViewById(R.id.appName);
        assertEquals("Social", category.getText().toString());
    }

    @Test
    public void addLimitWithoutTheLockFeatureShowsTheAppLockDialog() throws Exception {
        ScreenTimeViewModelTest.recordTwoAppsInTwoCategories();
        ScreenTimeMainActivity activity = ScreenTimeMainActivityTest.open();
        AppDetailFragmentBinding game = open(activity, report(activity, 4).getChildAt(3));

        // The title tap is the add-limit path here; for a free user it brings up the lock-feature
        // dialog.
        game.titleView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.app_lock_feature),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // Idling lets the dialog lay out, so the widths checked next come from a real layout.
        ShadowLooper.idleMainLooper();
        for (int id : new int[] {R.id.dialog_title, R.id.btn_negative, R.id.btn_positive}) {
            assertTrue(dialog.findViewById(id).getWidth() > 0);
        }
        dialog.findViewById(R.id.btn_negative).performClick();
        assertTrue(!dialog.isShowing());
    }

    /** The plus details opened from today's page, then from this week's page (a Sunday-started week), show the row's time. */
    @Test
    public void plusAppDetailShowsTheAppsTotalOfItsDayOrWeek() throws Exception {
        ScreenTimeViewModelTest.recordTwoAppsInTwoCategories();
        // Set before the activity is built, so it opens the plus pages.
        Prefs.put(UsageAppKt.getAppContext(), new Pair<>("vip_level", 1));
        ScreenTimeMainActivity activity = ScreenTimeMainActivityTest.open();
        FragmentScreenTimePlusBinding home = DataBindingUtil.findBinding(ScreenTimeMainActivityTest.page(activity).requireView());
        // Waits for one row per recorded app; row 1 holds the game, as its 10-minute total shows.
        await(() -> home.appInfoLayout.getChildCount() == 2);

        FragmentAppDetailPlusBinding game = open(activity, home.appInfoLayout.getChildAt(1));
        await(() -> "10 min".contentEquals(game.dailyReportBinding.textSummaryTime.getText()));
        assertEquals("10 min", game.appInfoBinding.usageView.getText().toString());

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        View page = ScreenTimeMainActivityTest.page(activity).requireView();
        page.findViewById(R.id.radio_week).performClick();
        ScreenTimePlusFragmentTest.settle();
        FragmentScreenTimePlusBinding week = DataBindingUtil.findBinding(page);
        assertEquals("This week", week.getTitle());
        // The order of the week's rows is not relied on, so the game's row is found by its package
        // text.
        View row = week.appInfoLayout.getChildAt(0);
        if (!"com.example.game".contentEquals(((TextView) row.findViewById(R.id.appDetail)).getText())) {
            row = week.appInfoLayout.getChildAt(1);
        }
        // The expected total comes from the row itself, so the check holds whatever days the week
        // spans.
        String rowTime = ((TextView) row.findViewById(R.id.appUsage)).getText().toString();
        FragmentAppDetailPlusBinding gameWeek = open(activity, row);
        await(() -> rowTime.contentEquals(gameWeek.dailyReportBinding.textSummaryTime.getText()));
    }

    /** An app detail (free or plus) opened with no package, or a category detail with no category, goes back to its report. */
    @Test
    public void aDetailWithNothingToShowGoesBack() throws Exception {
        ScreenTimeMainActivity free = ScreenTimeMainActivityTest.open();
        for (int detail : new int[] {R.id.appDailyDetailFragment, R.id.categoryDetailFragment}) {
            // Navigating with no arguments gives the detail no package or category.
            NavHostFragment.findNavController(ScreenTimeMainActivityTest.page(free)).navigate(detail);
            ShadowLooper.idleMainLooper();
            // The detail has already left, so the report is the page again.
            assertTrue(ScreenTimeMainActivityTest.page(free) instanceof ScreenTimeFragment);
        }

        Prefs.put(UsageAppKt.getAppContext(), new Pair<>("vip_level", 1));
        ScreenTimeMainActivity plus = ScreenTimeMainActivityTest.open();
        // The plus app detail, opened the same way, returns to the plus report.
        NavHostFragment.findNavController(ScreenTimeMainActivityTest.page(plus)).navigate(R.id.appDetailPlusFragment);
        ShadowLooper.idleMainLooper();
        assertTrue(ScreenTimeMainActivityTest.page(plus) instanceof ScreenTimePlusFragment);
    }
}
