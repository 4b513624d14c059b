/*
 * A float material attribute under the roughness type; create leaves the value at the parent's
 * default, while createWithValue sets it.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;

public class RoughnessAttribute extends FloatAttribute {
    public final static long roughnessType = register("roughness");

    protected RoughnessAttribute(long type) {
        super(type);
    }

    public static RoughnessAttribute create() {
        return new RoughnessAttribute(roughnessType);
    }

    public static RoughnessAttribute createWithValue(float value) {
        RoughnessAttribute roughness = new RoughnessAttribute(roughnessType);
        // The value field is assigned directly after the object is built.
        roughness.value = value;
        return roughness;
    }

    @Override
    public Attribute copy() {
        // Returns a new attribute of the same type with the same value.
        return createWithValue(value);
    }
}
