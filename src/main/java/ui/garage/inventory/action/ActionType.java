/*
 * Lists the kinds of inventory actions; declaration order sets button order.
 */
package ui.garage.inventory.action;

public enum ActionType {
    INFO,
    SELL,
    DROP,
    OPEN,
    MARKET,
    CRAFT
}
