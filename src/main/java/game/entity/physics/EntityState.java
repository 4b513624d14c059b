/*
 * Mutable pose and flag contract for an entity exchanged as EntityStateProto; BrickEntity writes
 * it through the setters and InterpolatedEntity reads it through the getters.
 */
package game.entity.physics;

import app.messages.Sections;
import app.vehicle.state.NetworkEntity;

public interface EntityState extends NetworkEntity<Sections.EntityStateProto> {

	float getAngle();

	void setActive(boolean active);

	void setHeight(float height);

	void setY(float y);

	boolean isActive();

	void setX(float x);

	void setWidth(float width);

	void setAngle(float angle);
	
	float getHeight();

	float getWidth();

	float getX();
	
	float getY();

	void setLanded(boolean landed);

	boolean isLanded();

}
