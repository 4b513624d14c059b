/*
 * Contract for one wheel of a vehicle: geometry, drive and brake torque, ground and surface
 * contact, slip and spin queries, and steering, lock and power flags.
 */
package app.vehicle.wheel2;

import com.badlogic.gdx.math.Vector2;

import app.kart.Surface;

public interface Wheel
	extends Part {

	public Position getWheelSide();

	public float getSlip();

	public void setRadius(float radius);

	public float getRadius();

	public void setDriven(boolean driven);

	public boolean isDriven();

	public void setListener(Attachment body);

	public boolean isSteering();

	/**
	 * FrontWheel and RearWheel fill their three speed-tier motor caps here from the parent and
	 * their own axle.
	 */
	public void computeTorques();

	public boolean isSpinning();

	public void setTorque(float torque);

	public void applyTorque(float torque);

	public Surface getFixture();

	public void updateDrive(float delta);

	public float getAngularLimit();

	public void applyDrive(float forceX);

	public boolean isActive();

	public boolean isVisible();

	public boolean isDestroyed();

	public void setLocked(boolean lock);

	public boolean isSkidding();

	public void setBraking(boolean engage);

	public int getContactCount();

	public void resetTorque();

	public Vector2 getLinearVelocity();

	public float getAngularVelocity();

	public void setAngularVelocity(float velocity);

	public boolean hasContact();

	public void setSteerable(boolean lock);

	public boolean isTouchingGround();

	public boolean isOnTrack ();

	public void stop();

	public void setPowered(boolean value);

	public boolean isSliding();

	/**
	 * Which end of the vehicle a wheel sits at; FrontWheel passes FRONT and RearWheel passes REAR
	 * to their superclass.
	 */
	public static enum Position {
		REAR,
		FRONT; }

}
