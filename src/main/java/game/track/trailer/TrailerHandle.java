/*
 * Declares no members, so even an empty anonymous class can implement it.
 */
package game.track.trailer;

public interface TrailerHandle {

}
