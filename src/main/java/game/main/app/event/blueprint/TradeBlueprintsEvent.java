package game.main.app.event.blueprint;

/**
 * Asks the blueprint screen to open the workshop for trading blueprints.
 */
public class TradeBlueprintsEvent {
}
