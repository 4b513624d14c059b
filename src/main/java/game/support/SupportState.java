/*
 * Network-synchronized support state exposing a position plus left and right edge values.
 */
package game.support;

import com.badlogic.gdx.math.Vector2;

import app.messages.SupportProtos;
import app.vehicle.state.NetworkEntity;

public interface SupportState extends NetworkEntity<SupportProtos.ProtoSupportState> {
  Vector2 getPosition();

  float getLeftEdge();

  float getRightEdge();
}
