/* Stand-in for AdMob's ad event callbacks (see AdLoader): every event is a no-op until overridden. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
