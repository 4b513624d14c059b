/*
 * Stateless event that the clan menu publishes when its upgrades button is clicked.
 */
package app.clan.ui;

public class ClanUpgradesEvent
{

    public ClanUpgradesEvent()
    {

    }

}
