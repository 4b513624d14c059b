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
     * PRICE has no button; findActor returns null for it.
     */
    PRICE,

    SHOW_GRAPH
}
