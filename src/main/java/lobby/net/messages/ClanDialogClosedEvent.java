/*
 * Empty class with no state; an instance signals only by type.
 */
package lobby.net.messages;

public class ClanDialogClosedEvent {
}
