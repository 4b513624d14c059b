package app.dyno.transmission;

import app.game.logic.car.Car;
import app.registry.TransmissionCache;
import app.settings.curve.CurveSetList;
import app.settings.curve.CurveSettings;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The auto-setup leaves the first and the locked gears, and no gear below a locked one goes under it. */
public class RatioSolverTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theFirstAndLockedGearsStayAndTheGearsBelowALockedOneNotUnderIt() throws Exception {
        Car car = session.chooseFirstCar(1);
        CurveSetList sets = car.getTune().getCurves().copy();
        CurveSettings gears = sets.getActive();
        float first = gears.findPoint(1).getValue();
        gears.findPoint(5).setValue(2.9f).setSelected(true);

        // the car's power band (4875 to 5900 rpm), final drive and wheel diameter, as finishAutotune passes them
        RatioSolver.applyRatios(car, sets, 4875, 5900, 4.1f, 0.4572f);

        assertEquals(first, gears.findPoint(1).getValue(), 0f);
        assertEquals(2.9f, gears.findPoint(5).getValue(), 0f);
        assertTrue(gears.findPoint(4).getValue() >= 2.9f);
        assertTrue(gears.findPoint(6).getValue() < 2.9f);
    }

    @Test
    public void noGearIsSolvedBelowTheLowestRatioOfTheCarsGearbox() throws Exception {
        Car car = session.chooseFirstCar(1);
        CurveSetList sets = car.getTune().getCurves().copy();
        float lowest = TransmissionCache.findTransmission(car.getModel().getDriveTractionId()).getMinLevel();
        assertNotEquals(0f, lowest, 0f);

        // a band so wide that each gear asks for a ratio far below the one before it
        RatioSolver.applyRatios(car, sets, 2000, 7000, 4.1f, 0.4572f);

        for (int gear = 3; gear <= 8; gear++) {
            assertEquals(lowest, sets.getActive().findPoint(gear).getValue(), 0f);
        }
    }
}
