/*
 * Declares the 23 part types and fills partIds with a model file name for 17 of them. Enum labels
 * and map values are plain strings fixed at class load; the map is built in a static block before
 * any lookup.
 */
package car.render;

import java.util.EnumMap;
import java.util.Map;

/**
 * The parts of a car model. Each part's label is the id of the chassis node it hangs on; partIds
 * gives the default model file of the parts that come in a model of their own.
 */
public class PartIds {
    /**
     * EnumMap keyed by PartType, so it iterates in enum declaration order; get on a type without
     * an entry returns null.
     */
    public static final Map<PartType, String> partIds = new EnumMap<>(PartType.class);

    static {
        // Each value is the constant's name in lower case; SPOILER, PILOT and the four wheels have
        // no entry.
        partIds.put(PartType.BUMPER_FRONT, "bumper_front");
        partIds.put(PartType.BUMPER_MIDDLE, "bumper_middle");
        partIds.put(PartType.BUMPER_REAR, "bumper_rear");
        partIds.put(PartType.HEADLIGHTS, "headlights");
        partIds.put(PartType.EXHAUST, "exhaust");
        partIds.put(PartType.DOOR_FL, "door_fl");
        partIds.put(PartType.DOOR_FR, "door_fr");
        partIds.put(PartType.DOOR_RL, "door_rl");
        partIds.put(PartType.DOOR_RR, "door_rr");
        partIds.put(PartType.FENDER_FL, "fender_fl");
        partIds.put(PartType.FENDER_FR, "fender_fr");
        partIds.put(PartType.HOOD, "hood");
        partIds.put(PartType.SEAT_FL, "seat_fl");
        partIds.put(PartType.SEAT_FR, "seat_fr");
        partIds.put(PartType.SEATBACK, "seatback");
        partIds.put(PartType.STW, "stw");
        partIds.put(PartType.TRUNK, "trunk");
    }

    /**
     * Each label equals the constant's own name, so getLabel() returns the same string as name().
     */
    public enum PartType {
        BUMPER_FRONT("BUMPER_FRONT"),
        BUMPER_MIDDLE("BUMPER_MIDDLE"),
        BUMPER_REAR("BUMPER_REAR"),
        HEADLIGHTS("HEADLIGHTS"),
        EXHAUST("EXHAUST"),
        SPOILER("SPOILER"),
        DOOR_FL("DOOR_FL"),
        DOOR_FR("DOOR_FR"),
        DOOR_RL("DOOR_RL"),
        DOOR_RR("DOOR_RR"),
        FENDER_FL("FENDER_FL"),
        FENDER_FR("FENDER_FR"),
        HOOD("HOOD"),
        SEAT_FL("SEAT_FL"),
        SEAT_FR("SEAT_FR"),
        SEATBACK("SEATBACK"),
        STW("STW"),
        TRUNK("TRUNK"),
        PILOT("PILOT"),
        /**
         * MaterialConfigurator paints the two front wheels with one colour and value and the two
         * rear wheels with another, switching on these four constants.
         */
        WHEEL_FL("WHEEL_FL"),
        WHEEL_FR("WHEEL_FR"),
        WHEEL_RL("WHEEL_RL"),
        WHEEL_RR("WHEEL_RR");

        private final String label;

        PartType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
