/* Stand-in for an Audience Network ad (the ad service can't run here; see NativeAd). */
package com.facebook.ads;

public interface Ad {
}
