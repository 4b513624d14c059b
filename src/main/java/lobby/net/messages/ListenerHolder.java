package lobby.net.messages;

import app.guild.Clan;

/**
 * Carries one clan, fixed at construction and never reassigned.
 */
public class ListenerHolder {
    private final Clan listener;

    public ListenerHolder(Clan listener) {
        this.listener = listener;
    }

    public Clan getListener() {
        return listener;
    }
}
