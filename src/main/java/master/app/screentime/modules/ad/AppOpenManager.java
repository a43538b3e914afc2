package master.app.screentime.modules.ad;

import android.app.Application;

/** App-open ads; only made when FeatureFlags.isAppOpenEnabled(). */
public final class AppOpenManager {

    /**
     * Holds the application, which outlives any screen.
     */
    private final Application application;

    public AppOpenManager(Application application) {
        this.application = application;
    }
}
