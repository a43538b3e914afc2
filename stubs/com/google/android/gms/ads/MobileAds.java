/*
 * Stand-in for the AdMob SDK's entry point (the ad service can't run here): keeps the request
 * configuration and reports initialization complete at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Called synchronously here; AdMob reports completion later.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
