/*
 * Measures the tournament top wins in the player's ranking, passes when they reach the threshold,
 * and matches lists containing the TOURNAMENT_TOP name.
 */
package app.race.condition.impl;

import app.player.Player;
import app.race.condition.Condition;
import app.race.condition.ConditionType;

import java.util.List;

public class TournamentTopCondition implements Condition {

    @Override
    public int getValue(Player player) {
        return player.getRanking().getTournamentTopWins();
    }

    @Override
    public boolean meetsThreshold(Player p, int threshold) {
        // Inclusive check: 2 top wins meet threshold 2, and 1 does not.
        return p.getRanking().getTournamentTopWins() >= threshold;
    }

    @Override
    public boolean hasRequirement(List<String> requirements) {
        // Exact, case-sensitive match on the constant's name.
        return requirements.contains(ConditionType.TOURNAMENT_TOP.name());
    }

}
