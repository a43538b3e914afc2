/*
 * Writes one PackageInfoResponse into the app-info table. It is a Function0 so it can be passed to
 * runInTransaction, whose invoke call leads to apply. Matched records are stored through
 * toDatabaseEntity, and each package the server had no result for gets the entity from
 * PackageEntityFactory.createEmpty. Either list may be null and is then skipped.
 */
package master.app.screentime.worker;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import master.app.screentime.database.AppDatabase;
import master.app.screentime.database.AppInfo;

final class ApplyQueryResultAction implements Function0<Unit> {
    private final PackageInfoResponse response;

    ApplyQueryResultAction(PackageInfoResponse response) {
        this.response = response;
    }

    public final void apply() {
        Iterable<AppInfoOfficial> officialAppInfos = response.getData();
        if (officialAppInfos != null) {
            ArrayList<AppInfo> appInfos = new ArrayList<>();
            // All entities for a list are built before any of them is inserted.
            for (AppInfoOfficial x : officialAppInfos) {
                appInfos.add(x.toDatabaseEntity());
            }
            for (AppInfo p : appInfos) {
                AppDatabase.getInstance().appInfoDao().insert(p);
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
    }

    @Override
    public Unit invoke() {
        apply();
        return Unit.INSTANCE;
    }
}
