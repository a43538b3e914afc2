package master.app.screentime.modules.adfancy;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.k;

/**
 * Receives AdLoader results. onAdFailed carries only AdMob error codes.
 */
public interface AdLoadListener {
    void onAdLoaded(k unifiedNativeAd);

    void onAdFailed(int errorCode);

    void onAdImpression();

    void onAdClicked();

    void onFancyAdLoaded(AdItem adItem);

    void onFacebookAdLoaded(NativeAd facebookAd);

    void onFancyAdFailed();
}
