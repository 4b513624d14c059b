/*
 * Kinds of help popup; HelpManager maps each value to a factory, and several values share the
 * resource factory.
 */
package i.b.c.r0.help;

public enum HelpType {
    RESOURCE,
    BLUEPRINT_GENERIC,
    UPGRADE,
    CAR,
    COUPON,
    TICKET,
    LOOTBOX,
    CAR_KEY,
    SET_STICKER,
    CARLIMITS,
    VINYL_INFO,
    STOCK_MARKET_PRICE,
    STOCK_MARKET_ORDER_BOOK,
    SWAP_LEVEL,
    PREMIUM,
    MAP_LOCATION_BUTTON
}
