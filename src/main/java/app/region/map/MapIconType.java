/*
 * Lists the locations that can appear on the city map. Each one pairs the atlas region drawn as
 * its icon with the string key looked up for its name. MapLocationButton reads both fields, and it
 * also uses the label key as the prefix of the locked-state message key.
 */
package app.region.map;

public enum MapIconType {

    CARSALE("icon_carsale", "L_MAP_ICON_TYPE_CARSALE"),

    CARWASH("icon_carwash", "L_MAP_ICON_TYPE_CARWASH"),

    GAI("icon_gai", "L_MAP_ICON_TYPE_GAI"),


    PAINT     ("lower_menu_paint_icon",     "L_MAP_ICON_TYPE_PAINT"),
    CARSHOP   ("lower_menu_carshop_icon",   "L_MAP_ICON_TYPE_SHOP"),
    TOURNAMENT_SHOP ("icon_tournament_shop", "L_MAP_ICON_TYPE_TOURNAMENT_SHOP"),
    SWAP      ("lower_menu_swap_icon",      "L_MAP_ICON_TYPE_SWAP"),
    WORKSHOP  ("lower_menu_workshop_icon",  "L_MAP_ICON_TYPE_WORKSHOP"),
    MARKET    ("icon_lootboxshop",  "L_MAP_ICON_TYPE_MARKET"),
    CONFIGURATOR ("icon_configurator", "L_MAP_ICON_TYPE_CONFIGURATOR"),
    VINYL_MARKET ("icon_vinyl_market", "L_MAP_ICON_TYPE_VINYL_MARKET"),
    PRESTIGE_SHOP("icon_laurel", "L_MAP_ICON_TYPE_PRESTIGE_SHOP"),
    CLAN("icon_clan", "L_MAP_ICON_TYPE_CLAN"),
    REGIONS("icon_regions", "L_MAP_ICON_TYPE_REGIONS");

    /**
     * Region name looked up in the Garage atlas, and only while the location is unlocked; locked
     * buttons draw a shared icon instead.
     */
    public final String iconName;
    public final String labelKey;

    MapIconType(String iconName, String labelKey) {
        this.iconName = iconName;
        this.labelKey = labelKey;
    }

}
