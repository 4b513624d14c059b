/*
 * Defines a ColorAttribute type that carries a glossiness float. createDefault leaves the value at
 * 0, and create(glossiness) sets it through the chaining setter. copy rebuilds through create from
 * the glossiness value.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;

public class GlossinessAttribute extends ColorAttribute {
  public final static long TYPE = register("glossiness");
  static{
    Mask |= TYPE;
  }
  private float glossiness;

  protected GlossinessAttribute(long type) {
    super(type);
  }

  public static GlossinessAttribute createDefault() {
    return new GlossinessAttribute(TYPE);
  }
  public static GlossinessAttribute create(float glossiness) {
    return new GlossinessAttribute(TYPE).setGlossiness(glossiness);
  }

  public float getGlossiness(){
    return glossiness;
  }

  @Override
  public Attribute copy() {
    return create(glossiness);
  }

  public GlossinessAttribute setGlossiness(float glossiness){
    this.glossiness = glossiness;
    return this;
  }
}
