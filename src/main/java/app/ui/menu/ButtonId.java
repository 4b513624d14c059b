/*
 * Names each widget that a screen can show or hide on the main menu. MainMenu's constructor maps
 * every constant to one wrapper, so showScreenButton, hideScreenButton and getButton accept any of
 * these ids.
 */
package app.ui.menu;

public enum ButtonId {
    BACK,
    GARAGE,
    CAR_INFO_HPT,
    CAR_INFO_NAME,
    USER_BANK,
    PROFILE,
    MAIL,
    CHAT,
    TOP,
    CONTRACTS,
    CARSHOP_BUYSELL_SWITCH,
    TOURNAMENT_POINTS,
    DYNO_MENU_SWITCH,
    CURRENCY,
    HISTORY,
    UPGRADE_CATEGORY_SWITCH,
    CRAFT_CATEGORY_SWITCH,
    PAINT_SHOPPING_CART,
    CHAT_SWITCH,

    USER_LEVEL,

    FUEL,

    DAILYQ,
    TOURNAMENT_RULES,
    STOCK_MARKET_USER_INVENTORY,
    INFO,
    STOCK_MARKET_HISTORY,
    GAME_TASK,
    GAME_TASKS_BLITZ_SPRINT_SWITCH,

    CHAMPIONSHIP_REWARDS,
    CHAMPIONSHIP_HISTORY,
    CHAMPIONSHIP_TICKETS,
    TOP_SWITCH,

    CRAFT_UPGRADES,
    BUY_UPGRADES,
    STUDIO_CAR_INFO,

    LANGUAGE,
    DISCORD,
    VK,
    TRACK_SELECT
}
