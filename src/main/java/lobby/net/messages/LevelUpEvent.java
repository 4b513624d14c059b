package lobby.net.messages;

import app.player.Player;
import app.player.PlayerState;

/**
 * Pairs a player with a player state; each is returned exactly as passed, and either may be null.
 */
public class LevelUpEvent {
    private Player primary;
    private PlayerState secondary;

    public LevelUpEvent(Player selected, PlayerState gameplayParams) {
        this.primary = selected;
        this.secondary = gameplayParams;
    }

    public PlayerState getSecondary() {
        return this.secondary;
    }

    public Player getPrimary() {
        return this.primary;
    }
}
