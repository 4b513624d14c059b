/*
 * Provides a roller transition's shared defaults: the world manager it is attached to, its numeric
 * id, and fixed answers for the active and finished queries.
 */
package app.weltetix.model;

import app.core.tween.Transition;
import app.core.tween.WorldManager;

public abstract class RollerBodyBase extends Transition<RollerPairState, RollerMotorControl> {

    protected WorldManager config;

    /**
     * Stays -1 until a subclass assigns it; WelteTix sets it from its constructor id.
     */
    protected long bodyId = -1;

    @Override public void resetTicks() {
        super.resetTicks();
    }

    /**
     * Returns this, so attaching can be chained with other calls on the same body.
     */
    @Override public RollerBodyBase attachTo(WorldManager config) {
        this.config = config;
        return this;
    }

    @Override public long getId() {
        return bodyId;
    }

    /**
     * Reports finished as soon as any WorldManager has been attached, whether or not any ticks
     * have run.
     */
    @Override public boolean isFinished() {
        return config != null;
    }

    @Override public boolean isActive() {
        return false;
    }

    @Override public void setDefinition(RollerPairState rollerState) {

    }


}
