/*
 * Defines a ColorAttribute type for glass and adds it to ColorAttribute's Mask so the constructor
 * accepts it. create() starts with 0 in every colour channel, and copy carries the colour over.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;

public class GlassAttribute extends ColorAttribute {
  public final static long TYPE = register("glass");
  static{
    Mask |= TYPE;
  }


  public static GlassAttribute create() {
    return new GlassAttribute(GlassAttribute.TYPE);
  }

  protected GlassAttribute(long type) {
    super(type);
  }

  @Override
  public Attribute copy() {
    // The copy is a fresh instance carrying this attribute's colour.
    GlassAttribute attr = create();
    attr.color.set(color);
    return attr;
  }
}
