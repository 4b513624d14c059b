/*
 * Measures the player's level, passes when that level is at least the threshold, and matches
 * requirement lists containing the LEVEL name.
 */
package app.race.condition.impl;

import app.player.Player;
import app.race.condition.Condition;
import app.race.condition.ConditionType;

import java.util.List;

public class LevelCondition implements Condition {

    @Override
    public int getValue(Player player) {
        return player.getLevel();
    }

    @Override
    public boolean meetsThreshold(Player player, int threshold) {
        // Inclusive check: level 5 against threshold 5 passes, and level 4 fails.
        return player.getLevel() >= threshold;
    }

    @Override
    public boolean hasRequirement(List<String> requirements) {
        return requirements.contains(ConditionType.LEVEL.name());
    }

}
