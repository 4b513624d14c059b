package events;

import app.core.tween.WorldEvent;
import app.game.common.net.messages.CarProto;

/**
 * Race-domain event carrying only a stage, with value 0.
 */
public class RaceEvent extends WorldEvent {
    public RaceEvent(CarProto.PartMessage.Stage stage) {
        super(CarProto.PartMessage.Domain.RACE, stage, 0);
    }
}
