/*
 * Maps a PartMessage's event class to an event subclass: CAR, CREATE_OBJECT and DESTROY_OBJECT get
 * their own types.
 */
package app.core.tween;

import app.messages.CarProto.PartMessage;

import events.CarEvent;

public class WorldEventFactory {

    public static WorldEvent create(PartMessage partMessage) {
        switch (partMessage.getEventClass()) {
            case CAR:
                return new CarEvent(partMessage);
            case CREATE_OBJECT:
                return new CreateWorldObjectEvent(partMessage);
            case DESTROY_OBJECT:
                return new DestroyWorldObjectEvent(partMessage);
        }

        // Any other event class is decoded as a plain WorldEvent.
        return new WorldEvent(partMessage);
    }
}
