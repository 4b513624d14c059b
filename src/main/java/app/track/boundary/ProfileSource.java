/*
 * Exposes a replaceable PointList profile; setProfile returns the receiver for chaining.
 */
package app.track.boundary;

public interface ProfileSource
{
	ProfileSource setProfile(PointList profile);

	PointList getProfile();
}
