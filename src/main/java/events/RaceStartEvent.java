/*
 * Builds a RACE-class READY_TO_START event with value 0 for one car.
 */
package events;

import app.core.tween.WorldEvent;
import app.messages.CarProto;

public class RaceStartEvent extends WorldEvent {
    private long carId;

    public RaceStartEvent(long carId) {
        super(CarProto.PartMessage.EventClass.RACE, CarProto.PartMessage.EventType.READY_TO_START, 0);
        this.carId = carId;
    }

    /**
     * Overrides the inherited getter to return the id passed to the constructor.
     */
    @Override
    public long getCarId() {
        return carId;
    }
}
