package app.vehicle.wheel2;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Part that exposes a body's shape through vertices, segments and points, along with its motion
 * state and transforms.
 */
public interface CarBody
	extends Part {

	public float getSteerAngle();

	/**
	 * Returns nothing, so any output reaches the caller only through the passed array.
	 */
	public void fillVertices(
		Array<Vector2> vertices,
		boolean alignOrigin
	);

	public void resetState();

	public int getSegmentCount();

	public Vector2 getAnchor();

	public void setSegment(
		Vector2 world,
		Vector2 local,
		boolean separate
	);

	public int getPointCount();

	public float getDamping();

	public void clearContacts();

	public Vector2 getLinearVelocity();

	public float getRotation();

	public Vector2 getDirection();

	public Vector2 transformPoint(Vector2 point);

	public int getIndex();

	public Vector2 getOrigin();

	public void setPosition(
		Vector2 position,
		boolean local
	);

	public void stop();

	public void setSpeed(float speed);

	public int getCount();

	/**
	 * The centre of mass in body coordinates.
	 */
	public Vector2 getCenterOffset();

	/**
	 * The lower of the body's front and rear heights.
	 */
	public float getLowerHeight();

	/**
	 * The higher of the body's front and rear heights.
	 */
	public float getUpperHeight();

}
