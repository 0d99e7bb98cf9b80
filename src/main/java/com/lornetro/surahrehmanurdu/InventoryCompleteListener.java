/*
 * Takes the result of a remove-ads purchase and updates RemoveAdsActivity. A failure clears its
 * purchasePending flag and shows a toast. A success passes the purchase to handlePurchase and then
 * records the ads as removed.
 */
package com.lornetro.surahrehmanurdu;

import com.lornetro.billing.IabInventoryListener;
import com.lornetro.billing.IabPurchase;

/**
 * The purchase flow's answer: a completed purchase removes the ads for good.
 */
public class InventoryCompleteListener implements IabInventoryListener {

    private final RemoveAdsActivity activity;

    public InventoryCompleteListener(RemoveAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(boolean success, IabPurchase purchase) {
        if (!success) {
            activity.purchasePending = false;
            activity.showToast("Purchase not completed");
            return;
        }
        activity.handlePurchase(purchase);
        activity.markAdsRemoved();
    }
}
