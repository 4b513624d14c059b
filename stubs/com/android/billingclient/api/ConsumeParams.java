// Stand-in for Play Billing Library 4.x's ConsumeParams (served only as an AAR).
package com.android.billingclient.api;

public class ConsumeParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * A missing token is accepted here, while the library's build throws
         * IllegalArgumentException. consumeAsync then answers ITEM_NOT_OWNED.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
