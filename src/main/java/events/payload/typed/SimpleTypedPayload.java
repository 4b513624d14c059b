/*
 * Concrete TypedPayload that adds nothing beyond value and arguments.
 */
package events.payload.typed;

public class SimpleTypedPayload extends TypedPayload {
    public SimpleTypedPayload(Object value, Object... args) {
        super(value, args);
    }
}
