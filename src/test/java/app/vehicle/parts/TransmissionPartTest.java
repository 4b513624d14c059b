/*
 * The shop gearbox whose level equals the car model's drive traction id is bought and fitted on
 * the render thread. The car is then read again from the player's garage, and its axle ratio and
 * clutch engagement are compared with the stock values read before the purchase. The purchase
 * callback chains parse, install and stage.done, and stage.await holds the test until that chain
 * has run.
 */
package app.vehicle.parts;

import app.car.tuning.CarConfig;
import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import car.Transmission;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A gearbox fitted from the upgrade shop gives the car its main gear and shift time as the same gearbox does as stock. */
public class TransmissionPartTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aFittedGearboxDrivesWithTheMainGearAndShiftTimeOfTheStockOne() throws Exception {
        Car car = session.chooseFirstCar(1);
        CarConfig stock = car.getPhysics();
        // Both stock values are captured before buying, because the fitted car is read afresh from
        // the garage afterwards.
        float mainGear = stock.axleRatio.get();
        float shiftTime = stock.clutchEngagement.get();
        // the shop's gearbox of the car's own stock level, bought and fitted as UpgradeShopPanel.purchase does
        Transmission gearbox = (Transmission) GameUtils.getUpgradeShopList(1,
                GameUtils.slotToUpgradeType(SlotType.TRANSMISSION_SLOT), car.getModel(), null, false).stream()
                .filter(part -> part.getLevel() == car.getModel().getDriveTractionId()).findFirst().get();
        GameController controller = session.controller();
        TestStage stage = TestStage.create();
        session.onRenderThread(() -> controller.buyItem(gearbox.getLevel(), gearbox.getType(), new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet input) throws Exception {
                PartUpgrade<?> newPart = controller.parseUpgrade(input);
                // The stage is passed to installItem as well, so failures from either step end up
                // in the error list that is checked empty below.
                controller.installItem(car.getId(), newPart.getKey(), SlotType.TRANSMISSION_SLOT, stage);
                stage.done();
            }
        }));
        stage.await();
        assertTrue(stage.getErrors().isEmpty());

        CarConfig fitted = session.player().getGarage().getCar(car.getId()).getPhysics();
        // A zero tolerance means the fitted values must match exactly.
        assertEquals(mainGear, fitted.axleRatio.get(), 0f);
        assertEquals(shiftTime, fitted.clutchEngagement.get(), 0f);
        // This keeps the equality checks from passing on degenerate values: the main gear must
        // exceed 1 and the shift time must stay under 1.
        assertTrue(mainGear > 1f && shiftTime < 1f);
    }
}
