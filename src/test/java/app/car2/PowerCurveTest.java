package app.car2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The dyno curve as the pedal run records it, limited to the rpm reached, and as it is saved. */
public class PowerCurveTest {

    @Test
    public void aLimitedCurveShowsThePointsUpToTheLimitAndIsSavedWithIt() {
        PowerCurve curve = new PowerCurve(0);
        curve.addPower(new CurvePoint(1000, 50));
        curve.addPower(new CurvePoint(2000, 90));
        curve.addPower(new CurvePoint(3000, 120));
        curve.withLimit(2000);

        assertEquals(2, curve.getPowerPoints().size);
        assertEquals(90, curve.getPeakPower(), 0);
        assertEquals(120, curve.getPeakPowerValue(), 0);

        PowerCurve saved = PowerCurve.fromProto(curve.toProto());
        assertEquals(2, saved.getPowerPoints().size);
        assertEquals(90, saved.getPeakPower(), 0);
    }
}
