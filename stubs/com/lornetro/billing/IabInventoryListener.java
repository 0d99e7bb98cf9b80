// Stand-in for the billing helper's purchase-flow callback; purchase is null when it failed.
package com.lornetro.billing;

public interface IabInventoryListener {
    void onIabPurchaseFinished(boolean success, IabPurchase purchase);
}
