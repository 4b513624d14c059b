/*
 * Defines a FloatAttribute type that carries an integer quality and a float strength besides the
 * float value. create fills all three fields, and copy rebuilds through create, so every field
 * carries over.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;

public class CarPaintAttribute extends FloatAttribute {
  public final static long TYPE = register("carpaint");

  public int quality = 1;  
public float strength = 1;

  protected CarPaintAttribute(long type) {
    super(type);
  }


  public static CarPaintAttribute create(float value, int quality, float strength){
    CarPaintAttribute attr = new CarPaintAttribute(TYPE);
    attr.value = value;
    attr.quality = quality;
    attr.strength = strength;
    return attr;
  }

  @Override
  public Attribute copy() {
    return create(value, quality, strength);
  }
}
