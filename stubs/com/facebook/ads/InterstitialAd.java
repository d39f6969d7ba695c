// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here). It answers as
// the network would for a placement it serves: loadAd reports the ad loaded; show() logs the ID.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        adListener.onAdLoaded(this);
    }

    /**
     * Calls no listener, unlike the SDK, which reports onInterstitialDisplayed and
     * onInterstitialDismissed.
     */
    public void show() {
        Log.i("AudienceNetwork", "interstitial shown: " + placementId);
    }
}
