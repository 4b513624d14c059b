package lobby.net.messages;

import game.main.app.event.blueprint.SellBlueprintsEvent;

/**
 * Empty event type; subscribers match on the class alone. On the blueprint screen it is the market link
 * (SellBlueprintsEvent).
 */
public class BuyUpgradesClickedEvent extends SellBlueprintsEvent {
}
