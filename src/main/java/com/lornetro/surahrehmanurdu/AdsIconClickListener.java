package com.lornetro.surahrehmanurdu;

import android.content.Intent;
import android.view.View;

/**
 * The main screen's toolbar ads icon opens the remove-ads offer.
 */
public class AdsIconClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public AdsIconClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, RemoveAdsActivity.class));
    }
}
