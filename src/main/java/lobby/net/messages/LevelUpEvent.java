/*
 * Pairs a Player with a PlayerState. Both are set once in the constructor and returned through
 * getters, and no method reassigns either one.
 */
package lobby.net.messages;

import app.player.Player;
import app.player.PlayerState;

public class LevelUpEvent {
    private Player player;
    private PlayerState playerState;

    public LevelUpEvent(Player player, PlayerState playerState) {
        this.player = player;
        this.playerState = playerState;
    }

    public PlayerState getPlayerState() {
        return this.playerState;
    }

    public Player getPlayer() {
        return this.player;
    }
}
