/*
 * Abstract Payload subtype that only passes value and arguments on to Payload.
 */
package events.payload.typed;

import events.payload.Payload;

public abstract class TypedPayload extends Payload {

    public TypedPayload(Object value, Object... args) {
        super(value, args);
    }

}
