/*
 * Exposes an int distance; both implementers here return -1 when unset.
 */
package game.race2;

public interface HasDistance {
    int getDistance();
}
