/*
 * A marker attribute with no data; materials that carry it are identified only by the tires type.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.g3d.Attribute;

public class TiresAttribute extends Attribute {
    public final static long tiresType = register("tires");

    public TiresAttribute() {
        super(tiresType);
    }

    @Override
    public Attribute copy() {
        // Has no state to copy, so a new instance is enough.
        return new TiresAttribute();
    }

    @Override
    public int compareTo(Attribute o) {
        // Orders attributes by type alone.
        return type != o.type ? Long.compare(type, o.type) : 0;
    }
}
