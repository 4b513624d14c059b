/*
 * Axle contract covering braking, throttle and ground contact, plus the torque multiplier that
 * FrontWheel and RearWheel scale their motor caps by.
 */
package app.vehicle.wheel2;

public interface Axle
	extends Part {

	public float getTorqueMultiplier();

	public void setBraking (boolean value);

	public boolean isOnGround();

	public boolean isBraking ();

	public float setThrottle(float position);


}
