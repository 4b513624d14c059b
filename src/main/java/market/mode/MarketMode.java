package market.mode;

/**
 * Defines the existing market modes.
 */
public enum MarketMode {
    /**
     * Each constant needs its own button in MarketModeBar and a case in setMode.
     */
    PURCHASE,
    SELL,
    LOTS
}
