/*
 * Exercises usage limits end to end under Robolectric. It covers limits saved through the editor
 * graph, the LimitManager check that starts LockActivity for a foreground app over its limit,
 * extra time approved behind a passcode, and the limits tab's Add Limit path, gated by plus and
 * the overlay permission. db runs database work on a joined worker thread, use inserts usage rows,
 * toFront reports a package as brought to the foreground, and awaitLock watches the activities the
 * app starts. In the long test the steps share the database, preferences, the running check and
 * the advanced clock, so their order matters.
 */
package master.app.screentime.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import kotlin.Pair;
import master.app.screentime.R;
import master.app.screentime.database.AppCategory;
import master.app.screentime.database.AppDatabase;
import master.app.screentime.database.AppInfo;
import master.app.screentime.database.AppLimit;
import master.app.screentime.database.AppQuota;
import master.app.screentime.database.AppUsage;
import master.app.screentime.database.PackageEntry;
import master.app.screentime.databinding.FragmentPlusBaseBinding;
import master.app.screentime.main.ScreenTimeMainActivityTest;
import master.app.screentime.modules.lock.LimitData;
import master.app.screentime.modules.lock.LimitListFragment;
import master.app.screentime.modules.lock.LimitManager;
import master.app.screentime.modules.lock.LockActivity;
import master.app.screentime.modules.main.ScreenTimeMainActivity;
import master.app.screentime.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class LimitLockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file that Prefs uses, read directly in the conditions that await polls.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("screen_time", 0);

    /**
     * The body runs on a separate thread that is joined, so its writes are done when db returns
     * and the main thread never touches the database.
     */
    private static void db(Consumer<AppDatabase> body) throws InterruptedException {
        Thread thread = new Thread(() -> body.accept(AppDatabase.getInstance()));
        thread.start();
        thread.join();
    }

    /**
     * Idles before each check, so work the main looper just finished counts at once; after 100
     * rounds, some 5 seconds, it fails naming what.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError(what);
    }

    /** The start's check marks an update that has limits as an old limit user, whose limits keep working. */
    private void startAsOldLimitUser() throws InterruptedException {
        // Waits until the first start's check is done, so it cannot write after the reset below
        // and undo it.
        await("the start's check", () -> prefs.getBoolean("is_old_limit_user", false) || prefs.contains("limit_app_enable"));
        // null removes the keys, so the next onCreate checks again now that limits are stored, and
        // the wait below sees the new mark.
        Prefs.put(app, new Pair<>("check_old_limit_user", null), new Pair<>("is_old_limit_user", null), new Pair<>("limit_app_enable", null));
        app.onCreate();
        await("old limit user", () -> prefs.getBoolean("is_old_limit_user", false));
    }

    /** Sets the time in the limit editor (its pickers as a user turns them) and saves. */
    private void setLimitInEditor(LimitData limitData, int hours, int minutes) throws InterruptedException {
        // Holds the actions received; a save counts as done once the editor's app_limit_updated
        // broadcast arrives.
        List<String> updated = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updated.add(intent.getAction());
            }
        }, new IntentFilter("app_limit_updated"));
        // A plain activity hosts only the editor graph, started with the limit as its "limitData"
        // argument.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putSerializable("limitData", limitData);
        NavHostFragment host = NavHostFragment.create(R.navigation.nav_setup_limit, args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        int[][] picks = {{R.id.hourPicker, hours}, {R.id.minutePicker, minutes}};
        for (int[] pick : picks) {
            NumberPicker picker = activity.findViewById(pick[0]);
            // setValue alone does not call the change listener, so the listener is called by hand,
            // as a user's turn would call it.
            picker.setValue(pick[1]);
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, pick[1]);
        }
        activity.findViewById(R.id.btnSave).performClick();
        await("saved", () -> !updated.isEmpty());
    }

    /**
     * Adds a usage row of minutes * 60000 ms from start; the random id keeps repeated rows for one
     * package apart.
     */
    private static void use(String pkg, int minutes, long start) throws InterruptedException {
        db(db -> db.appUsageDao().insert(new AppUsage(UUID.randomUUID().toString(), pkg, start, minutes * 60_000L)));
    }

    private static void use(String pkg, int minutes) throws InterruptedException {
        // Ends one second before now: for 2 minutes the row starts at now - 121000 ms, so all of
        // it is already past.
        use(pkg, minutes, System.currentTimeMillis() - minutes * 60_000L - 1000);
    }

    private void toFront(String pkg) {
        // Adds a MOVE_TO_FOREGROUND event stamped now, as if pkg had just been opened.
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /**
     * getNextStartedActivity consumes each started intent, so ones for other packages are dropped;
     * null after 60 rounds, about 3 seconds, means pkg was not locked.
     */
    private Intent awaitLock(String pkg) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && pkg.equals(started.getStringExtra("package_name"))) {
                assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Taps a row of the lock screen's option sheet (rows and dividers alternate). */
    private static void chooseOption(LockActivity activity, int index) throws InterruptedException {
        // Rows sit at even positions with dividers between them, so option i is child 2i; waiting
        // for more than 2i children makes sure it exists.
        LinearLayout options = activity.findViewById(R.id.layoutMenuOptions);
        await("options", () -> options.getChildCount() > 2 * index);
        options.getChildAt(2 * index).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; returns null when
     * none matches.
     */
    private static TextView key(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = key(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        } else if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        return null;
    }

    /**
     * The limit check is one loop for the process (StService starts it once), so the jobs run in one test:
     * a limit set in the editor locks its app, approve 15 behind the passcode lets it run for 15 minutes, a
     * category limit locks an app of the category, an app under two limits locks when the smaller runs out, an
     * always-allowed app is never locked, and the limit switch turns the check off.
     */
    @Test
    public void limitsSetInTheEditorLockAppsUntilTheyAreApproved() throws Exception {
        db(db -> {
            // Cleared first, since the limits counted below must be only the ones this test saves.
            db.clearAllTables();
            db.categoryDao().insert(new AppCategory("GAME_PUZZLE", "game", "Puzzle"));
            // com.example.puzzle belongs to GAME_PUZZLE, the category that gets its own limit
            // below.
            db.appInfoDao().insert(new AppInfo("com.example.puzzle", null, "GAME_PUZZLE", null, 0));
            // A package entry for maps, which the first lock checks show is never locked though
            // its limit runs out.
            db.packageEntryDao().insert(new PackageEntry("com.example.maps"));
        });
        // 0 h 1 min for the game and maps together, stored as 60, so limit times are kept in
        // seconds.
        setLimitInEditor(new LimitData("com.example.game,com.example.maps", null, null, null, true), 0, 1);
        List<AppLimit> limits = new ArrayList<>();
        db(db -> limits.addAll(db.appLimitDao().getAll()));
        assertEquals(1, limits.size());
        assertEquals(60, limits.get(0).getLimitTime());
        assertEquals("com.example.game,com.example.maps", limits.get(0).getPackages());
        setLimitInEditor(new LimitData(null, "GAME_PUZZLE", null, null, true), 0, 1);
        // Two limits on video, 5 and 20 minutes, for the smaller-limit check further on.
        setLimitInEditor(new LimitData("com.example.video", null, null, null, true), 0, 5);
        setLimitInEditor(new LimitData("com.example.video", null, null, null, true), 0, 20);
        startAsOldLimitUser();
        // Two minutes each: past the 1-minute limits of game, maps and puzzle, but under both
        // video limits.
        for (String pkg : new String[] {"com.example.game", "com.example.maps", "com.example.puzzle", "com.example.video"}) use(pkg, 2);
        LimitManager.INSTANCE.start();
        // Gives the started loop time for a first pass.
        Thread.sleep(500);

        // the always-allowed app is not locked, the other app of its limit is
        toFront("com.example.maps");
        assertNull(awaitLock("com.example.maps"));
        toFront("com.example.puzzle");
        assertNotNull(awaitLock("com.example.puzzle"));
        toFront("com.example.game");
        Intent lock = awaitLock("com.example.game");
        assertNotNull(lock);
        // Bringing this app to the front takes the game out of the foreground before the lock
        // screen is opened.
        toFront(app.getPackageName());

        // With a passcode set, the approval asks for it first.
        Prefs.put(app, new Pair<>("passcode", "1234"));
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, lock).setup().get();
        activity.findViewById(R.id.btnMoreTime).performClick();
        // Option 0 of the more-time sheet leads to the passcode screen awaited next.
        chooseOption(activity, 0);
        View screen = activity.getWindow().getDecorView();
        await("the passcode screen", () -> key(screen, "4") != null);
        for (String digit : new String[] {"1", "2", "3", "4"}) key(screen, digit).performClick();
        ShadowLooper.idleMainLooper();
        // After the passcode, option 0 approves 15 minutes and the lock screen finishes.
        chooseOption(activity, 0);
        await("approved", activity::isFinishing);
        AppQuota[] quota = new AppQuota[1];
        db(db -> quota[0] = db.appQuotaDao().findByPackage("com.example.game"));
        // 15 minutes stored as 900 seconds.
        assertEquals(900, quota[0].getFreeTime());

        toFront("com.example.game");
        // One second into the approval the game runs without a lock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertNull(awaitLock("com.example.game"));
        // 16 minutes of use from the approval's start and 901 more seconds on the clock both pass
        // its 900 seconds, so the lock returns.
        use("com.example.game", 16, quota[0].getStartTime());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(901));
        assertNotNull(awaitLock("com.example.game"));

        // an app under two limits is locked when the smaller runs out, 3 minutes on
        toFront("com.example.video");
        // Video's 2 minutes are under both of its limits.
        assertNull(awaitLock("com.example.video"));
        use("com.example.video", 4);
        // 2 + 4 = 6 minutes passes the 5-minute limit though not the 20-minute one; 181 s is just
        // over the 3 minutes the 5-minute limit had left after the first 2.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(181));
        assertNotNull(awaitLock("com.example.video"));

        // the limit switch of the settings turns the check off
        Prefs.put(app, new Pair<>("limit_app_enable", false));
        toFront("com.example.puzzle");
        assertNull(awaitLock("com.example.puzzle"));
    }

    /**
     * The limits tab's Add Limit: a free user gets the app-lock dialog and no chooser; through the trial it asks for the
     * overlay permission, then chooses apps for the editor, and the saved limit is listed.
     */
    @Test
    public void addLimitNeedsPlusAndTheOverlayThenSavesTheChosenApps() throws Exception {
        db(AppDatabase::clearAllTables);
        // One launcher app in the package manager, so the chooser later lists a single row.
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = "com.example.game";
        game.activityInfo.name = "com.example.game.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), game);
        ScreenTimeMainActivity free = openLimitsTab();
        free.findViewById(R.id.btnAddLimit).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_lock_feature),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The free user's tap leaves the list in place and shows no option sheet.
        assertTrue(ScreenTimeMainActivityTest.page(free) instanceof LimitListFragment);
        assertEquals(0, ((ViewGroup) free.findViewById(R.id.layoutMenuOptions)).getChildCount());

        dialog.findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment sheet = free.getSupportFragmentManager().findFragmentByTag("PLUS_FRAGMENT");
        // The fragment tagged f1 inside the sheet holds the plus offer; its left button starts the
        // trial.
        FragmentPlusBaseBinding plus = DataBindingUtil.findBinding(sheet.getChildFragmentManager().findFragmentByTag("f1").requireView());
        plus.leftButton.performClick();
        // Overlay permission denied before the limits tab is opened again.
        ShadowSettings.setCanDrawOverlays(false);
        ScreenTimeMainActivity activity = openLimitsTab();
        View add = activity.findViewById(R.id.btnAddLimit);
        add.performClick();
        ShadowLooper.idleMainLooper();
        // Without the overlay permission, Add Limit shows a permission alert instead of the option
        // sheet.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.layoutMenuOptions)).getChildCount());
        ShadowDialog.getLatestDialog().dismiss();

        // With the permission granted, the same button shows the sheet, and its limit-apps row
        // opens the app chooser.
        ShadowSettings.setCanDrawOverlays(true);
        add.performClick();
        ShadowLooper.idleMainLooper();
        key(activity.findViewById(R.id.layoutMenuOptions), app.getString(R.string.limit_apps)).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView apps = onPage(activity, R.id.recyclerView);
        await("the apps", () -> apps.getChildCount() == 1);
        View next = onPage(activity, R.id.btnNext);
        // Next stays off until an app is chosen.
        assertTrue(!next.isEnabled());
        apps.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        next.performClick();
        ShadowLooper.idleMainLooper();
        NumberPicker hours = onPage(activity, R.id.hourPicker);
        hours.setValue(2);
        // As in setLimitInEditor, the listener is called by hand after setValue.
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, 0, 2);
        onPage(activity, R.id.btnSave).performClick();
        await("the list", () -> ScreenTimeMainActivityTest.page(activity) instanceof LimitListFragment
                && ((ViewGroup) onPage(activity, R.id.limitList)).getChildCount() == 1);
        // 2 hours show as "2 hr" and are stored as 7200 seconds.
        assertEquals("2 hr", ((TextView) onPage(activity, R.id.textTime)).getText().toString());
        List<AppLimit> limits = new ArrayList<>();
        db(db -> limits.addAll(db.appLimitDao().getAll()));
        assertEquals("com.example.game", limits.get(0).getPackages());
        assertEquals(7200, limits.get(0).getLimitTime());
    }

    /**
     * Looks only inside the view of the page the nav host shows now.
     */
    private static <T extends View> T onPage(ScreenTimeMainActivity activity, int id) {
        return ScreenTimeMainActivityTest.page(activity).requireView().findViewById(id);
    }

    private static ScreenTimeMainActivity openLimitsTab() {
        ScreenTimeMainActivity activity = ScreenTimeMainActivityTest.open();
        // radioTheme is the limits tab.
        activity.findViewById(R.id.radioTheme).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
