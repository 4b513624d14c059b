package lobby.net.messages;

import app.game.client.lobby.messages.GarageEvent;

/**
 * The top bar's GARAGE button (MainMenu posts it): a GarageEvent, which HubScreen.onGarageEvent
 * (and PaintStage's override) turns into the way back to the garage.
 */
public class GarageButtonClickedEvent extends GarageEvent {
}
