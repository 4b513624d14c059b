package app.wallet;

/**
 * Currency movements reported to the currency tracker.
 */
public enum CurrencyEvent {
    MONEY_DEPOSIT,
    GOLD_DEPOSIT,
    MONEY_WITHDRAW,
    GOLD_WITHDRAW
}
