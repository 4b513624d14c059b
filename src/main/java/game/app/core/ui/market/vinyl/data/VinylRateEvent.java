package game.app.core.ui.market.vinyl.data;

/**
 * Carries no data; posted when a vinyl gets a fast rating.
 */
public class VinylRateEvent {
}
