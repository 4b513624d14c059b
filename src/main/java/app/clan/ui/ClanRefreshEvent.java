/*
 * Empty marker event class with no fields; its type is its only content.
 */
package app.clan.ui;

public class ClanRefreshEvent {
}
