package app.ui.dyno;

import app.game.logic.car.Car;
import app.ui.wheelconfig.VehicleModelSource;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A wheel set up on the dyno is saved with the car, which then rolls on it. */
public class WheelPanelTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aNewRearWheelSizeIsSavedAndBuiltIntoTheCar() throws Exception {
        Car car = session.chooseFirstCar(1);
        // built when the garage showed it: the wheels of the car's spec fill its tire set
        car.getPhysics();
        // the panel's working copy of the car's tire sets (WheelPanel.attachToStage)
        VehicleModelSource target = new VehicleModelSource();
        target.setSource(car.getTune().getTires());
        // the size setting on the rear wheel, as WheelConfigWidget.applyWheelSize sets it
        target.getWorking().getActive().setRearWheelDiameter(20f);

        // as WheelPanel's onClose: the draft applied, then DynoMenuStage.saveTires
        target.apply();
        session.onRenderThread(() -> session.controller().saveTiresTune(session.player().getGarage().getActiveCar()));

        Car saved = session.player().getGarage().getCar(car.getId());
        assertEquals(20f, saved.getTune().getTires().getActive().getRearWheelDiameter(), 0f);
        assertEquals(20f, saved.getPhysics().cornering.get(), 0f);
    }
}
