// Stand-in for Play Billing Library 4.x's PurchasesResponseListener (served only as an AAR).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
