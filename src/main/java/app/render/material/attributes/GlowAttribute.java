/*
 * Defines a ColorAttribute type for a glow colour and adds it to ColorAttribute's Mask so the
 * constructor accepts the type. createDefault leaves every channel at 0, and the two create
 * overloads set the channels from floats or from a Color. copy goes through create(color).
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;

public class GlowAttribute extends ColorAttribute {
  public final static long TYPE = register("glow");
  static{
    Mask |= TYPE;
  }


  protected GlowAttribute(long type) {
    super(type);
  }

  public static GlowAttribute createDefault() {
    return new GlowAttribute(TYPE);
  }

  public static GlowAttribute create(float r, float g, float b, float a) {
    GlowAttribute attribute = new GlowAttribute(TYPE);
    attribute.color.set(r, g, b, a);
    return attribute;
  }

  public static GlowAttribute create(Color color) {
    GlowAttribute attribute = new GlowAttribute(TYPE);
    attribute.color.set(color);
    return attribute;
  }

  @Override
  public Attribute copy() {
    return create(color);
  }
}
