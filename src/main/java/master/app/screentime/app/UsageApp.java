/*
 * Application entry point that sets up the shared services once per process start. onCreate
 * initializes the image loader and ad manager, then publishes the application, the context and the
 * Firebase Remote Config instance through UsageAppKt for the rest of the code. It then configures
 * Remote Config, records the first run, initializes both ad SDKs and checks purchases and the
 * old-limit state. Last, it enqueues two category workers that need a network connection. The
 * class is also the WorkManager configuration provider.
 */
package master.app.screentime.app;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Collections;
import java.util.List;

import master.app.screentime.R;
import master.app.screentime.plus.BillingManager;
import master.app.screentime.modules.ad.AdManager;
import master.app.screentime.modules.ad.AppOpenManager;
import master.app.screentime.modules.adfancy.ImageLoader;
import master.app.screentime.utils.FeatureFlags;
import master.app.screentime.worker.QueryCategoryDisplayLabelWorker;
import master.app.screentime.worker.QueryPackageCategoryWorker;

public final class UsageApp extends Application implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();

        ImageLoader.init(getApplicationContext());
        AdManager.getInstance().init(getApplicationContext());

        // Later steps read these through UsageAppKt, so they must be set before
        // requireRemoteConfig, recordFirstRun and the checks below run.
        UsageAppKt.setApplication(this);
        UsageAppKt.setAppContext(getApplicationContext());
        UsageAppKt.setRemoteConfig(FirebaseRemoteConfig.getInstance());

        FirebaseRemoteConfigSettings.Builder configSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // Remote Config fetches from the server at most once per 3600 seconds (one hour), and the
        // XML defaults supply values before any fetch.
        configSettingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings firebaseConfigSettings = configSettingsBuilder.build();
        UsageAppKt.requireRemoteConfig().setConfigSettingsAsync(firebaseConfigSettings);
        UsageAppKt.requireRemoteConfig().setDefaultsAsync(R.xml.remote_config_defaults);

        UsageAppKt.recordFirstRun();

        // Audience Network settings are applied here, before its initialize call further down.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);

        // Any exception from the Google ad setup is caught and dropped, so startup still goes on
        // to billing, the other ad network and the workers.
        try {
            RequestConfiguration.Builder requestConfigurationBuilder = new RequestConfiguration.Builder();
            List<String> testDeviceIds = Collections.singletonList("YOUR_TEST_DEVICE_ID");
            requestConfigurationBuilder.setTestDeviceIds(testDeviceIds);
            MobileAds.setRequestConfiguration(requestConfigurationBuilder.build());
            MobileAds.initialize(this, AdInitListener.INSTANCE);
        } catch (Exception exception) {
        }

        BillingManager.INSTANCE.checkPurchase();
        UsageAppKt.checkIsOldLimitUser();

        AudienceNetworkAds.initialize(this);

        // The app-open ad manager is created only when the feature flag is on; this method keeps
        // no reference to it.
        if (FeatureFlags.isAppOpenEnabled()) {
            new AppOpenManager(this);
        }

        // Once a start, when online: the categories of the apps and their labels in the user's language.
        Constraints online = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // KEEP leaves a job with the same unique name in place if it is already queued or running,
        // so repeated starts do not stack copies.
        WorkManager.getInstance(this).enqueueUniqueWork("query_category_label", ExistingWorkPolicy.KEEP,
                new OneTimeWorkRequest.Builder(QueryCategoryDisplayLabelWorker.class).setConstraints(online).build());
        WorkManager.getInstance(this).enqueueUniqueWork("query_package_category", ExistingWorkPolicy.KEEP,
                new OneTimeWorkRequest.Builder(QueryPackageCategoryWorker.class).setConstraints(online).build());
    }

    /** WorkManager starts on its first use with this configuration. */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Uses the default settings: no custom worker factory or executor is set.
        return new Configuration.Builder().build();
    }
}
