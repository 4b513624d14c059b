/*
 * Holds one final Player reference from the constructor and returns it through getPlayer.
 */
package lobby.net.messages;

import app.player.Player;

public class UserUpdateEvent {
    private final Player player;

    public UserUpdateEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
