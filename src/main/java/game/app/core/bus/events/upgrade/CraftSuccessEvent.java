package game.app.core.bus.events.upgrade;

/**
 * Carries no data; posted when a blueprint craft succeeds.
 */
public class CraftSuccessEvent {
}
