/*
 * A value filter that never filters: every part matches, the value is always 0, and setValue has
 * no effect.
 */
package garage.upgrade.filter;

import game.car.parts.TunablePart;

public class PassThroughFilter implements ValueFilter {

    @Override
    public void setValue(float value) {
        // nothing to do here
    }

    @Override
    public boolean filters() {
        return false;
    }

    @Override
    public float getValue() {
        return 0.0f;
    }

    @Override
    public boolean matches(TunablePart part) {
        return true;
    }
}
