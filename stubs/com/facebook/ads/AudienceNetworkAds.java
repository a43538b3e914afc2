/* Stand-in for the Audience Network SDK's entry point (the ad service can't run here): nothing to set up. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
