// Stand-in for the AdMob SDK (an ad service, not rebuilt here). It answers as the network would for
// a unit ID it serves: loadAd reports the ad loaded; show() logs the unit ID and, as no one is there
// to close the ad, reports it closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Logs and reports the ad closed even when isLoaded() is false, whereas the SDK shows nothing
     * then.
     */
    public void show() {
        loaded = false;
        Log.i("AdMob", "interstitial shown: " + adUnitId);
        adListener.onAdClosed();
    }
}
