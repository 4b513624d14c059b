/*
 * Payload optionally tagged with a PurchaseStatus. Because setKey is private, the key can only be
 * given at construction.
 */
package events.payload.typed;

import events.payload.Payload;
import app.billing.purchase.PurchaseStatus;

public class KeyPayload extends Payload {
    private PurchaseStatus key;

    /**
     * Without a status given here, getKey returns null.
     */
    public KeyPayload(Object value, Object... args) {
        super(value, args);
    }

    public KeyPayload(Object value, PurchaseStatus key, Object... args) {
        super(value, args);
        setKey(key);
    }

    private void setKey(PurchaseStatus key) {
        this.key = key;
    }

    public PurchaseStatus getKey() {
        return key;
    }
}
