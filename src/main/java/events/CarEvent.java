/*
 * Builds a CAR-class world event for one car part, either from a received part message or from a
 * stage, an id and a value.
 */
package events;

import app.core.tween.WorldEvent;
import app.messages.CarProto;

public class CarEvent extends WorldEvent {
    public CarEvent(CarProto.PartMessage message) {
        super(message);
    }

    public CarEvent(CarProto.PartMessage.EventType stage, long id) {
        // The value defaults to 0. The boolean overload maps true to 1 and false to 0.
        this(stage, id, 0);
    }

    public CarEvent(CarProto.PartMessage.EventType stage, long id, boolean value) {
        this(stage, id, value ? 1 : 0);
    }


    public CarEvent(CarProto.PartMessage.EventType stage, long id, float value) {
        super(CarProto.PartMessage.EventClass.CAR, stage, value);
        setId(id);
    }
}
