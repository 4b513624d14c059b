package lobby.net.messages;

import app.player.Player;

/**
 * Carries one player, fixed at construction and never reassigned.
 */
public class UserUpdateEvent {
    private final Player provider;

    public UserUpdateEvent(Player provider) {
        this.provider = provider;
    }

    public Player getProvider() {
        return provider;
    }
}
