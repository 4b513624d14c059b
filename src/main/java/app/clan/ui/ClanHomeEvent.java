/*
 * Empty event type with no fields or behaviour; only its type carries meaning.
 */
package app.clan.ui;

public class ClanHomeEvent
{

    public ClanHomeEvent()
    {

    }

}
