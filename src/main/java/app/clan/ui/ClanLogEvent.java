/*
 * Stateless event that the clan menu publishes when its log button is clicked.
 */
package app.clan.ui;

public class ClanLogEvent
{

    public ClanLogEvent()
    {

    }

}
