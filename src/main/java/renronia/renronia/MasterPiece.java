/*
 * Loads a full-screen interstitial ad for the id held in Consts.ad2_fbad and shows it as soon as
 * loading finishes. Every call clears Consts.showFlag first, so MyListActivity.onResume stops
 * asking for another ad until a list click sets the flag again.
 */
package renronia.renronia;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class MasterPiece {


   /**
    * The flag is cleared even when the id is unusable; an id must have more than two characters
    * after trimming, so a value such as "ab" skips the ad.
    */
   public static void loadMasterPiece(Activity myActivity){
        Consts.showFlag=false;
        if (Consts.ad2_fbad!=null && Consts.ad2_fbad.trim().length()>2){
            final InterstitialAd interstitialAd = new InterstitialAd(myActivity, Consts.ad2_fbad);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    // Interstitial ad failed to load
                    Log.d("Error","Error");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    // Show the ad

                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                }
            });
            // Loading is asynchronous; the ad only appears later from onAdLoaded, and a failed
            // load just writes a debug log entry.
            interstitialAd.loadAd();
        }

    }

}
