package game.main.app.event.blueprint;

/**
 * Asks the blueprint screen to open the market for selling blueprints.
 */
public class SellBlueprintsEvent {
}
