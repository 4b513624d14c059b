/*
 * Contract for a player requirement: a measured value, a threshold check and a requirement-list
 * match.
 */
package app.race.condition;

import app.player.Player;

import java.util.List;

public interface Condition {

	int getValue(Player player);

	boolean meetsThreshold(Player p, int threshold);

	boolean hasRequirement(List<String> requirements);
}
