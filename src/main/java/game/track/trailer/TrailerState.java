/*
 * Trailer state contract over NetworkEntity of Trailer messages: paired getters and setters for
 * angle, x, y, rotation, mass and length, plus getPosition, which returns a Vector2 and has no
 * setter.
 */
package game.track.trailer;

import com.badlogic.gdx.math.Vector2;

import app.messages.CarProto.Trailer;
import app.vehicle.state.NetworkEntity;

public interface TrailerState extends NetworkEntity<Trailer>{

   public float getAngle();

   public float getMass();

   public float getRotation();

   public void setLength(float length);

   public Vector2 getPosition();

   public void setY(float y);

   public void setX(float x);

   public void setAngle(float angle);

   public float getX();

   public float getY();

   public float getLength();

   public void setRotation(float rotation);

   public void setMass(float mass);

}
