/*
 * Empty marker class; only its type tells receivers anything.
 */
package lobby.net.messages;

public class TopSlotPassedEvent {
}
