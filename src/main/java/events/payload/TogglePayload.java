/*
 * Payload that adds a boolean flag, set once at construction and read through isFlagged.
 */
package events.payload;

public class TogglePayload extends Payload {

    private boolean flag;

    public TogglePayload(Object value, boolean flag, Object... args) {
        super(value, args);
        this.flag = flag;
    }

    public boolean isFlagged() {
        return flag;
    }
}
