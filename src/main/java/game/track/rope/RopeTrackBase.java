/*
 * Common base for rope tracks: it stores the WorldManager passed to attachTo and supplies
 * setDefinition and dispose methods that do nothing.
 */
package game.track.rope;

import app.core.tween.Transition;
import app.core.tween.WorldManager;

public abstract class RopeTrackBase extends Transition<RopeState, RopeListener> {
    protected WorldManager context;

    @Override
    public RopeTrackBase attachTo(WorldManager manager) {
        // Subclasses read context later (SmoothedRope takes its lock from it), so attachTo must be
        // called before their update.
        this.context = manager;
        return this;
    }

    @Override
    public RopeTrackBase copyObject() {
        // Returns the same instance, not a copy.
        return this;
    }

    @Override
    public void setDefinition(RopeState snapshot) { }

    @Override
    public void dispose() { }
}
