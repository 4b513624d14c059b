/*
 * A texture attribute under its own world normal map type.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

public class WorldNormalMapTextureAttribute extends TextureAttribute {
    public final static long worldNormalMapType = register("worldNormalMapTexture");

    static {
        // Added to Mask so the parent constructor accepts this type.
        Mask |= worldNormalMapType;
    }

    protected WorldNormalMapTextureAttribute() {
        super(worldNormalMapType);
    }
}
