/*
 * Event announcing that the world object with the given id was destroyed; it carries no params.
 */
package app.core.tween;

import app.messages.CarProto;

public class DestroyWorldObjectEvent extends ObjectEvent {
    public DestroyWorldObjectEvent(final CarProto.PartMessage event) {
        super(event);
    }

    public DestroyWorldObjectEvent(long id) {
        super(id, CarProto.PartMessage.EventClass.DESTROY_OBJECT);
    }
}
