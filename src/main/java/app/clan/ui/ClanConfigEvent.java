package app.clan.ui;

/**
 * Asks the clan stage to open the clan settings.
 */
public class ClanConfigEvent {
}
