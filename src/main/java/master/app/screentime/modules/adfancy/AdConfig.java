/*
 * Holds one ad placement's settings, read from Firebase Remote Config. Companion.loadConfig
 * fetches the string stored under the placement key, parses it as JSON and fills three network
 * flags and two unit ids. AdLoader then uses the availability checks to decide which network to
 * try.
 */
package master.app.screentime.modules.adfancy;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

public final class AdConfig {
    private String admobId;
    private boolean admobEnabled;

    private String facebookId;
    private boolean facebookEnabled;
    private boolean fancyEnabled;

    /**
     * A network counts as available only when its flag is on and its unit id is non-empty. The
     * null id left after a parse failure also counts as empty.
     */
    public boolean isAdmobAvailable() {
        return admobEnabled && !TextUtils.isEmpty(admobId);
    }

    public boolean isFacebookAvailable() {
        return facebookEnabled && !TextUtils.isEmpty(facebookId);
    }

    public boolean isFancyEnabled() {
        return fancyEnabled;
    }

    public String getAdmobId() {
        return admobId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    /**
     * Only Companion.loadConfig can reach the private flag setters, because nested classes may use
     * the enclosing class's private members. The id setters stay public.
     */
    private void setAdmobEnabled(boolean enabled) {
        admobEnabled = enabled;
    }

    private void setFacebookEnabled(boolean enabled) {
        facebookEnabled = enabled;
    }

    private void setFancyEnabled(boolean enabled) {
        fancyEnabled = enabled;
    }

    public final void setAdmobId(String id) {
        admobId = id;
    }

    public final void setFacebookId(String id) {
        facebookId = id;
    }


    public static final class Companion {
        private Companion() {
        }

        public final AdConfig loadConfig(final String id) {
            AdConfig adConfig = new AdConfig();

            // A failure anywhere in this block is swallowed. That leaves every flag false and both
            // ids null, for example when the stored value is not a JSON object, so no network
            // reports available.
            try {
                String strConfig = FirebaseRemoteConfig.getInstance().getString(id);
                JSONObject jsonObj = new JSONObject(strConfig);
                // Missing keys fall back to false or an empty id. For example, {"admob":true} on
                // its own still leaves AdMob unavailable, because admob_id comes back empty.
                adConfig.setAdmobEnabled(jsonObj.optBoolean("admob", false));
                adConfig.setAdmobId(jsonObj.optString("admob_id", ""));
                adConfig.setFacebookEnabled(jsonObj.optBoolean("facebook", false));
                adConfig.setFacebookId(jsonObj.optString("facebook_id", ""));
                adConfig.setFancyEnabled(jsonObj.optBoolean("fancy", false));
            } catch (Exception e) {
            }

            return adConfig;
        }

    }

    public static final Companion Companion = new Companion();
}
