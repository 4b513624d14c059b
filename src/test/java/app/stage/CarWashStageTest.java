/*
 * Dirties the first car on both the server account and the client garage, then opens the wash from
 * the city map. It then calls washCar as the stage does and checks that throttle and clutch are
 * cleared and upgradeCostC's money is taken.
 */
package app.stage;

import app.game.logic.car.Car;
import app.schedule.UpgradeTable;
import app.screen2.WashScreen;
import i.b.c.controller.GameController;
import i.b.c.r0.b1.variants.Variant;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The map's car wash cleans the selected car for its price. */
public class CarWashStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void washingACarCleansItAndTakesThePrice() throws Exception {
        Car car = session.chooseFirstCar(1);
        // back from races: dirty on the server and in the garage
        session.account().getState().getGarageBuilder().getCarsBuilder(0).setThrottle(0.8f).setClutch(0.5f);
        // The client's copy of the car is changed on the render thread to match the server state
        // set above, so both sides start dirty.
        session.onRenderThread(() -> {
            car.setThrottle(0.8f);
            car.setClutch(0.5f);
        });
        assertTrue(CityMap.tap(session, new Variant.CarWashEvent()) instanceof WashScreen);
        int money = session.player().getStorage().getMoney();
        GameController controller = session.controller();

        // as CarWashStage.purchaseSelectedCar calls it
        Session.Reply reply = session.reply(controller::applyPlayer);
        // The reply applies the server's player to the session, and it is awaited before the
        // garage and storage are read.
        session.onRenderThread(() -> controller.washCar(car.getId(), reply));
        reply.await();

        Car washed = session.player().getGarage().getCar(car.getId());
        assertEquals(0f, washed.getClampedThrottle(), 0f);
        assertEquals(0f, washed.getClampedClutch(), 0f);
        // The only money change between the two reads is the wash, so the balance should drop by
        // exactly upgradeCostC's money.
        assertEquals(money - UpgradeTable.upgradeCostC.getMoney(), session.player().getStorage().getMoney());
    }
}
