/*
 * Static curves that map a value within a range to a level scaled by power.
 */
package app.math.easing;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class Easing {
    public static final Interpolation SINE = Interpolation.sine;

    public static float normalizedLinear(float start, float end, float value, float power) {
        // E.g. start 0, end 10, value 5, power 2 gives 1; values outside the range clamp to 0 or
        // to power.
        return Interpolation.linear.apply(MathUtils.clamp(MathUtils.norm(start, end, value), 0f, 1f)) * power;
    }

    public static float exp10Window(float start, float end, float len, float value, float power,
                                    float multiplier) {
        float defaultPower = power * multiplier;
        // Negative starts clamp to 0. Inside start..end the full level, power × multiplier, is
        // returned; below start it rises along exp10 with value/start, and after end it falls to 0
        // at len.
        if (start < 0) {
            start = 0;
        }
        if (value >= start && value <= end) {
            return defaultPower;
        } else if (value < start) {
            return MathUtils
                    .clamp(Interpolation.exp10.apply(0f, defaultPower, value / start), 0, defaultPower);
        } else if (value > end) {
            return MathUtils.clamp(defaultPower - Interpolation.exp10
                            .apply(0f, defaultPower, (value - end) / (len - end)),
                    0,
                    defaultPower);
        } else {
            // Reached only when value is NaN, since every comparison then fails.
            return 0f;
        }
    }

    public static float sineRamp(float start, float end, float value, float power,
                                 float multiplier) {
        // Below start gives 0, above end gives the full level, and in between a sine ease of the
        // normalised progress.
        float defaultPower = power * multiplier;
        if (value > end) {
            return defaultPower;
        } else if (value < start) {
            return 0f;
        } else {
            float progress = MathUtils.clamp(MathUtils.norm(start, end, value), 0f, 1f);
            return Math.min(SINE.apply(0f, defaultPower, progress), defaultPower);
        }
    }
}
