/*
 * Lists upgrade flag kinds with a wire code, an optional icon key and a multiplier, and fromCode
 * maps a stored code back to a constant. Codes follow no declaration order: 5, 6 and 7 are
 * declared last.
 */
package app.reward.flag;

public enum FlagType {
    NONE(0),
    MONEY_FLAG(1, "icon_money_flag", 1.2f),
    EXP_FLAG(2, "icon_exp_flag", 1.0f),
    BLUEPRINTS_FLAG(3, "icon_blueprints_flag", 0.1f),
    @Deprecated
    UPGRADE_FLAG(4, "icon_upgrade_flag", 0.1f),

    ATTEMPTS_FLAG(8, "icon_attempts_flag", 5.0f),

    TORQUE_FLAG_1(9, "icon_torque_flag", 1.0f),
    TORQUE_FLAG_2(10, "icon_torque_flag", 3.0f),
    TORQUE_FLAG_3(11, "icon_torque_flag", 9.0f),

    FRICTION_FLAG_1(12, "icon_friction_flag", 5.0f),
    FRICTION_FLAG_2(13, "icon_friction_flag", 10.0f),
    FRICTION_FLAG_3(14, "icon_friction_flag", 35.0f),

    MASS_FLAG_1(15, "icon_mass_flag", 15.0f),
    MASS_FLAG_2(16, "icon_mass_flag", 20.0f),
    MASS_FLAG_3(17, "icon_mass_flag", 50.0f),

    REPUTATION_FLAG(18, "icon_reputation_flag", 1.3f),

    TUNING_BOXES(5),
    PAINT_BOXES(6),
    MAX_MEMBERS(7);

    private final int    code;
    private final String icon;
    private float multiplier;

    /**
     * Used by entries with no icon, which leaves icon null and the multiplier 0.
     */
    FlagType(int code) {
        this.code = code;
        icon = null;
        multiplier = 0;
    }

    /**
     * An unknown code falls back to NONE, never to null.
     */
    public static FlagType fromCode(int code) {
        for(FlagType type: FlagType.values()) {
            if (type.code == code) return type;
        }
        return NONE;
    }

    public float getMultiplier() {
        return multiplier;
    }

    public String getIcon() {
        return icon;
    }

    public int getCode() {
        return code;
    }

    /**
     * Math.round on a float rounds half up to an int, so 1.2 gives 1, 0.1 gives 0 and 5.0 gives 5.
     */
    public int getRoundedMultiplier() {
        return Math.round(this.multiplier);
    }

    FlagType(int code, String icon, float multiplier) {
        this.code = code;
        this.icon = icon;
        this.multiplier = multiplier;
   }
}
