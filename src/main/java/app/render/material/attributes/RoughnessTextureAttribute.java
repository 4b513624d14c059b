/*
 * A texture attribute under its own roughness texture type.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

public class RoughnessTextureAttribute extends TextureAttribute {
    public final static long roughnessTextureType = register("roughnessTexture");

    static {
        // Added to Mask so the TextureAttribute constructor accepts this type.
        Mask = Mask | roughnessTextureType;
    }

    /**
     * Protected, so only subclasses or classes in this package can create one.
     */
    protected RoughnessTextureAttribute() {
        super(roughnessTextureType);
    }
}
