/*
 * Holds one final Clan reference from the constructor, returned by getClan.
 */
package lobby.net.messages;

import app.guild.Clan;

public class ClanUpdateEvent {
    private final Clan clan;

    public ClanUpdateEvent(Clan clan) {
        this.clan = clan;
    }

    public Clan getClan() {
        return clan;
    }
}
