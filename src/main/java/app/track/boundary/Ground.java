/*
 * Contract for a physics ground that takes contacts and exposes its body, surface and marker
 * points, heights and a per-step update.
 */
package app.track.boundary;

import com.badlogic.gdx.physics.box2d.Body;

import app.physics.ContactListener;

public interface Ground extends ContactListener
{
	float getTopHeight();

	byte[] getSerializedState();

	float getSlipFactor();

	Body getBody();

	float getOffsetX();

	float getHeightAt(float x);

	float getOffsetY();

	float getStartY();

	PointList getMarkers();

	PointList getSurfacePoints();

	void update(float delta);
}
