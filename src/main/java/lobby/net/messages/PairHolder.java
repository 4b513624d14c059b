package lobby.net.messages;

import app.player.Player;
import app.player.PlayerState;

/**
 * Pairs a player with a player state; each is returned exactly as passed, and either may be null.
 */
public class PairHolder {
    private Player primary;
    private PlayerState secondary;

    public PairHolder(Player selected, PlayerState gameplayParams) {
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
