package com.lornetro.surahrehmanurdu;

import com.lornetro.billing.IabSetupListener;

/**
 * Billing set up: the upgrade button becomes usable and the owned purchases are looked up.
 */
public class SetupFinishedListener implements IabSetupListener {

    private final RemoveAdsActivity activity;

    public SetupFinishedListener(RemoveAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(boolean success, String message) {
        if (!success) {
            activity.logError("Problem setting up in-app billing: " + message);
            return;
        }
        activity.setupDone = true;
        activity.upgradeButton.setClickable(true);
        activity.iabHelper.queryInventoryAsync(activity.purchaseListener);
    }
}
