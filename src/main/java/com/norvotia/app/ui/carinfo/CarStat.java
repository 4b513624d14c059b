/*
 * Lists the stats a car info row can show, each with an icon name, a label string key and an
 * optional unit key. getLabel and getUnit look their keys up through GameAssets on every call; a
 * null unit key yields an empty string, which CarStatRow.setStatValue takes to mean no unit.
 */
package com.norvotia.app.ui.carinfo;

import app.GameAssets;

public enum CarStat {

    HP("icon_hp", "L_GARAGE_CAR_INFO_HP", "L_GARAGE_CAR_INFO_UNIT_HP"),
    AIR("icon_air", "L_GARAGE_CAR_INFO_AIR", "L_GARAGE_CAR_INFO_UNIT_AIR"),
    MASS("icon_mass", "L_GARAGE_CAR_INFO_MASS", "L_GARAGE_CAR_INFO_UNIT_KG"),
    MAX_RPM("icon_rpm", "L_GARAGE_CAR_INFO_RPM", null),
    DRIVE("icon_drive", "L_GARAGE_CAR_INFO_DRIVE", null),
    ENGINE_VOLUME("icon_volume", "L_GARAGE_CAR_INFO_VOLUME", "L_GARAGE_CAR_INFO_UNIT_VOLUME"),
    HPT("icon_hpt", "L_GARAGE_CAR_INFO_HP_MASS", null),
    ODOMETR("icon_odo", "L_GARAGE_CAR_INFO_ODOMETR", "L_GARAGE_CAR_INFO_UNIT_KM"),
    /**
     * CYLINDER_COUNT and ROTOR_COUNT share an icon; CarInfoPanel swaps cylinderStat's title
     * between their two labels for rotary engines.
     */
    CYLINDER_COUNT("icon_odo", "L_GARAGE_CAR_INFO_CYLINDER_COUNT", null ),
    ROTOR_COUNT("icon_odo", "L_GARAGE_CAR_INFO_ROTOR_COUNT", null ),
    /**
     * TORQUE is the only stat with an empty icon name.
     */
    TORQUE("", "L_GARAGE_CAR_INFO_TORQUE", "L_GARAGE_CAR_INFO_UNIT_TORQUE");

    private final String iconName;
    private final String labelKey;
    private final String unitKey;

    CarStat(String iconName, String labelKey, String unitKey) {
        this.iconName = iconName;
        this.labelKey = labelKey;
        this.unitKey = unitKey;
    }

    public String getLabel() {
        return GameAssets.getInstance().getString(labelKey);
    }

    public String getUnit() {
        return unitKey != null ? GameAssets.getInstance().getString(unitKey) : "";
    }
}
