// Stand-in for Play Billing Library 4.x's BillingFlowParams (served only as an AAR).
package com.android.billingclient.api;

/**
 * Holds the product set on its Builder; build() here accepts none being set, where the library
 * throws IllegalArgumentException.
 */
public class BillingFlowParams {
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
