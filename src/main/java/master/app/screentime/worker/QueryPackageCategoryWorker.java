/*
 * WorkManager job that fills the app-info table with server-provided category data for the apps on
 * the device. doWork chooses between two paths. queryPackageInfoFromServer clears the table and
 * reloads every launcher app, applying the reply inside a transaction. The incremental branch
 * sends only installed or used packages that have no row yet and inserts the reply directly. Both
 * paths post a PackageListRequest to the query_package_info endpoint, storing matched records via
 * toDatabaseEntity and unmatched names via PackageEntityFactory.createEmpty.
 */
package master.app.screentime.worker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.List;

import master.app.screentime.app.UsageAppKt;
import master.app.screentime.database.AppDatabase;
import master.app.screentime.database.AppInfo;
import master.app.screentime.utils.EventTracker;
import master.app.screentime.utils.Logger;
import master.app.screentime.utils.NetworkClient;
import master.app.screentime.utils.Prefs;

public final class QueryPackageCategoryWorker extends Worker {
    public QueryPackageCategoryWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Collects the package of every activity that answers a MAIN intent in the LAUNCHER category,
     * in the order the package manager returns them.
     */
    private List<String> queryInstalledPackages() {
        final Context context = UsageAppKt.getApplication().getApplicationContext();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        List<String> installedPackages = new ArrayList<>();
        for (final ResolveInfo res : pkgAppsList) {
            installedPackages.add(res.activityInfo.packageName);
        }
        return installedPackages;
    }

    /** The app-info server; the "app_info_server" setting points the queries at another one. */
    private String appInfoServer() {
        return Prefs.get(getApplicationContext(), "app_info_server", "https://api.appinfo.example:8080");
    }

    /**
     * Picks the doWork path; returning false sends every run down the incremental branch.
     */
    private boolean isServerQueryEnabled() {
        return false;
    }

    private void queryPackageInfoFromServer() {
        List<String> installedPackages = queryInstalledPackages();
        PackageListRequest request = new PackageListRequest();
        request.getPackages().addAll(installedPackages);

        // With no launcher apps, it returns without contacting the server or touching the table.
        if (request.getPackages().size() == 0) {
            return;
        }

        for (String packageName : installedPackages) {
            Logger.debug("query_worker", "----> " + packageName);
        }
        PackageInfoResponse response = NetworkClient.postJson(
                appInfoServer() + "/query_package_info", request, PackageInfoResponse.class);
        if (response != null) {
            Logger.debug("query_worker",
                    "response code: " + response.getCode() + "  " + response.getErrorMessage());

            // The table is cleared only after a non-null reply; ApplyQueryResultAction then
            // refills it inside runInTransaction.
            AppDatabase.getInstance().appInfoDao().deleteAll();
            Iterable<AppInfoOfficial> data = response.getData();
            if (data != null) {
                for (AppInfoOfficial p : data) {
                    Logger.debug("query_worker", "====> " + p.getPackageName());
                }
            }
            AppDatabase.getInstance().runInTransaction(new ApplyQueryResultAction(response));
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.debug("query_worker", "start query packages");

        if (isServerQueryEnabled()) {
            queryPackageInfoFromServer();
        } else {
            Iterable<String> installedPackages = queryInstalledPackages();

            AppDatabase appDatabase = AppDatabase.getInstance();
            Iterable<String> usedPackages = appDatabase.appUsageDao().getDistinctPackageNames();
            // Packages that already have a row are left out of the request; each contains call
            // scans this list.
            List<String> packagesWithInfo = appDatabase.appInfoDao().getAllPackageNames();

            PackageListRequest request = new PackageListRequest();
            // The request combines installed launcher apps and packages found in usage records,
            // each filtered against packagesWithInfo.
            for (String packageName : installedPackages) {
                if (!packagesWithInfo.contains(packageName)) {
                    request.getPackages().add(packageName);
                }
            }
            for (String packageName : usedPackages) {
                if (!packagesWithInfo.contains(packageName)) {
                    request.getPackages().add(packageName);
                }
            }

            // Example: if every installed and used package already has a row, the request is empty
            // and the job succeeds without a network call.
            if (request.getPackages().size() == 0) {
                Logger.debug("query_worker", "no packages found");
                return Result.success();
            }

            PackageInfoResponse response = NetworkClient.postJson(
                    appInfoServer() + "/query_package_info", request, PackageInfoResponse.class);
            if (response == null) {
                EventTracker.track("app_category_loaded");
                // A null reply returns retry, so WorkManager schedules the job to run again.
                return Result.retry();
            }
            Logger.debug("query_worker", "response code: " + response.getCode() + "  " +
                    response.getErrorMessage());

            // Unlike the full-refresh path, these inserts are not wrapped in a transaction, and
            // each stored row is logged with its category.
            Iterable<AppInfoOfficial> officialAppInfos = response.getData();
            if (officialAppInfos != null) {
                ArrayList<AppInfo> appInfos = new ArrayList<>();
                for (AppInfoOfficial x : officialAppInfos) {
                    appInfos.add(x.toDatabaseEntity());
                }
                for (AppInfo p : appInfos) {
                    AppDatabase.getInstance().appInfoDao().insert(p);
                    Logger.debug("query_worker", p.getPackageName() + " - " + p.getCategory());
                }
            }

            Iterable<String> noResultPackages = response.getNoResultPackages();
            if (noResultPackages != null) {
                ArrayList<AppInfo> appInfos = new ArrayList<>();
                for (String x : noResultPackages) {
                    appInfos.add(PackageEntityFactory.createEmpty(x));
                }
                for (AppInfo p : appInfos) {
                    AppDatabase.getInstance().appInfoDao().insert(p);
                }
            }

            EventTracker.track("app_category_loaded");
        }
        return Result.success();
    }
}
