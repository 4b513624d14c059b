/*
 * Immutable record of a two-sided duel: a ColorTier and a score for each side, plus a leading
 * flag. All values are set once in the constructor and only read back through getters.
 */
package app.ui.race;

import app.champ.ColorTier;

public class DuelResult {
    final private boolean leading;
    final private ColorTier first;
    final private int firstScore;
    final private ColorTier second;
    final private int secondScore;

    public DuelResult(boolean leading, ColorTier first, int firstScore, ColorTier second, int secondScore) {
        this.leading = leading;
        this.first = first;
        this.firstScore = firstScore;
        this.second = second;
        this.secondScore = secondScore;
    }

    public ColorTier getSecond() {
        return second;
    }

    public int getSecondScore() {
        return secondScore;
    }

    public ColorTier getFirst() {
        return first;
    }

    public int getFirstScore() {
        return firstScore;
    }

    public boolean isLeading() {
        return leading;
    }
}
