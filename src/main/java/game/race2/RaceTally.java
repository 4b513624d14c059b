/*
 * Keeps a ContestGroup reference plus an integer limit and count, both starting at zero.
 */
package game.race2;

import app.contest.ContestGroup;

public class RaceTally {
    private ContestGroup group = null;
    private int limit = 0;
    private int count = 0;
}
