/*
 * Declares a public class with no fields or methods, so an instance carries nothing but its type.
 */
package racing.core.app.lobby.messages;

public class BuyEnergyEvent {
}
