package master.app.screentime.utils;

/** Build-time switches for the ad features. */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    /**
     * Fixed values; changing a switch needs a new build.
     */
    public static boolean isAppOpenEnabled() {
        return false;
    }

    public static boolean isAdsEnabled() {
        return true;
    }
}
