// Stand-in for the AdMob SDK (an ad service, not rebuilt here): the listener callbacks the app overrides.
package com.google.android.gms.ads;

/**
 * Lacks onAdFailedToLoad and onAdOpened, which the SDK's AdListener has.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
