/*
 * Ground with x landmarks for start, peak, edge, end and respawn, plus tests of whether a
 * CarObject has passed them.
 */
package app.track.boundary;

import app.car.CarObject;

public interface TrackSurface extends Ground
{
	boolean isPastStart(CarObject object);

	float getStartX();

	float getEndX();

	float getPeakX();

	boolean isPastPeak(CarObject o);

	boolean isPastEnd(CarObject o);

	float getRespawnX();

	boolean isOnSurface(CarObject o);

	float getEdgeX();

	boolean isPastEdge(CarObject o);
}
