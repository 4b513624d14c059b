/*
 * Builds a RACE-class world event for a given stage, with value 0.
 */
package events;

import app.core.tween.WorldEvent;
import app.messages.CarProto;

public class RaceEvent extends WorldEvent {
    public RaceEvent(CarProto.PartMessage.EventType stage) {
        super(CarProto.PartMessage.EventClass.RACE, stage, 0);
    }
}
