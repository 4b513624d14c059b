/*
 * Transition base for supports over SupportState and SupportListener, whose setDefinition ignores
 * its argument unless a subclass overrides it.
 */
package game.support;

import app.core.tween.Transition;
import app.core.tween.WorldObject;

public abstract class SupportBase extends Transition<SupportState, SupportListener> {
    public SupportBase() {
        super();
    }

    public SupportBase(WorldObject<SupportState, SupportListener> host) {
        super(host);
    }

    @Override
    public void setDefinition(SupportState definition) {

    }
}
