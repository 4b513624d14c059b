package lobby.net.messages;

import app.guild.Clan;

/**
 * Carries one clan, fixed at construction and never reassigned.
 */
public class ClanUpdateEvent {
    private final Clan listener;

    public ClanUpdateEvent(Clan listener) {
        this.listener = listener;
    }

    public Clan getListener() {
        return listener;
    }
}
