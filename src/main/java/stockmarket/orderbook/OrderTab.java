/*
 * The three tabs of the order book screen, selected through TabBar.
 */
package stockmarket.orderbook;

public enum OrderTab {
    ASKS, BIDS,
    HISTORY
}
