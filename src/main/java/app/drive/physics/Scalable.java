/*
 * Shared contract and in-place helpers for parameter sets that convert between raw values and
 * values scaled by a per-field maximum.
 */
package app.drive.physics;

import java.util.Arrays;

public interface Scalable {

    default double[] concat(double[] first, double[] second) {
        double[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    Scalable normalize();

    // with flag set, values in [0, maxValue] map to [-1, 1] instead of [0, 1]
    public default double normalizeValue(double value, double maxValue, boolean flag) {

        return flag ? ((2.0 * value) / (maxValue) - 1.0) : (value / maxValue);
    }


    /**
     * Inverse of normalizeValue: with flag set, -1, 0 and 1 map to 0, maxValue/2 and maxValue.
     */
    public default double denormalizeValue(double value, double maxValue, boolean flag) {

        return maxValue * (flag ? ((value + 1.0) / 2.0) : value);
    }

    Scalable denormalize();
}
