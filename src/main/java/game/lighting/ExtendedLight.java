/*
 * Extends libGDX's BaseLight with a position, intensity, radius, falloff, fade distance and shadow
 * and enabled flags. Every setter returns the same instance, so calls can be chained. There are
 * two ways to set every field at once: configure takes raw numbers, and assign takes existing
 * Color and Vector3 objects. copy passes another light's fields through assign.
 */
package game.lighting;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.environment.BaseLight;
import com.badlogic.gdx.math.Vector3;

public class ExtendedLight extends BaseLight<ExtendedLight> {
  private float intensity;
  private float falloff;
  private float radius;
  private float fadeDistance;

  private boolean shadow = false;
  /**
   * A newly constructed light is disabled until configure or assign sets this flag.
   */
  private boolean enabled = false;

  public final Vector3 position = new Vector3();
  
  public ExtendedLight () {
  }

  public ExtendedLight setIntensity (float intensity) {
    this.intensity = intensity;
    return this;
  }

  /**
   * Two lights match when their colors are equal; position, intensity and every other field are
   * ignored.
   */
  public boolean matches (ExtendedLight light) {
    if (light == null) return false;
    if (light == this) return true;
    return this.color.equals(light.color);
  }

  public float getRadius () {
    return this.radius;
  }

  public float getIntensity () {
    return this.intensity;
  }

  public float getFalloff () {
    return this.falloff;
  }

  public float getFadeDistance () {
    return this.fadeDistance;
  }

  public boolean isEnabled () {
    return this.enabled;
  }

  public boolean hasShadow () {
    return this.shadow;
  }

  public ExtendedLight configure (
    float r,
    float g,
    float b,
    float x,
    float y,
    float z,
    float intensity,
    float radius,
    float fadeDistance,
    float falloff,
    boolean shadow,
    boolean enabled
  ) {
    // Alpha is always forced to 1, whatever the caller's color was.
    this.color.set(r, g, b, 1);
    this.position.set(x, y, z);
    this.intensity = intensity;
    this.radius = radius;
    this.falloff = falloff;
    this.fadeDistance = fadeDistance;
    this.shadow = shadow;
    this.enabled = enabled;
    return this;
  }

  public ExtendedLight assign (Color color, Vector3 position, float intensity, float radius, float fadeDistance, float falloff, boolean shadow, boolean enabled) {
    // A null color or position leaves the current value in place, but the scalar fields and flags
    // are still overwritten.
    if (color != null) this.color.set(color);
    if (position != null) this.position.set(position);
    this.intensity = intensity;
    this.radius = radius;
    this.fadeDistance = fadeDistance;
    this.falloff = falloff;
    this.shadow = shadow;
    this.enabled = enabled;
    return this;
  }

  /**
   * other must be non-null. The position is copied into this light's own vector through set, so
   * the two lights do not share a Vector3.
   */
  public ExtendedLight copy (ExtendedLight other) {
    return assign(other.color, other.position, other.intensity, other.radius, other.fadeDistance, other.falloff, other.shadow, other.enabled);
  }

}
