/*
 * Defines a ColorAttribute type that adds a metallic factor to the colour. Both create overloads
 * build an instance and set the four colour channels one by one. copy goes through the Color
 * overload, so the metallic factor and every channel carry over.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;

public class CarPaintMetallicAttribute extends ColorAttribute {
  public final static long TYPE = register("carPaintMetallic");
  static{
    Mask |= TYPE;
  }

  private float metallic;

  public static CarPaintMetallicAttribute create(float metallic,float r,float g,float b,float a) {
    CarPaintMetallicAttribute attribute = new CarPaintMetallicAttribute(TYPE);
    attribute.metallic = metallic;
      attribute.color.r=r;attribute.color.g=g;attribute.color.b=b;attribute.color.a=a;
    return attribute;
  }
  public static CarPaintMetallicAttribute create(float metallic,Color color) {
    CarPaintMetallicAttribute attribute = new CarPaintMetallicAttribute(TYPE);
    attribute.metallic = metallic;
    attribute.color.r=color.r;attribute.color.g=color.g;attribute.color.b=color.b;attribute.color.a=color.a;
    return attribute;
  }

  public float getMetallic(){
    return metallic;
  }

  public CarPaintMetallicAttribute(long type) {
    super(type);
  }

  @Override
  public Attribute copy() {
    return create(metallic,color);
  }

  public CarPaintMetallicAttribute setMetallic(float metallic){
    this.metallic=metallic;
    return this;
  }
}
