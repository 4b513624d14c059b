/*
 * Drives plate registration, the number shop and the plate swap through GameController round
 * trips, checking the player's cars and money afterwards, and calls PlateService's refusal checks
 * directly. Each request is sent on the render thread, its Session.Reply is awaited, and the
 * parsed result is then read from a one-element array. Before swapping, the shop test builds a
 * CarEntity for the second car on the map and steps its controller until its view loads.
 */
package app.shop.lottery;

import com.badlogic.gdx.math.Vector3;

import app.AppContext;
import app.GameAssets;
import app.asset.AssetCache;
import app.car.CarParams;
import app.car.QueuedVehicle;
import app.car.tuning.CarWrapper;
import app.error.GameException;
import app.game.logic.car.Car;
import car.plate.Plate;
import car.plate.PlateRegistry;
import car.plate.PlateRegistry.Region;
import car.plate.PlateService;
import app.screen2.GaiScreen;
import app.world.entity.BaseEntity;
import app.world.entity.CarEntity;
import i.b.c.controller.AdBatch;
import i.b.c.controller.GameController;
import i.b.c.r0.b1.variants.Variant;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The map's plate office registers a car, sells numbers from its shop and swaps two cars' plates. */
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
        // The reply parses the registration against car and leaves the resulting plate in plate[0]
        // for the assertions after await.
        Session.Reply reply = session.reply(packet -> plate[0] = controller.parseRegistrationResult(packet, car));
        session.onRenderThread(() -> controller.registerCarNumber(car.getId(), Region.RU, 77, reply));
        reply.await();

        assertEquals(Region.RU, plate[0].getRegion());
        assertEquals("77", plate[0].getSeries());
        // The new plate has the requested region and series but is not yet marked registered.
        assertFalse(plate[0].isRegistered());
        Car registered = session.player().getGarage().getActiveCar();
        assertEquals(plate[0].getFullNumber(), registered.getColour().getFullNumber());
        // Registration is charged at 1000 money, so for example 5000 before leaves 4000.
        assertEquals(money - 1000, session.player().getStorage().getMoney());
    }

    @Test
    public void theNumberShopSellsTwoPlatesOnceAndTheCarsTradeThem() throws Exception {
        Car first = session.chooseFirstCar(1);
        session.account().addCar(2);
        session.updatePlayer();
        // The second car is the first car in the list whose id differs from the first's. get()
        // throws if addCar added no other car.
        Car second = session.player().getSocial().getCars().stream().filter(c -> c.getId() != first.getId()).findFirst().get();
        assertTrue(CityMap.tap(session, new Variant.GaiEvent()) instanceof GaiScreen);
        GameController controller = session.controller();
        int money = session.player().getStorage().getMoney();

        // as LotteryShopScreen.loadShopItems asks for the region's codes and reads the plates on sale
        java.util.List<Integer> codes = new java.util.ArrayList<>();
        // Asks only for the region's first code, and both plates are read from the first batch
        // returned.
        codes.add(PlateRegistry.getIndexes(Region.RU)[0]);
        java.util.List<AdBatch> batches = new java.util.ArrayList<>();
        Session.Reply shop = session.reply(packet -> batches.addAll(controller.readShopBatches(packet)));
        session.onRenderThread(() -> controller.requestShopItems(Region.RU, codes, shop));
        shop.await();
        Plate one = batches.get(0).getAd(0);
        Plate two = batches.get(0).getAd(1);

        // as its buy dialog buys the selected plate for a car (purchasePlate, readPlate)
        buy(first, one);
        buy(second, two);
        // Two purchases at NUMBER_PRICE each, so the money drops by twice that price.
        assertEquals(money - 2 * app.schedule.UpgradeTable.NUMBER_PRICE.getMoney(), session.player().getStorage().getMoney());
        assertEquals(one.getFullNumber(), session.player().getSocial().getCar(first.getId()).getColour().getFullNumber());
        // a plate sold is no longer in the shop
        assertRefused("NUMBER_NOT_FOUND", () -> buy(second, one));

        // the swap window places both cars (GaiStage.onRightSelected, ChaseStage.onCarAdded): the scene's entity
        // (WorldWidget.addEntity, CarEntity.initialize) makes the view of a car none is cached for, which loads
        // while the car stands there (the world's object as RaceStageControlsTest makes it; CityMap for the GL)
        boolean[] loaded = new boolean[1];
        // The entity steps run inside CityMap.post with an AssetCache config, which is set back to
        // null at the end of the callback.
        CityMap.post(session, new Object(), new Object(), () -> {
            AppContext.getInstance().setConfig(new AssetCache(GameAssets.getInstance()));
            CarParams params = CarParams.fromCarInfo(second).setPosition(new Vector3(3f, 0f, 0f));
            CarEntity entity = new CarEntity(params);
            set(BaseEntity.class, entity, "model", new QueuedVehicle(1, null));
            set(BaseEntity.class, entity, "params", params);
            entity.setModel(new CarWrapper(second));
            entity.initialize(null);
            // Steps the controller half a second at a time, at most 100 times (50 seconds of
            // updates), and stops once the view reports loaded. loaded[0] carries the outcome to
            // the assertion outside.
            for (int i = 0; i < 100 && !entity.getController().isLoaded(); i++) {
                entity.getController().update(0.5f);
            }
            loaded[0] = entity.getController().isLoaded();
            AppContext.getInstance().setConfig(null);
        });
        assertTrue(loaded[0]);

        // as SwapMenu.performSwap trades the two cars' plates
        session.onRenderThread(() -> controller.swapPlates(first.getId(), second.getId()));
        // After the swap, each car carries the plate the other one bought.
        assertEquals(two.getFullNumber(), session.player().getSocial().getCar(first.getId()).getColour().getFullNumber());
        assertEquals(one.getFullNumber(), session.player().getSocial().getCar(second.getId()).getColour().getFullNumber());
    }

    /**
     * A GameException from the purchase is rethrown unchanged so assertRefused can read its key.
     * Any other failure becomes an AssertionError.
     */
    private void buy(Car car, Plate plate) throws GameException {
        GameController controller = session.controller();
        Session.Reply bought = session.reply(controller::readPlate);
        try {
            session.onRenderThread(() -> controller.purchasePlate(car.getId(), plate, bought));
            bought.await();
        } catch (GameException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aRegistrationIsRefusedForAnUnknownCarCodeRegionOrAnAlreadyNumberedCar() throws Exception {
        Car car = session.chooseFirstCar(1);
        PlateService plates = new PlateService(session.player());

        // The valid call comes first, and each refusal below changes exactly one of its arguments.
        plates.validateNewRegistration(car.getId(), Region.RU, 77);
        // For Region.RU, 77 passes and 100 is refused.
        assertRefused("INVALID_REGION_NUMBER", () -> plates.validateNewRegistration(car.getId(), Region.RU, 100));
        assertRefused("CAR_NOT_FOUND", () -> plates.validateNewRegistration(car.getId() + 1000, Region.RU, 77));
        assertRefused("NOT_HAVE_PERMISSION", () -> plates.validateNewRegistration(car.getId(), Region.RU_MVD, 77));

        // A generated plate makes the car count as registered, so the same arguments that passed
        // above are now refused.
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
        // Neither car has a plate set yet, so the swap is refused.
        assertRefused("CAR_NOT_REGISTERED", () -> plates.swapPlates(numbered.getId(), other.getId()));

        Plate number = PlateRegistry.generatePlate(Region.RU, 77, 5);
        numbered.setColour(number);
        plates.swapPlates(numbered.getId(), other.getId());

        assertEquals(number.getFullNumber(), other.getColour().getFullNumber());
        // The car that gave up its number gets PlateRegistry's default plate for its own id.
        assertEquals(PlateRegistry.createDefaultPlate(numbered.getId()).getFullNumber(), numbered.getColour().getFullNumber());
    }

    /**
     * Writes a field declared on owner, even a private one on a superclass of target's class,
     * through reflection.
     */
    private static void set(Class<?> owner, Object target, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Lets a refusal check throw the checked GameException from a lambda, which Runnable does not
     * allow.
     */
    private interface Check {
        void run() throws GameException;
    }

    /**
     * Passes only if the check throws a GameException with exactly this error key. If the check
     * succeeds the test fails, and any other exception propagates.
     */
    private static void assertRefused(String error, Check check) {
        try {
            check.run();
            fail("not refused: " + error);
        } catch (GameException e) {
            assertEquals(error, e.getErrorKey());
        }
    }
}
