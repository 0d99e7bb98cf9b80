// Stand-in for a purchase record of the store.
package com.lornetro.billing;

public class IabPurchase {

    private final String sku;
    private final String developerPayload;

    public IabPurchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
