/*
 * Defines a FloatAttribute type for floor reflections. create() leaves the value at the field
 * default of 0, create(value) sets it, and copy passes the current value to create(value).
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;

public class FloorReflectionsAttribute extends FloatAttribute {
  public final static long TYPE = register("floorReflections");

  protected FloorReflectionsAttribute(long type) {
    super(type);
  }

  public static FloorReflectionsAttribute create() {
    return new FloorReflectionsAttribute(TYPE);
  }

  public static FloorReflectionsAttribute create(float value) {
    FloorReflectionsAttribute attr = new FloorReflectionsAttribute(TYPE);
    attr.value = value;
    return attr;
  }

  @Override
  public Attribute copy() {
    return create(value);
  }
}
