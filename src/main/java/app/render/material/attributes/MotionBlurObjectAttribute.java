/*
 * Defines an IntAttribute type that owns a MotionBlurData. The constructor is private, so
 * instances come only from create. copy gives the new attribute its own settings object, filled by
 * copyFrom, so no vectors are shared.
 */
package app.render.material.attributes;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;

public class MotionBlurObjectAttribute extends IntAttribute {
  public final static long TYPE = register("motionBlurObject");

  private MotionBlurData settings = new MotionBlurData();
  public static MotionBlurObjectAttribute create(){
    return new MotionBlurObjectAttribute();
  }

  public MotionBlurData getSettings() {
    return settings;
  }

  private MotionBlurObjectAttribute() {
    super(TYPE);
  }

  @Override
  public Attribute copy() {
    MotionBlurObjectAttribute copy = create();
    copy.settings.copyFrom(settings);
    return copy;
  }
}
