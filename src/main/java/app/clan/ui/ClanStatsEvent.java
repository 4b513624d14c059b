package app.clan.ui;

/**
 * Carries no data; published when the clan statistics button is clicked.
 */
public class ClanStatsEvent {
}
