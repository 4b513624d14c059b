// Stand-in for Play Billing Library 4.x's ConsumeResponseListener (served only as an AAR).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
