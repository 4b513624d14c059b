/*
 * Wraps the InappPurchase decoded from the server's bytes and exposes its order id, purchase token
 * and product id; parse is the only way to build one.
 */
package app.billing.purchase;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The server's answer about a store purchase: the purchase it checked.
 */
public class PurchaseStatus {

    private final InappPurchase purchase;

    private PurchaseStatus(InappPurchase purchase) {
        this.purchase = purchase;
    }

    /**
     * Malformed bytes throw InvalidProtocolBufferException to the caller.
     */
    public static PurchaseStatus parse(byte[] data) throws InvalidProtocolBufferException {
        return new PurchaseStatus(InappPurchase.parseFrom(data));
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public String getProductId() {
        return purchase.getProductId();
    }
}
