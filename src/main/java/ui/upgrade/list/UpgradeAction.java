package ui.upgrade.list;

/**
 * Действия панели списка апгрейдов.
 */
public enum UpgradeAction {
    FILTER,
    INSTALL,
    UNINSTALL,
    BUY,
    BUY_TO_INVENTORY,
    SELL,
    THROW,
    /**
     * FILTER and PRICE have no button; findActor returns null for them.
     */
    PRICE,

    SHOW_GRAPH
}
