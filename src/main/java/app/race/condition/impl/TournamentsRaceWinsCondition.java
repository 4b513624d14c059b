/*
 * Measures the tournament race wins in the player's ranking, passes when they reach the threshold,
 * and matches lists containing the TOURNAMENTS_RACE_WINS name.
 */
package app.race.condition.impl;

import app.player.Player;
import app.race.condition.Condition;
import app.race.condition.ConditionType;

import java.util.List;

public class TournamentsRaceWinsCondition implements Condition {

    @Override
    public int getValue(Player player) {
        return player.getRanking().getTournamentsRaceWins();
    }

    @Override
    public boolean meetsThreshold(Player p, int threshold) {
        // Inclusive check: 3 wins meet threshold 3, and 2 wins fail it.
        return p.getRanking().getTournamentsRaceWins() >= threshold;
    }

    @Override
    public boolean hasRequirement(List<String> requirements) {
        // Exact, case-sensitive match on the constant's name.
        return requirements.contains(ConditionType.TOURNAMENTS_RACE_WINS.name());
    }

}
