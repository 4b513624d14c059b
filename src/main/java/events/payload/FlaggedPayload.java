/*
 * Payload that stores a boolean flag next to its value and arguments.
 */
package events.payload;

public class FlaggedPayload extends Payload {

    private boolean flag;

    public FlaggedPayload(Object value, boolean flag, Object... args) {
        super(value, args);
        this.flag = flag;
    }
}
