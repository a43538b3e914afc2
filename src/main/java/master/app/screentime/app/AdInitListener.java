/*
 * Singleton callback passed to MobileAds.initialize; when ad initialization completes it only
 * writes a debug log line and does not look at the returned status.
 */
package master.app.screentime.app;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class AdInitListener implements OnInitializationCompleteListener {

    public static final AdInitListener INSTANCE = new AdInitListener();

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        Log.d("ad_test", "mobile ad initialize done.");
    }
}
