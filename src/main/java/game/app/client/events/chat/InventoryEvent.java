package game.app.client.events.chat;

/**
 * Carries no data; asks the garage menu to open the stock market inventory.
 */
public class InventoryEvent {
}
