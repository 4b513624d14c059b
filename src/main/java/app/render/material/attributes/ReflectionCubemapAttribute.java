/*
 * A cubemap attribute under its own reflection type, otherwise acting as the parent cubemap
 * attribute.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.g3d.attributes.CubemapAttribute;

public class ReflectionCubemapAttribute extends CubemapAttribute {
    public final static long reflectionType = register("reflectionCubemap");

    static {
        // Added to CubemapAttribute's Mask so the parent constructor accepts this type.
        Mask = Mask | reflectionType;
    }

    public ReflectionCubemapAttribute(final long type, final Cubemap baseCubemap) {
        super(type, baseCubemap);
    }
}
