package app.ui.dyno;

import app.car.tuning.CarConfig;
import app.dyno.graph.GearMath;
import app.dyno.transmission.RatioSolver;
import app.dyno.transmission.TransmissionTuningPage;
import app.game.logic.car.Car;
import app.settings.curve.CurveSettings;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The gearbox auto-setup solves the gear ratios, and the tune is saved with the car. */
public class DynoGraphPageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theAutoSetupRatiosAreSavedWithTheCar() throws Exception {
        Car car = session.chooseFirstCar(1);
        // built when the garage showed it, rebuilt when DynoMenuStage loads (refreshCurrentBike)
        car.getPhysics();
        car.refreshState();
        // the page's working copy of the car's gear sets (DynoGraphPage.setVehicle)
        TransmissionTuningPage draft = new TransmissionTuningPage();
        draft.setSource(car.getTune().getCurves());

        // as DynoMenuStage.finishAutotune solves the ratios from the car's power band
        CarConfig physics = car.getPhysics();
        physics.peakPower();
        assertTrue(RatioSolver.applyRatios(car, draft.getWorking(), physics.peakPowerRpm,
                physics.redlineRpm.get() - 600f, physics.axleRatio.get(), GearMath.diameterMeters(car)));
        CurveSettings gears = draft.getWorking().getActive();
        float second = gears.findPoint(2).getValue();
        float third = gears.findPoint(3).getValue();
        assertTrue(gears.findPoint(1).getValue() > second && second > third);

        // as the page's save: the draft applied, then DynoMenuStage.saveTransmission
        draft.apply();
        session.onRenderThread(() -> session.controller().saveTransmissionTune(session.player().getGarage().getActiveCar()));

        CurveSettings saved = session.player().getGarage().getCar(car.getId()).getTune().getCurves().getActive();
        assertEquals(second, saved.findPoint(2).getValue(), 0f);
        assertEquals(third, saved.findPoint(3).getValue(), 0f);
    }
}
