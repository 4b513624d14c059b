/*
 * Declares a class with no fields or methods; only its type tells instances apart.
 */
package app.game.client.lobby.messages;

public class PaintShoppingEvent {
}
