/* Stand-in for AdMob's initialization status (see MobileAds). */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
