/*
 * Selects which layout the vinyl market menu and window build.
 */
package app.market.vinyl;

public enum MenuMode {
    MANAGE_MENU,
    INFO_MENU,
    PREPARE_TO_SELL,
    FAST_RATING
}
