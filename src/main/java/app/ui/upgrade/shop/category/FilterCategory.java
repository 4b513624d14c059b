/*
 * Defines the upgrade shop's categories. Each category ties together a localization key, an atlas
 * icon region name and an ordered list of slot types. CategoryBar and FilterPanel iterate
 * values(), so declaration order sets both button order and panel creation order. isFrontSlot
 * looks only at its argument and gives the same answer whichever constant it is called on.
 */
package app.ui.upgrade.shop.category;

import game.car.parts.SlotType;

import java.util.Arrays;
import java.util.List;

public enum FilterCategory {
    /**
     * Lists only transmission and differential slots. CategoryPanel appends one card per engine
     * part type after these.
     */
    FILTER_ENGINE                   (
            "L_UPGRADE_SHOP_CATEGORY_ENGINE",
            "icon_upgrade_filter_engine",
            SlotType.TRANSMISSION_SLOT, SlotType.DIFFERENTIAL_SLOT),

    FILTER_TURBO                   (
            "L_UPGRADE_SHOP_CATEGORY_TURBO",
            "icon_upgrade_filter_turbo",
            SlotType.WESTGATE_SLOT, SlotType.TURBO_1_SLOT, SlotType.TURBO_2_SLOT,
            SlotType.GEARS_SLOT, SlotType.ROTOR_SLOT, SlotType.AIR_FILTER_SLOT,
            SlotType.INTAKE_MAINFOLD_SLOT, SlotType.PIPE_SLOT, SlotType.INTERCOOLER_SLOT
    ),

    FILTER_SUSPENSION              (
            "L_UPGRADE_SHOP_CATEGORY_SUSPENSION",
            "icon_upgrade_filter_suspension",
            SlotType.DISK_SLOT, SlotType.FRONT_DISK_SLOT,
            SlotType.TIRES_SLOT, SlotType.FRONT_TIRES_SLOT,
            SlotType.REAR_SPRING_SLOT, SlotType.FRONT_SPRING_SLOT,
            SlotType.REAR_SUSPENSION_SLOT, SlotType.FRONT_SUSPENSION_SLOT,
            SlotType.REAR_BRAKE_SLOT, SlotType.FRONT_BRAKE_SLOT,
            SlotType.REAR_BRAKE_PAD_SLOT, SlotType.FRONT_BRAKE_PAD_SLOT,
            SlotType.PNEUMO_SLOT
    ),

    /**
     * The icon name does not follow the constant's name; it is the body icon.
     */
    FILTER_HOOD                     (
            "L_UPGRADE_SHOP_CATEGORY_HOOD",
            "icon_upgrade_filter_body",
            SlotType.FRONT_BUMPER_SLOT,
            SlotType.CENTER_BUMPER_SLOT,
            SlotType.REAR_BUMPER_SLOT,
            SlotType.SPOILER_SLOT
    ),

    FILTER_EXHAUST       (
            "L_UPGRADE_SHOP_CATEGORY_EXHAUST",
            "icon_upgrade_filter_exhaust",
            SlotType.EXHAUST_MAINFOLD_SLOT,
            SlotType.EXHAUST_OUTLET_SLOT,
            SlotType.EXHAUST_MUFFLER_SLOT
    );

    private List<SlotType> slots;
    private String iconName;
    private String labelKey;

    FilterCategory(String labelKey, String iconName, SlotType... slotTypes) {
        // Arrays.asList gives a fixed-size list backed by the varargs array, in declaration order.
        // Adding or removing through getSlots throws.
        this.slots = Arrays.asList(slotTypes);
        this.iconName = iconName;
        this.labelKey = labelKey;
    }

    public String getIconName() {
        return iconName;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public List<SlotType> getSlots() {
        return slots;
    }

    /**
     * Linear search over the list. A slot listed in no category returns false for every constant.
     */
    public boolean containsSlot(SlotType type) {
        return slots.contains(type);
    }

    /**
     * Returns true for the six front brake, pad, disk, tire, suspension and spring slots.
     * Everything else, rear slots included, returns false.
     */
    public boolean isFrontSlot(SlotType type) {
        switch (type) {
            case FRONT_BRAKE_SLOT:
            case FRONT_BRAKE_PAD_SLOT:
            case FRONT_DISK_SLOT:
            case FRONT_TIRES_SLOT:
            case FRONT_SUSPENSION_SLOT:
            case FRONT_SPRING_SLOT:
                return true;
            default:
                return false;
        }
    }
}
