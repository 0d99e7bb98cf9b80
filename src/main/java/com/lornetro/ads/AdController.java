/*
 * Holds one lazily created interstitial for the whole process, built on the application context so
 * that no activity is kept alive. Showing an ad is always followed by a load request, so an ad is
 * fetched for the next time.
 */
package com.lornetro.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One interstitial for the whole app: loaded at start, shown on request, and loaded again after
 * each showing.
 */
public class AdController {

    private static AdController instance;
    private final InterstitialAd interstitialAd;

    private AdController(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized AdController getInstance(Context context) {
        if (instance == null) {
            instance = new AdController(context.getApplicationContext());
        }
        return instance;
    }

    public void loadInterstitial() {
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        // Runs even when nothing was shown, so a failed earlier load is retried; the isLoaded
        // check inside avoids a second request while an ad is ready.
        loadInterstitial();
    }
}
