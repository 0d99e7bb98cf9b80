// Stand-in for the billing helper's setup callback.
package com.lornetro.billing;

public interface IabSetupListener {
    void onIabSetupFinished(boolean success, String message);
}
