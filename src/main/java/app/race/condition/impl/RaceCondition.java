/*
 * Measures the race count in the player's ranking, passes once that count reaches the threshold,
 * and matches lists containing the RACE name.
 */
package app.race.condition.impl;

import app.player.Player;
import app.race.condition.Condition;
import app.race.condition.ConditionType;

import java.util.List;

public class RaceCondition implements Condition {

    @Override
    public int getValue(Player player) {
        return player.getRanking().getRaceCount();
    }

    @Override
    public boolean meetsThreshold(Player p, int threshold) {
        // Inclusive check: 10 races meet threshold 10.
        return p.getRanking().getRaceCount() >= threshold;
    }

    @Override
    public boolean hasRequirement(List<String> requirements) {
        // List matching uses exact, case-sensitive string equality with "RACE".
        return requirements.contains(ConditionType.RACE.name());
    }

}
