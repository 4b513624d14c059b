/*
 * Ties a dyno roller's physics support to a roller pair state and a motor controller, as a
 * transition with begin, step and finish phases. attach must come before any phase runs: it stores
 * the RollerSupport and creates a fresh state and controller. It also fills the state from the
 * wheels at once. Each phase then refreshes the same state from the wheel bodies, so getDefinition
 * always returns wheel data from the most recent phase.
 */
package app.weltetix.model;

import app.core.tween.Box2DWorldWorker;
import app.core.tween.Transition;

public class WelteTix extends RollerBodyBase implements Transition.Steps {

    private RollerSupport roller;
    private RollerPairState state;
    private RollerMotorControl controller;
    private Box2DWorldWorker spawnInfo;

    public WelteTix(long id, Box2DWorldWorker spawnInfo) {
        this.spawnInfo = spawnInfo;
        this.bodyId = id;
    }

    /**
     * Replaces any earlier state with a new DefaultRollerState, so values gathered before a
     * re-attach are dropped. Without this call, every phase method throws because roller is null.
     */
    public void attach(RollerSupport roller) {
        this.roller = roller;
        state = new DefaultRollerState();

        controller = new RollerMotorControl(this, roller);
        roller.applyState(state);
    }

    @Override public RollerMotorControl getBody() {
        return controller;
    }

    @Override public RollerPairState getDefinition() {
        return state;
    }

    @Override public void begin(float delta) {
        roller.applyState(state);
    }

    @Override public void step(float delta) {
        roller.applyState(state);
    }

    @Override public void finish(float delta) {
        roller.applyState(state);
    }

    /**
     * Always true, unlike isActive, which still returns the base class's false.
     */
    @Override public boolean isActive2() {
        return true;
    }
}
