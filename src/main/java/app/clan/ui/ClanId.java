/*
 * Immutable wrapper holding one clan id as a long value.
 */
package app.clan.ui;

public class ClanId
{
    private final long clanId;

    public ClanId(long clanId)
    {
        this.clanId = clanId;
    }

    public long getClanId()
    {
        return clanId;
    }
}
