package lobby.net.messages;

import game.main.app.event.blueprint.TradeBlueprintsEvent;

/**
 * Empty event type; subscribers match on the class alone. On the blueprint screen it is the workshop link
 * (TradeBlueprintsEvent).
 */
public class CraftUpgradesClickedEvent extends TradeBlueprintsEvent {
}
