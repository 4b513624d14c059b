/*
 * Holds per-object motion blur settings: an enabled flag, a distance, a position and a unit
 * direction. The setters chain, and copyFrom copies each field into this object's own vectors.
 */
package app.render.material.attributes;

import com.badlogic.gdx.math.Vector3;

public class MotionBlurData {
  private float distance;
  private boolean enabled = false;
  private Vector3 position = new Vector3();
  private Vector3 direction = new Vector3();

  public float getDistance() {
    return distance;
  }

  public Vector3 getPosition() {
    return position;
  }

  /**
   * Returns the live vector, so edits made through it skip the normalisation that setDirection
   * performs.
   */
  public Vector3 getDirection() {
    return direction;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void copyFrom(MotionBlurData other) {
    distance = other.distance;
    setPosition(other.position);
    setDirection(other.direction);
    enabled = other.enabled;
  }

  public MotionBlurData setDistance(float distance) {
    this.distance = distance;
    return this;
  }

  /**
   * The direction is normalised, so (3, 0, 4) becomes (0.6, 0, 0.8). A zero vector stays zero,
   * because Vector3.nor leaves it unchanged.
   */
  public MotionBlurData setDirection(float x, float y, float z) {
    direction.set(x, y, z);
    direction.nor();
    return this;
  }

  public MotionBlurData setDirection(Vector3 direction) {
    return setDirection(direction.x, direction.y, direction.z);
  }

  public MotionBlurData setEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

  public MotionBlurData setPosition(float x, float y, float z) {
    position.set(x, y, z);
    return this;
  }

  public MotionBlurData setPosition(Vector3 position) {
    return setPosition(position.x, position.y, position.z);
  }
}
