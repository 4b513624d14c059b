/*
 * Payload that carries an int index next to its value and arguments, fixed when constructed.
 */
package events.payload.indexed;

import events.payload.Payload;

public class IndexedPayload extends Payload {

    private int index;

    public IndexedPayload(Object value, int index, Object... args) {
        super(value, args);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
