/*
 * Exposes motor start and stop for a dyno roller pair as a dispatcher tied to a world object. Each
 * call goes straight to the RollerSupport given at construction.
 */
package app.weltetix.model;

import app.core.tween.WorldObject;
import app.vehicle.state.QueuedEntityDispatcher;

public class RollerMotorControl extends QueuedEntityDispatcher {

    private RollerSupport roller;

    public RollerMotorControl(WorldObject something, RollerSupport roller) {
        super(something);
        this.roller = roller;
    }

    /**
     * Engages both wheel pairs' motors through RollerSupport.engageMotors.
     */
    public void start() {
        roller.engageMotors();
    }

    public void stop() {
        roller.releaseMotors();
    }


}
