/*
 * Ranks the eight colour tiers from BLACK (1) to WHITE (8). The int value is what protos store,
 * and each tier's count and index come from the ConfigIndexSet profile keyed by that value.
 */
package app.champ;

import app.registry.ConfigIndexSet;

public enum ColorTier {
    BLACK(1),
    RED(2),
    ORANGE(3),
    YELLOW(4),
    VIOLET(5),
    BLUE(6),
    GREEN(7),
    WHITE(8);

    private final int value;

    ColorTier(int value) {
        this.value = value;
    }

    /**
     * Any value outside 1..7, such as 0, 8 or a negative number, yields WHITE.
     */
    public static ColorTier fromValue(int value) {
        switch (value) {
            case 1: return BLACK;
            case 2: return RED;
            case 3: return ORANGE;
            case 4: return YELLOW;
            case 5: return VIOLET;
            case 6: return BLUE;
            case 7: return GREEN;
        }
        return WHITE;
    }

    public static ColorTier[] valuesReversed() {
        return new ColorTier[]{WHITE, GREEN, BLUE, VIOLET, YELLOW, ORANGE, RED, BLACK};
    }

    public int getValue() {
        return value;
    }

    /**
     * Steps one tier toward BLACK: WHITE gives GREEN, and BLACK gives null.
     */
    public ColorTier previous() {
        if (this == BLACK)
            return null;
        return ColorTier.fromValue(value - 1);
    }

    public int getCount() {
        return ConfigIndexSet.findProfile(value).getScore();
    }

    public int getIndex() {
        return ConfigIndexSet.findProfile(value).getPoints();
    }

    public boolean isBlack() {
        return BLACK == this;
    }
}
