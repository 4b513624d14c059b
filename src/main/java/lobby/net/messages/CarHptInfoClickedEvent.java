package lobby.net.messages;

import app.game.event.SubClassEvent;

/**
 * The top bar's car card (MainMenu posts it): a SubClassEvent, which HubScreen.onSubClassEvent
 * turns into the current car's SubclassWindow.
 */
public class CarHptInfoClickedEvent extends SubClassEvent {
}
