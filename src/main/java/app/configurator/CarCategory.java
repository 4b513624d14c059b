/*
 * Groups configurator parts into labeled categories. Each constant carries a localization key plus
 * either a list of SlotType values or a list of FlagType values, and the varargs type picks which
 * constructor runs. Exactly one of the two lists is set, and the other stays null. CategoryBar
 * creates its buttons from values(), so the declaration order here is the on-screen order.
 */
package app.configurator;

import java.util.Arrays;
import java.util.List;

import app.reward.flag.FlagType;
import game.car.parts.SlotType;

public enum CarCategory {
    CATEGORY_ENGINE("L_CONFIGURATOR_CATEGORY_ENGINE",
            SlotType.TRANSMISSION_SLOT,
            SlotType.PNEUMO_SHIFTER_SLOT,
            SlotType.DIFFERENTIAL_SLOT
            ),
    CATEGORY_TURBO("L_CONFIGURATOR_CATEGORY_TURBO",
            SlotType.AIR_FILTER_SLOT,
            SlotType.WESTGATE_SLOT,
            SlotType.INTAKE_MAINFOLD_SLOT,
            SlotType.PIPE_SLOT,
            SlotType.INTERCOOLER_SLOT,
            SlotType.GEARS_SLOT,
            SlotType.ROTOR_SLOT,
            SlotType.TURBO_1_SLOT,
            SlotType.TURBO_2_SLOT),
    CATEGORY_EXHAUST("L_CONFIGURATOR_CATEGORY_EXHAUST",
            SlotType.EXHAUST_MAINFOLD_SLOT,
            SlotType.EXHAUST_OUTLET_SLOT,
            SlotType.EXHAUST_MUFFLER_SLOT),
    CATEGORY_SUSPENSION("L_CONFIGURATOR_CATEGORY_SUSPENSION",
            SlotType.DISK_SLOT,
            SlotType.FRONT_DISK_SLOT,
            SlotType.TIRES_SLOT,
            SlotType.FRONT_TIRES_SLOT,
            SlotType.REAR_SPRING_SLOT,
            SlotType.FRONT_SPRING_SLOT,
            SlotType.REAR_SUSPENSION_SLOT,
            SlotType.FRONT_SUSPENSION_SLOT,
            SlotType.REAR_BRAKE_SLOT,
            SlotType.FRONT_BRAKE_SLOT,
            SlotType.REAR_BRAKE_PAD_SLOT,
            SlotType.FRONT_BRAKE_PAD_SLOT,
            SlotType.PNEUMO_SLOT
            ),
    CATEGORY_HOOD("L_CONFIGURATOR_CATEGORY_HOOD",
            SlotType.FRONT_BUMPER_SLOT,
            SlotType.CENTER_BUMPER_SLOT,
            SlotType.REAR_BUMPER_SLOT,
            SlotType.SPOILER_SLOT,
            SlotType.VILLY_BAR_SLOT
            ),
    CATEGORY_SWAP("L_CONFIGURATOR_CATEGORY_SWAP",
            SlotType.SAFETY_CAGE_SLOT,
            SlotType.ENGINE_SLOT,
            SlotType.MASS_BALANCE_SLOT
            ),

    /**
     * This is the only constant built from FlagType values, so its getSlots returns null.
     */
    CATEGORY_CLAN_BONUSES("L_CONFIGURATOR_CATEGORY_CLAN_BONUSES",
            FlagType.TORQUE_FLAG_1,
            FlagType.TORQUE_FLAG_2,
            FlagType.TORQUE_FLAG_3,
            FlagType.FRICTION_FLAG_1,
            FlagType.FRICTION_FLAG_2,
            FlagType.FRICTION_FLAG_3,
            FlagType.MASS_FLAG_1,
            FlagType.MASS_FLAG_2,
            FlagType.MASS_FLAG_3),
    ;

    private final String labelKey;

    /**
     * For each constant exactly one of these is non-null, depending on which constructor ran.
     */
    private List<SlotType> slots;
    private List<FlagType> flags;

    /**
     * Arrays.asList returns a fixed-size list backed by the varargs array, so callers calling add
     * or remove on the result get UnsupportedOperationException.
     */
    CarCategory(String labelKey, SlotType...slots){
        this.labelKey=labelKey;
        this.slots=Arrays.asList(slots);
    }

    CarCategory(String labelKey, FlagType... flags){
        this.labelKey=labelKey;
        this.flags=Arrays.asList(flags);
    }

    /**
     * Returns null for every constant except CATEGORY_CLAN_BONUSES.
     */
    public List<FlagType> getFlags() {
        return flags;
    }

    public String getLabelKey() {
        return labelKey;
    }

    /**
     * Returns null for CATEGORY_CLAN_BONUSES, which has flags instead of slots.
     */
    public List<SlotType> getSlots() {
        return slots;
    }
}
