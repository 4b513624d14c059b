/*
 * Marker interface with no methods, used as the listener type of rope tracks.
 */
package game.track.rope;

public interface RopeListener {}
