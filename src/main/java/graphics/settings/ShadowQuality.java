/*
 * Shadow quality steps from VERY_LOW to HIGH, each pairing a map size with a divisor that falls as
 * size grows; fromIndex clamps its input and getIndex searches back to the declaration position.
 */
package graphics.settings;

import com.badlogic.gdx.math.MathUtils;

public enum ShadowQuality {
    VERY_LOW(64, 4),
    LOW(128, 3),
    MID(256, 2),
    HIGH(512, 1);

    private int size;
    private int divisor;

    ShadowQuality(int size, int divisor) {
        this.size = size;
        this.divisor = divisor;
    }

    public static ShadowQuality fromIndex(int index) {
        // Clamps so -1 gives VERY_LOW and 9 gives HIGH.
        int index2 = MathUtils.clamp(index, 0, values().length - 1);
        return values()[index2];
    }

    public int getDivisor() {
        return divisor;
    }

    public int getIndex() {
        for (int i=0; i<values().length; i++)
            if (values()[i] == this)
                return i;
        return 0;
    }

    public int getSize() {
        return size;
    }
}
