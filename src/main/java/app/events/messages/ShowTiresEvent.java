/*
 * Carries nothing but its type; there are no fields to read.
 */
package app.events.messages;

public class ShowTiresEvent {
}
