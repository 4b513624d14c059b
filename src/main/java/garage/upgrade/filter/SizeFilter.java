/*
 * Matches disk and tire parts whose ratio exactly equals the stored size and lets every other part
 * type through; filters() always reports true.
 */
package garage.upgrade.filter;

import car.RatioProvider;
import game.car.parts.TunablePart;
import app.messages.ItemTypes;

public class SizeFilter implements ValueFilter {

    private float size;

    public SizeFilter(float size) {
        this.size = size;
    }

    @Override
    public void setValue(float value) {
        size = value;
    }

    @Override
    public float getValue() {
        return size;
    }

    @Override
    public boolean filters() {
        return true;
    }

    @Override
    public boolean matches(TunablePart part) {
        ItemTypes.ItemType type = part.getType();
        switch (type) {
            case IT_TIRES:
            case IT_DISK: {
                // With size 17, a disk of ratio 17 matches and one of ratio 16.5 does not; the
                // cast relies on both types implementing RatioProvider.
                RatioProvider r = (RatioProvider)part;
                return r.getRatio() == size;
            }
        }

        return true;
    }
}
