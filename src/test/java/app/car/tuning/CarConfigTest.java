package app.car.tuning;

import app.car2.PowerCurve;
import car.PartPoint;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The torque and power curves the dyno and the shop compute from the engine's torque points. */
public class CarConfigTest {

    /** Three torque points spread evenly up to the redline: 0, 3000 and 6000 rpm. */
    private static CarConfig threePointEngine() {
        CarConfig engine = new CarConfig();
        engine.curvePoints.add(new PartPoint(0, 100));
        engine.curvePoints.add(new PartPoint(1, 200));
        engine.curvePoints.add(new PartPoint(2, 150));
        engine.redlineRpm.set(6000);
        return engine;
    }

    @Test
    public void torqueIsInterpolatedBetweenTheEnginesPointsAndPowerFollowsFromIt() {
        CarConfig engine = threePointEngine();

        PowerCurve curve = engine.buildPowerCurve();

        // every 10 rpm from 10 up to the redline
        assertEquals(600, curve.getFilteredTorque().size);
        assertEquals(6000, curve.getFilteredTorque().peek().getRpm());
        assertEquals(100 + 100 / 3f, curve.getFilteredTorque().get(99).getValue(), 0.01f);
        assertEquals(200 - 50 * 2 / 3f, curve.getFilteredTorque().get(499).getValue(), 0.01f);
        assertEquals(200 * 3000 / 9549f * 1.36f, curve.getPowerPoints().get(299).getValue(), 0.01f);
    }

    @Test
    public void aBoostWindowLiftsTheCurvesAsItLiftsThePeak() {
        CarConfig engine = threePointEngine();
        // a boost of 10 from 2000 to 4000 rpm, as an air filter or an intercooler adds it
        engine.wheelRate.set(2000);
        engine.rollRate.set(4000);
        engine.dampingMode.set(10);

        PowerCurve curve = engine.buildPowerCurve();

        // at 3000 rpm the torque of 200 is boosted as the peak power counts it
        float boosted = 200 * (1 + 10 * 0.0689476f);
        assertEquals(boosted, curve.getFilteredTorque().get(299).getValue(), 0.01f);
        assertEquals(boosted, engine.peakPower(), 0.01f);
    }
}
