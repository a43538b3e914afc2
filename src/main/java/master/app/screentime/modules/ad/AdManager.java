package master.app.screentime.modules.ad;

import android.content.Context;

/** Keeps the ad state of the app's screens. */
public final class AdManager {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final AdManager INSTANCE = new AdManager();

    private Context appContext;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton never holds an activity.
        appContext = context.getApplicationContext();
    }

    /** A screen may load its ad once the app has set the ads up (init). */
    public boolean canLoadAd() {
        // Stays false until init has run.
        return appContext != null;
    }
}
