/*
 * Checks three Easing curves at chosen inputs: the full value inside a window or past a ramp's
 * end, zero before a ramp starts or at a window's far edge, and partial values between.
 */
package app.math.easing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The tuning curves that CarConfig sums into an engine's drag: each stays within 0..power. */
public class EasingTest {

    @Test
    public void exp10WindowIsFullInsideTheWindowAndFallsOffOutside() {
        assertEquals(6f, Easing.exp10Window(2000, 4000, 8000, 3000, 3, 2), 1e-6f);
        float below = Easing.exp10Window(2000, 4000, 8000, 1000, 3, 2);
        float above = Easing.exp10Window(2000, 4000, 8000, 7000, 3, 2);
        assertTrue(below > 0 && below < 6f);
        assertTrue(above > 0 && above < 6f);
        // 8000 is the window's last bound, where it has fallen to zero.
        assertEquals(0f, Easing.exp10Window(2000, 4000, 8000, 8000, 3, 2), 1e-6f);
    }

    @Test
    public void sineRampRisesFromZeroToFullPower() {
        assertEquals(0f, Easing.sineRamp(1000, 3000, 500, 2, 1), 0f);
        assertEquals(2f, Easing.sineRamp(1000, 3000, 3500, 2, 1), 0f);
        // 2000 is halfway from 1000 to 3000, so the ramp gives half its top value of 2.
        assertEquals(1f, Easing.sineRamp(1000, 3000, 2000, 2, 1), 1e-5f);
    }

    @Test
    public void normalizedLinearClampsToTheRange() {
        // 5 is half of 0..10, so the result is half of 2; 20 and -5 clamp to the ends.
        assertEquals(1f, Easing.normalizedLinear(0, 10, 5, 2), 1e-6f);
        assertEquals(2f, Easing.normalizedLinear(0, 10, 20, 2), 1e-6f);
        assertEquals(0f, Easing.normalizedLinear(0, 10, -5, 2), 1e-6f);
    }
}
