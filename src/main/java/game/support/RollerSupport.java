/*
 * Contact-aware support whose rollers can be released or blocked, exposing its position and left
 * and right edge values.
 */
package game.support;

import com.badlogic.gdx.math.Vector2;

import app.physics.ContactListener;

public interface RollerSupport extends ContactListener {
  void releaseRollers();

  void blockRollers();

  Vector2 getPosition();

  float getLeftEdge();

  float getRightEdge();
}
