// Stand-in for the billing helper's inventory-query callback: the purchases the user owns.
package com.lornetro.billing;

import java.util.List;

public interface IabPurchaseListener {
    void onQueryInventoryFinished(boolean success, List<IabPurchase> owned);
}
