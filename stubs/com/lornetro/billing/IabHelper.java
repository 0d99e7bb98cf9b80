// Stand-in for the store's in-app billing helper. No store can be reached here: setup succeeds,
// the inventory owns nothing and every purchase flow ends unpaid.
package com.lornetro.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public class IabHelper {

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(IabSetupListener listener) {
        listener.onIabSetupFinished(true, "Setup successful.");
    }

    public void queryInventoryAsync(IabPurchaseListener listener) {
        listener.onQueryInventoryFinished(true, Collections.<IabPurchase>emptyList());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   IabInventoryListener listener, String developerPayload) {
        listener.onIabPurchaseFinished(false, null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
