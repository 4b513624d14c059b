/*
 * A color attribute under the SSR type.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;

public class SsrAttribute extends ColorAttribute {
    public final static long ssrType = register("SSR");

    static {
        Mask = Mask | ssrType;
    }

    public SsrAttribute(long type) {
        super(type);
    }

    public static SsrAttribute create() {
        return new SsrAttribute(ssrType);
    }

    @Override
    public Attribute copy() {
        // The copy gets its own color object holding the same color components.
        SsrAttribute attribute = create();
        attribute.color.set(color);
        return attribute;
    }
}
