/*
 * Defines an IntAttribute type tagged with a part name. Its equality check also compares the name
 * when both sides are of this type.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;

public class CarPartAttribute extends IntAttribute {
  public final static long TYPE = register("carPart");

  private String partName;

  private CarPartAttribute(long type) {
    super(type);
    partName = "";
  }

  public static CarPartAttribute create(String partName) {
    return new CarPartAttribute(TYPE).setPartName(partName);
  }

  public CarPartAttribute setPartName(String partName) {
    this.partName = partName;
    return this;
  }

  @Override
  public Attribute copy() {
    return create(partName);
  }

  @Override
  protected boolean equals(Attribute other) {
    if (other instanceof CarPartAttribute && !partName.equals(((CarPartAttribute) other).partName))
      return false;
    return super.equals(other);
  }
}
