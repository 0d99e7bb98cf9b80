/*
 * Looks through the purchases returned by the inventory query for the sku_unlock product. On a
 * match it sets the activity's subscribed flag and records the ads as removed.
 */
package com.lornetro.surahrehmanurdu;

import com.lornetro.billing.IabPurchase;
import com.lornetro.billing.IabPurchaseListener;

import java.util.List;

/**
 * Answers the inventory query: a remove-ads purchase made before makes the app ad-free.
 */
public class PurchaseCompleteListener implements IabPurchaseListener {

    private final RemoveAdsActivity activity;

    public PurchaseCompleteListener(RemoveAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(boolean success, List<IabPurchase> owned) {
        // When the query fails, only an error is logged and the ad state is left as it was.
        if (!success) {
            activity.logError("Failed to query inventory");
            return;
        }
        // The loop returns at the first match, so duplicates of the product act only once; when no
        // purchase matches, nothing changes.
        for (IabPurchase purchase : owned) {
            if ("sku_unlock".equals(purchase.getSku())) {
                activity.subscribed = true;
                activity.markAdsRemoved();
                return;
            }
        }
    }
}
