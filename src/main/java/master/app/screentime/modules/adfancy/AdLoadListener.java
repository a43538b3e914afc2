package master.app.screentime.modules.adfancy;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Receives AdLoader results. onAdFailed carries only AdMob error codes. Every method is a no-op
 * until overridden.
 */
public interface AdLoadListener {
    default void onAdLoaded(UnifiedNativeAd unifiedNativeAd) {
    }

    default void onAdFailed(int errorCode) {
    }

    default void onAdImpression() {
    }

    default void onAdClicked() {
    }

    default void onFancyAdLoaded(AdItem adItem) {
    }

    default void onFacebookAdLoaded(NativeAd facebookAd) {
    }

    default void onFancyAdFailed() {
    }
}
