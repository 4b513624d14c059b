package app.shop.lottery;

import app.error.GameException;
import app.game.logic.car.Car;
import car.plate.Plate;
import car.plate.PlateRegistry;
import car.plate.PlateRegistry.Region;
import car.plate.PlateService;
import i.b.c.controller.GameController;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** E1: the plate office registers the active car with a region number. */
public class RegistrationScreenTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void registeringTheActiveCarGivesItAPlateOfTheRegionAndTakesThePrice() throws Exception {
        Car car = session.chooseFirstCar(1);
        int money = session.player().getStorage().getMoney();

        // as RegistrationScreen.registerNumber calls it
        GameController controller = session.controller();
        Plate[] plate = new Plate[1];
        Session.Reply reply = session.reply(packet -> plate[0] = controller.parseRegistrationResult(packet, car));
        session.onRenderThread(() -> controller.registerCarNumber(car.getId(), Region.RU, 77, reply));
        reply.await();

        assertEquals(Region.RU, plate[0].getRegion());
        assertEquals("77", plate[0].getSeries());
        assertFalse(plate[0].isRegistered());
        Car registered = session.player().getGarage().getActiveCar();
        assertEquals(plate[0].getFullNumber(), registered.getColour().getFullNumber());
        assertEquals(money - 1000, session.player().getStorage().getMoney());
    }

    @Test
    public void aRegistrationIsRefusedForAnUnknownCarCodeRegionOrAnAlreadyNumberedCar() throws Exception {
        Car car = session.chooseFirstCar(1);
        PlateService plates = new PlateService(session.player());

        plates.validateNewRegistration(car.getId(), Region.RU, 77);
        assertRefused("INVALID_REGION_NUMBER", () -> plates.validateNewRegistration(car.getId(), Region.RU, 100));
        assertRefused("CAR_NOT_FOUND", () -> plates.validateNewRegistration(car.getId() + 1000, Region.RU, 77));
        assertRefused("NOT_HAVE_PERMISSION", () -> plates.validateNewRegistration(car.getId(), Region.RU_MVD, 77));

        car.setColour(PlateRegistry.generatePlate(Region.RU, 77, 5));
        assertRefused("CAR_ALRADY_REGISTERED", () -> plates.validateNewRegistration(car.getId(), Region.RU, 77));
    }

    @Test
    public void aSwapMovesTheNumberAndGivesTheOtherCarItsOwnDefaultPlate() throws Exception {
        Car first = session.chooseFirstCar(1);
        session.account().addCar(2);
        session.updatePlayer();
        PlateService plates = new PlateService(session.player());
        Car numbered = session.player().getSocial().getCar(first.getId());
        Car other = session.player().getSocial().getCars().stream().filter(c -> c.getId() != first.getId()).findFirst().get();
        assertRefused("CAR_NOT_REGISTERED", () -> plates.swapPlates(numbered.getId(), other.getId()));

        Plate number = PlateRegistry.generatePlate(Region.RU, 77, 5);
        numbered.setColour(number);
        plates.swapPlates(numbered.getId(), other.getId());

        assertEquals(number.getFullNumber(), other.getColour().getFullNumber());
        assertEquals(PlateRegistry.createDefaultPlate(numbered.getId()).getFullNumber(), numbered.getColour().getFullNumber());
    }

    private interface Check {
        void run() throws GameException;
    }

    private static void assertRefused(String error, Check check) {
        try {
            check.run();
            fail("not refused: " + error);
        } catch (GameException e) {
            assertEquals(error, e.getErrorKey());
        }
    }
}
