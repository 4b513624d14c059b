// Stand-in for Play Billing Library 4.x's BillingResult (served only as an AAR): the response code the
// code reads.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
