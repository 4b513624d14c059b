package app.core.client.net.messages;

import game.app.client.events.chat.InventoryEvent;

/**
 * The garage's counter (FilterSummary posts it): an InventoryEvent, which GarageMenu.onInventory
 * turns into the stock market inventory.
 */
public class CounterTappedEvent extends InventoryEvent {
}
