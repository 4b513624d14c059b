/*
 * Wraps a Throwable as a world event of class WORLD_EXCEPTION, type EXCEPTION and value 0. It gets
 * a newly generated ID, and the cause is not written by toMessage.
 */
package app.core.tween;

import app.messages.CarProto.PartMessage;

public class WorldExceptionEvent extends WorldEvent {
    private Throwable cause;

    public WorldExceptionEvent(Throwable cause) {
        super(PartMessage.EventClass.WORLD_EXCEPTION, PartMessage.EventType.EXCEPTION, 0f);
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
