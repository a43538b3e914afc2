/*
 * Runs the two category workers by hand against LocalServer and checks what they write. One stores
 * each launcher app's category, which getCategoryTotals then uses to group usage; the other stores
 * category labels in the device's language. runWorker starts the server, records the two reload
 * broadcasts in order, builds the worker through its (Context, WorkerParameters) constructor and
 * runs doWork on a background thread. background runs blocking database calls the same way.
 */
package master.app.screentime.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import master.app.screentime.database.AppCategory;
import master.app.screentime.database.AppDatabase;
import master.app.screentime.database.AppUsage;
import master.app.screentime.database.AppUsageEntity;
import master.app.screentime.server.LocalServer;
import master.app.screentime.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class CategoryWorkersTest {
    private static final long DAY = 1_000_000_000_000L; // 9 September 2001
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver that runWorker registers, in the order of delivery.
     */
    private final List<String> broadcasts = new ArrayList<>();

    /** Runs the worker as WorkManager's thread does, after the local server has taken the app's server settings. */
    private ListenableWorker.Result runWorker(Class<? extends Worker> type) throws Exception {
        LocalServer.start(app);
        IntentFilter reloads = new IntentFilter("app_category_loaded");
        reloads.addAction("app_display_label_loaded");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, reloads);
        // The worker gets no input data and no tags.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, null, null, null, null, null);
        Worker worker = type.getConstructor(Context.class, WorkerParameters.class).newInstance(app, parameters);
        ListenableWorker.Result result = background(worker::doWork);
        // Delivers the local broadcasts the worker sent before the result is returned.
        ShadowLooper.idleMainLooper();
        return result;
    }

    private static <T> T background(Callable<T> job) throws Exception {
        // Uses a new single-thread executor for each call; get() blocks until the job ends and
        // wraps any exception it throws in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    private void installLauncherApp(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    @Test
    public void launcherAppsGetTheServersCategoriesAndTheReportGroupsTheirUsageByThem() throws Exception {
        // the start leaves both workers to WorkManager, waiting for a network
        for (String work : new String[] {"query_package_category", "query_category_label"}) {
            // Each unique work name has one entry, which is still ENQUEUED when the test starts.
            assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosForUniqueWork(work).get().get(0).getState());
        }
        installLauncherApp("com.example.chat");
        installLauncherApp("com.example.notes");
        installLauncherApp("org.example.unknown");
        AppDatabase db = AppDatabase.getInstance();
        background(() -> {
            // The chat has 10 min at DAY, the notes app 5 min an hour later, and the unknown app 1
            // min two hours later.
            db.appUsageDao().insert(new AppUsage("c1", "com.example.chat", DAY, 600_000L),
                    new AppUsage("n1", "com.example.notes", DAY + 3_600_000L, 300_000L),
                    new AppUsage("u1", "org.example.unknown", DAY + 7_200_000L, 60_000L));
            return null;
        });

        assertEquals(ListenableWorker.Result.success(), runWorker(QueryPackageCategoryWorker.class));

        // Each of the three installed launcher packages now has an app info row.
        assertTrue(background(() -> db.appInfoDao().getAllPackageNames())
                .containsAll(List.of("com.example.chat", "com.example.notes", "org.example.unknown")));
        // The suspend DAO call is made from Java through runBlocking, on Dispatchers.IO.
        List<AppUsageEntity> totals = BuildersKt.runBlocking(Dispatchers.getIO(),
                (scope, continuation) -> db.appUsageDao().getCategoryTotals(DAY, DAY + 86_400_000L, continuation));
        List<String> report = new ArrayList<>();
        for (AppUsageEntity total : totals) {
            report.add(total.getCategory() + "=" + total.getDuration());
        }
        // Largest total first: the chat's 600000 ms under SOCIAL, the notes app's 300000 under
        // PRODUCTIVITY, and the unknown package's 60000 under OTHER.
        assertEquals(List.of("SOCIAL=600000", "PRODUCTIVITY=300000", "OTHER=60000"), report);
        // Exactly one broadcast is sent, and no label reload.
        assertEquals(List.of("app_category_loaded"), broadcasts);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aGermanDeviceGetsTheStoresGermanCategoryLabels() throws Exception {
        assertEquals(ListenableWorker.Result.success(), runWorker(QueryCategoryDisplayLabelWorker.class));

        Map<String, String> labels = new HashMap<>();
        for (AppCategory category : background(() -> AppDatabase.getInstance().categoryDao().getAll())) {
            labels.put(category.getKey(), category.getDisplayLabel());
        }
        assertEquals("Soziale Netzwerke", labels.get("SOCIAL"));
        assertEquals("Kunst & Design", labels.get("ART_AND_DESIGN"));
        assertEquals("Spiele", labels.get("GAME"));
        // OTHER keeps an English label here.
        assertEquals("Other", labels.get("OTHER"));
        assertFalse(labels.containsKey("GAME_ACTION")); // an alias of GAME
        // The locale that the stored labels were fetched for.
        assertEquals("de_DE", Prefs.get(app, "category_locale_v2", ""));
        assertEquals(List.of("app_display_label_loaded"), broadcasts);
    }
}
