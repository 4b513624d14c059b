/*
 * Chooses which roller pair a TuningSide shows: REAR takes the left settings and left base model,
 * FRONT the right ones.
 */
package game.track.tuning;

public enum CarPosition {
    REAR,
    FRONT
};
