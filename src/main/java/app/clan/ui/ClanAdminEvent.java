/*
 * Empty event class published on the event bus when the admin building is clicked.
 */
package app.clan.ui;

public class ClanAdminEvent {
}
