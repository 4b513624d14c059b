/*
 * Car event of type WHEEL_BUMP for the car with the given id.
 */
package i.b.c.y.b.effect;

import events.CarEvent;
import app.messages.CarProto;

public class WheelBumpEvent extends CarEvent {

    public WheelBumpEvent(long carId) {
        super(CarProto.PartMessage.EventType.WHEEL_BUMP, carId);
    }
}
