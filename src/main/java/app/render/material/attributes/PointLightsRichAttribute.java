/*
 * A material attribute carrying a list of extended lights. A copy gets a new list holding the same
 * light objects. hashCode mixes in each light's hash in list order, with null counted as 0, while
 * compareTo looks only at the type, so two instances with different lights compare as equal.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.utils.Array;

import game.lighting.ExtendedLight;

public class PointLightsRichAttribute extends Attribute {
    public final static long pointLightsType = register("pointLightsRich");

    public final Array<ExtendedLight> lights;

    public PointLightsRichAttribute() {
        super(pointLightsType);
        // Starts with room for one light; the list grows as lights are added.
        lights = new Array<ExtendedLight>(1);
    }

    public PointLightsRichAttribute(final PointLightsRichAttribute copyFrom) {
        this();
        lights.addAll(copyFrom.lights);
    }

    @Override
    public PointLightsRichAttribute copy() {
        return new PointLightsRichAttribute(this);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        for (final ExtendedLight light : lights) {
            result = 1231 * result + (light == null ? 0 : light.hashCode());
        }
        return result;
    }

    @Override
    public int compareTo(Attribute o) {
        return type == o.type ? 0 : type < o.type ? -1 : 1;
    }
}
