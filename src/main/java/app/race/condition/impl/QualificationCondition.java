/*
 * Measures the index of the player's qualification level, and never reports a match in a
 * requirement list.
 */
package app.race.condition.impl;

import app.player.Player;
import app.race.condition.Condition;

import java.util.List;

public class QualificationCondition implements Condition {

    @Override
    public int getValue(Player player) {
        return player.getQualificationLevel().getIndex();
    }

    @Override
    public boolean meetsThreshold(Player player, int threshold) {
        // Exact equality, not a minimum: index 3 passes threshold 3 but fails threshold 2.
        return player.getQualificationLevel().getIndex() == threshold;
    }

    @Override
    public boolean hasRequirement(List<String> requirements) {
        return false;
    }

}
