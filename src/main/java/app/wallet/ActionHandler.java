package app.wallet;

/**
 * Currency tracker sink. The default instance keeps nothing; a platform sets a subclass that
 * forwards the movements to its tracker.
 */
public class ActionHandler {

    public void onAction(CurrencyEvent event, int amount) {
        // no tracker attached
    }
}
