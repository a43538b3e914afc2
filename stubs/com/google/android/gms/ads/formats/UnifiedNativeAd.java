/* Stand-in for an AdMob unified native ad (see AdLoader): the plain assets the stand-in loader made. */
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final String headline;
    private final String callToAction;
    private final String store;
    private final String advertiser;
    private final Double starRating;
    private final NativeAd.Image icon;

    public UnifiedNativeAd(String headline, String callToAction, String store, String advertiser,
                           Double starRating, NativeAd.Image icon) {
        this.headline = headline;
        this.callToAction = callToAction;
        this.store = store;
        this.advertiser = advertiser;
        this.starRating = starRating;
        this.icon = icon;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getStore() {
        return store;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public Double getStarRating() {
        return starRating;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    /** The stand-in's assets are plain values, so there is nothing to release. */
    public void destroy() {
    }
}
