package app.stage;

import app.car2.PowerCurve;
import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import app.messages.ItemTypes.ItemType;
import app.settings.timing.TimingSettings;
import app.ui.dyno.Draft;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D5: the dyno run's power curve, computed on the client, is saved as the player's dyno result. */
public class DynoMenuStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theCarsPowerCurveIsSavedAsTheDynoResult() throws Exception {
        Car car = session.chooseFirstCar(1);
        // the curve of the run on the rollers, as DynoPedalPanel.setCurve builds it
        PowerCurve curve = car.getPhysics().buildPowerCurve();
        GameController controller = session.controller();
        TestStage stage = TestStage.create();

        // as DynoMenuStage's onDynoChosen saves it
        session.onRenderThread(() -> controller.savePowerCurve(curve, new GuardedTask(stage) {
            @Override
            public void execute2(Packet response) throws Exception {
                controller.applyPlayer(response);
                stage.done();
            }
        }));
        stage.await();

        assertTrue(curve.getPeakPowerValue() > 0);
        PowerCurve saved = session.player().getSettings().getPerformance();
        assertEquals(curve.getPeakPowerValue(), saved.getPeakPowerValue(), 0f);
        assertEquals(curve.getFilteredTorque().size, saved.getFilteredTorque().size);
    }

    @Test
    public void theEcuScreensShiftLampIsSavedAndTheNextRunShowsItWithTheEcusRedline() throws Exception {
        Car car = session.chooseFirstCar(1);
        float stock = car.getPhysics().buildPowerCurve().getPeakPowerValue();
        // the upgrade shop's ECU fitted to the car (database.txtpb): it opens the dyno's ECU controls
        app.messages.FilterProtos.ItemGrant ecu = session.account().addItem(ItemType.IT_ECU, 1, 1);
        session.account().install(car.getId(), ecu.getKey(), "ECU_SLOT");
        session.updatePlayer();
        Car fitted = session.player().getGarage().getActiveCar();

        // the dyno page's draft of the timing settings (DynoInfoPage.attachToStage), its red lamp
        // dragged (onLampEvent), then applied and saved as the page's saveSettings does on its hide
        Draft<TimingSettings> draft = new Draft<>();
        draft.setSource(fitted.getTune().getTiming());
        draft.getWorking().setHighLimit(6000);
        draft.apply();
        session.onRenderThread(() -> session.controller().saveVehicle(fitted));

        Car next = session.player().getGarage().getActiveCar();
        next.refreshState();
        assertEquals(6000, next.getPhysics().rpmHigh);
        assertTrue(next.getPhysics().buildPowerCurve().getPeakPowerValue() > stock);
    }
}
