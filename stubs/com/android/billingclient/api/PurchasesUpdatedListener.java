// Stand-in for Play Billing Library 4.x's PurchasesUpdatedListener (served only as an AAR).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
