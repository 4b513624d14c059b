/*
 * Wraps another roller body and keeps its own copy of that body's roller state. On each update it
 * advances the inner body and then copies the inner definition into its private
 * DefaultRollerState. Callers of getDefinition therefore see a snapshot taken after the latest
 * update, not the inner object itself.
 */
package app.weltetix.model;

public class RollerBodyWrapper extends RollerBodyBase {

    private RollerBodyBase inner;
    private RollerPairState state;

    public RollerBodyWrapper(RollerBodyBase inner) {
        this.inner = inner;
        this.state = new DefaultRollerState();
    }

    /**
     * Copies values only, so this wrapper's state object stays the same instance across updates.
     */
    public void copyState(RollerPairState state) {
        this.state.copyFrom(state);
    }

    @Override public RollerMotorControl getBody() {
        return inner.getBody();
    }

    @Override public RollerPairState getDefinition() {
        return state;
    }

    @Override public boolean isActive() {
        return (inner != null) ? inner.isActive() : false;
    }

    /**
     * The copy runs after the inner update, so the snapshot reflects the state the inner body has
     * just produced.
     */
    @Override public void update(float delta) {
        super.update(delta);
        if (inner != null) {
            inner.update(delta);

            copyState(inner.getDefinition());
        }
    }
}
