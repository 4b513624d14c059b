package app.cache;

import java.util.HashMap;
import java.util.Map;

import app.player.Player;

/**
 * The player models received in this session, by player id. The login stores the user's own.
 */
public class ModelCache {

    private final Map<Long, Player> players = new HashMap<>();

    /**
     * A model stored again under the same id replaces the earlier one.
     */
    public void store(Player player) {
        players.put(player.getId(), player);
    }
}
