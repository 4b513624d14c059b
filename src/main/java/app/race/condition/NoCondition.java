/*
 * Condition that is never satisfied: its value is 0, every threshold check is false even for
 * threshold 0, and no requirement list matches.
 */
package app.race.condition;

import app.player.Player;

import java.util.List;

public class NoCondition implements Condition {


    @Override
    public int getValue(Player player) {
        return 0;
    }

    @Override
    public boolean meetsThreshold(Player p, int threshold) {
        return false;
    }

    @Override
    public boolean hasRequirement(List<String> requirements) {
        return false;
    }

}
