/*
 * Loads one native ad for a placement through a fixed fallback chain: Facebook first, then AdMob,
 * then an item from FancyAdRepository. Each step runs only when the step before it is disabled in
 * AdConfig or reports an error. The config is read once, in the constructor. Every result, click
 * and impression is forwarded to the single listener, and null checks make that listener optional.
 * Set the listener before calling load, otherwise early callbacks are dropped.
 */
package master.app.screentime.modules.adfancy;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import master.app.screentime.utils.Logger;

public final class AdLoader {
    private final String adPlaceId;
    private final Context appContext;
    private final AdConfig adConfig;
    /**
     * Read at callback time, not captured at load, so replacing it mid-load redirects later
     * callbacks and null silently discards them.
     */
    private AdLoadListener listener;

    public AdLoader(final Context context, final String adPlaceId) {
        appContext = context;
        this.adPlaceId = adPlaceId;
        // The config is snapshotted here into a final field. A loader never sees Remote Config
        // values that change after it is constructed.
        this.adConfig = AdConfig.Companion.loadConfig(adPlaceId);
    }

    public final void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Always starts the chain at Facebook. Calling load again starts another independent chain,
     * and nothing here cancels an earlier one.
     */
    public final void load() {
        Logger.log("ad_fancy", "[" + adPlaceId + "]load facebook " + adConfig.getFacebookId() + " " + adConfig.getAdmobId());
        loadFacebook();
    }

    /**
     * Second link of the chain; it hands straight to loadFancy when AdMob is unavailable. On an
     * AdMob failure the listener first gets onAdFailed with the error code, and the chain then
     * still moves on to loadFancy. A listener can therefore see a failure followed by a fancy
     * result.
     */
    private void loadAdmob() {

        if (!adConfig.isAdmobAvailable()) {
            Logger.log("ad_fancy", "[" + adPlaceId + "]load admob disable");
            loadFancy();
            return;
        }
        Log.d("ad_fancy", "[" + adPlaceId + "]load admob " + adConfig.getAdmobId());
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(appContext, adConfig.getAdmobId());
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public final void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.log("ad_fancy", "[" + adPlaceId + "]onAdFailedToLoad " + errorCode);
                if (listener != null) {
                    listener.onAdFailed(errorCode);
                }
                loadFancy();
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdImpression() {
                if (listener != null) {
                    listener.onAdImpression();
                }
            }
        });

        // Places the AdChoices icon in the top-right corner of the native ad.
        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
        optionsBuilder.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT);
        builder.withNativeAdOptions(optionsBuilder.build());

        // The request registers the listed device hashes as test devices, so those devices receive
        // test ads.
        builder.build().loadAd(Companion.buildAdRequest());
    }

    /**
     * First link of the chain; a disabled config or an onError call moves on to loadAdmob. The
     * listener captures the local nativeAd, so onFacebookAdLoaded receives that same object rather
     * than the callback's Ad parameter.
     */
    private void loadFacebook() {

        if (!adConfig.isFacebookAvailable()) {
            Logger.log("ad_fancy", "[" + adPlaceId + "]load facebook disable");
            loadAdmob();
            return;
        }

        Logger.log("ad_fancy", "[" + adPlaceId + "]load facebook " + adConfig.getFacebookId());
        // Instantiate a NativeAd object.
        NativeAd nativeAd = new NativeAd(appContext, adConfig.getFacebookId());

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Logger.log("ad_fancy", "[" + adPlaceId + "]onMediaDownloaded");
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // adError is checked for null before use, so a missing error logs "null - null".
                Logger.log("ad_fancy", "[" + adPlaceId + "]" + (adError != null ? adError.getErrorCode() : null) + " - " + (adError != null ? adError.getErrorMessage() : null));
                // Native ad failed to load
                loadAdmob();
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                // Native ad is loaded and ready to be displayed
                Logger.log("ad_fancy", "[" + adPlaceId + "]facebook onAdLoaded");
                if (listener != null) {
                    listener.onFacebookAdLoaded(nativeAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                if (listener != null) {
                    listener.onAdImpression();
                }
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Last link of the chain. When fancy is disabled this step issues no callback, so after
     * earlier failures the listener may hear nothing more. Otherwise a non-null repository item
     * goes to onFancyAdLoaded, and a null item goes to onFancyAdFailed.
     */
    private void loadFancy() {
        if (!adConfig.isFancyEnabled()) {
            Logger.log("ad_fancy", "[" + adPlaceId + "]load fancy disable");
            return;
        }

        AdItem adItem = FancyAdRepository.INSTANCE.nextAd(appContext);
        if (adItem != null) {
            Logger.log("ad_fancy", "[" + adPlaceId + "] fancy ad loaded.");
            if (listener != null) listener.onFancyAdLoaded(adItem);
        } else {
            if (listener != null) listener.onFancyAdFailed();
            Logger.log("ad_fancy", "[" + adPlaceId + "] fancy ad load failed.");
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Private, yet reachable from AdLoader.loadAdmob through Companion, because the enclosing
         * class can use private members of its nested classes.
         */
        private final AdRequest buildAdRequest() {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("307587EB3E2AC8B863F921CE27FCDEB7");
            builder.addTestDevice("9FC7EB4F703DF14981BCE6255C9AF4B8");
            builder.addTestDevice("C5A1309FA9B6EDE74E9AEE93B7D2FFCF");
            builder.addTestDevice("8B85526030B5E6BC7AAEBC35407D9FEA");
            builder.addTestDevice("B0D229C81D79FEFE8677F9FAAF4DD610");
            return builder.build();
        }
    }

    static {
        // Created once when the class loads, giving instances access to buildAdRequest.
        Companion = new Companion();
    }

    public static final Companion Companion;
}
