package master.app.screentime.worker;

import master.app.screentime.database.AppInfo;

/** Rows of app_info for packages that the app-info server does not know. */
final class PackageEntityFactory {

    /**
     * Not instantiable. The class holds only the static factory.
     */
    private PackageEntityFactory() {
    }

    /** A row with no details, filed under the OTHER category, so the package is not asked for again. */
    static AppInfo createEmpty(String packageName) {
        // Blank strings for the details.
        return new AppInfo(packageName, "", "OTHER", "", 0);
    }
}
