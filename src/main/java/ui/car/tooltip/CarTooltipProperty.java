/*
 * Lists the tooltip rows in display order, each with a label string key, a unit format key and an
 * icon region name. CarTooltip looks up the label key directly, uses the unit key as a format
 * string for the value, and finds the icon in the common atlas. The constants with
 * L_PROPERTY_UNIT_NONE are the ones whose values CarTooltip builds without reading the unit key.
 */
package ui.car.tooltip;

import com.badlogic.gdx.graphics.Color;

public enum CarTooltipProperty {
    CLASS("L_CAR_TOOLTIP_CLASS", "L_PROPERTY_UNIT_NONE", "property_icon_carclass"),
    SUBCLASS("L_CAR_TOOLTIP_SUBCLASS", "L_PROPERTY_UNIT_NONE", "property_icon_carclass"),
    DRIVE_TRACTION("L_CAR_TOOLTIP_DRIVE_TRACTION", "L_PROPERTY_UNIT_NONE", "property_icon_drive"),
    GEARS("L_CAR_TOOLTIP_GEARS", "L_PROPERTY_UNIT_NONE", "property_icon_gears"),
    HP_MASS("L_CAR_TOOLTIP_HP_MASS", "L_CAR_TOOLTIP_UNIT_HP_MASS", "property_icon_hp_mass"),
    HP("L_CAR_TOOLTIP_HP", "L_CAR_TOOLTIP_UNIT_HP", "property_icon_power"),
    ENGINE_VOLUME("L_CAR_TOOLTIP_VOLUME", "L_CAR_TOOLTIP_UNIT_VOLUME", "property_icon_vengine"),
    RPM("L_CAR_TOOLTIP_RPM", "L_CAR_TOOLTIP_UNIT_RPM", "property_icon_add_rpm"),
    DRIVE("L_CAR_TOOLTIP_DRIVE", "L_PROPERTY_UNIT_NONE", "property_icon_adhesion"),
    WEIGHT("L_CAR_TOOLTIP_MASS", "L_CAR_TOOLTIP_UNIT_MASS", "property_icon_weight"),
    CX("L_CAR_TOOLTIP_CX", "L_PROPERTY_UNIT_NONE", "property_icon_air");
    public final String labelKey;

    public final String unitKey;
    public final String iconName;
    /**
     * Every constant shares the same white color, since it is not set through the constructor.
     */
    public final Color color = Color.WHITE;


    CarTooltipProperty(String labelKey, String unitKey, String iconName) {
        this.labelKey = labelKey;
        this.unitKey = unitKey;
        this.iconName = iconName;
    }
}
