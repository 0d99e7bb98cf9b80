package com.lornetro.surahrehmanurdu;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * A screen's banner listener: the banner shows once an ad has loaded and gives its room back when
 * none can be had.
 */
public class AdLoadListener extends AdListener {

    private final Activity activity;

    public AdLoadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.findViewById(R.id.adView).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.findViewById(R.id.adView).setVisibility(View.GONE);
    }
}
