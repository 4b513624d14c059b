/*
 * Three quality tiers keyed by integer level, with lookup by level.
 */
package graphics.settings;

public enum Quality {
    LOW(0),
    MEDIUM(1),
    HIGH(2);

    private int level;
    Quality(int level) {
        this.level = level;
    }

    public static Quality fromLevel(int level) {
        for (int i=0; i< Quality.values().length; i++)
            if (Quality.values()[i].level == level)
                return Quality.values()[i];
        // Unmatched levels such as 5 or -1 give MEDIUM.
        return MEDIUM;
    }
}
