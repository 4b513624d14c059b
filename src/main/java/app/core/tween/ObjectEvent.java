/*
 * An OBJECT-type event, either decoded from a PartMessage or built locally with value 0 and an ID
 * the caller supplies.
 */
package app.core.tween;

import app.messages.CarProto.PartMessage;

public class ObjectEvent extends WorldEvent {

    public ObjectEvent(PartMessage message) {
        super(message);
    }

    public ObjectEvent(long id, PartMessage.EventClass eventClass) {
        super(eventClass, PartMessage.EventType.OBJECT, 0f);
        setId(id);
    }
}
