/*
 * A Gearbox is set up from the first car's physics config over a proxy car that records the name
 * of every call made to it. In manual mode an upshift is refused until the clutch is set, and by
 * then the car has been told activateBrake. In automatic mode the gearbox is stepped for 300
 * frames of 1/60 s, which is five simulated seconds. It must end on the gear of the step that peek
 * returns, with power equal to the axle ratio times that step's ratio.
 */
package app.vehicle.drivetrain;

import app.car.tuning.CarConfig;
import app.vehicle.wheel2.Drivable;
import car.Transmission;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Driving a race: the gearbox of the player's car as the race sets it up (EngineDrivetrain.applyConfig). */
public class GearboxTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theDriverShiftsThroughEveryForwardGearOfTheCarAndAManualUpshiftNeedsTheClutch() throws Exception {
        CarConfig config = session.chooseFirstCar(1).getPhysics();
        List<String> told = new ArrayList<>();
        Gearbox gearbox = new Gearbox(car(told), null);
        gearbox.setMaxGear(config.maxGear);
        gearbox.loadPowerMap(config.gearSteps);
        gearbox.setMainGear(config.axleRatio.get());
        gearbox.setShiftingSpeed(config.clutchEngagement.get());

        gearbox.setMode(Gearbox.ShiftMode.MANUAL);
        assertFalse(gearbox.upshift());
        assertTrue(told.contains("activateBrake"));
        // With the clutch held, the same upshift succeeds and moves from neutral to gear 1.
        gearbox.setClutch(true);
        assertTrue(gearbox.upshift());
        assertEquals(1, gearbox.getGear());

        gearbox.setMode(Gearbox.ShiftMode.AUTOMAT);
        // Upshift is also requested every frame, so the gearbox climbs whenever its automatic
        // logic accepts.
        for (int frame = 0; frame < 300; frame++) {
            gearbox.update(1 / 60f);
            gearbox.upshift();
        }
        // The step that peek returns is taken as the top forward gear.
        Transmission.GearRatio top = config.gearSteps.peek();
        assertEquals(top.gear, gearbox.getGear());
        assertEquals(config.axleRatio.get() * top.ratio, gearbox.getCurrentPower(), 1e-5f);
    }

    /** The car as the gearbox sees it: running, no pedal down; what the gearbox tells it is noted. */
    private static Drivable car(List<String> told) {
        // The first request creates one BoostController, built over the proxy itself, and later
        // requests reuse it.
        BoostController[] boost = new BoostController[1];
        return (Drivable) Proxy.newProxyInstance(GearboxTest.class.getClassLoader(), new Class<?>[] {Drivable.class},
                (proxy, method, args) -> {
                    told.add(method.getName());
                    Class<?> type = method.getReturnType();
                    if (type == BoostController.class) {
                        if (boost[0] == null) {
                            boost[0] = new BoostController((Drivable) proxy);
                        }
                        return boost[0];
                    }
                    // Primitive return types get their zero or false value, read from a fresh
                    // one-element array, while void and object types get null, so the car reports
                    // no speed and no pedal input.
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                });
    }
}
