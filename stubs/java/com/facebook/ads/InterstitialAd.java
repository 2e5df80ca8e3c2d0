/* Plain stand-in for the ad network's interstitial ad: it loads and shows nothing. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }
}
