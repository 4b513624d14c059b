package events.payload;

/**
 * Base class for payloads: a value with optional extra arguments.
 */
public abstract class Payload {
    private Object value;
    private Object[] args;

    /**
     * With no extra arguments, args is an empty array.
     */
    public Payload(Object value, Object... args) {
        this.value = value;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public Object getValue() {
        return value;
    }
}
