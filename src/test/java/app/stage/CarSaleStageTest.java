package app.stage;

import com.badlogic.gdx.graphics.Color;

import app.error.GameException;
import app.game.logic.car.Car;
import app.garage.cars.CarGarage;
import app.screen2.DealerScreen;
import i.b.c.controller.GameController;
import i.b.c.r0.b1.variants.Variant;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The map's car sale buys a car back at the price its sale tab shows, but not the car in use. */
public class CarSaleStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theCarSalePaysWhatItShowsAndKeepsTheCarInUse() throws Exception {
        GameController controller = session.controller();
        for (int i = 0; i < 2; i++) {
            Session.Reply bought = session.reply(controller::applyPlayer);
            session.onRenderThread(() -> controller.buyCar(1, Color.WHITE.toIntBits(), bought));
            bought.await();
        }
        assertTrue(CityMap.tap(session, new Variant.SaleEvent()) instanceof DealerScreen);
        CarGarage garage = session.player().getGarage();
        Car sold = garage.getCars().stream().filter(c -> c.getId() != garage.getActiveCarId()).findFirst().get();
        // what the sale tab shows for it (CarShopMenu)
        int shown = sold.buildBonusTotals().getMoney();
        int money = session.player().getStorage().getMoney();

        // as CarSaleStage's sell button calls it
        session.onRenderThread(() -> controller.sellCar(sold.getId()));

        assertNull(session.player().getGarage().getCar(sold.getId()));
        assertEquals(1, session.player().getGarage().getCars().size());
        assertEquals(money + shown, session.player().getStorage().getMoney());

        long active = garage.getActiveCarId();
        try {
            session.onRenderThread(() -> controller.sellCar(active));
            fail("the car in use was sold");
        } catch (GameException e) {
            assertEquals("CANT_SELL_ACTIVE_CAR", e.getMessage());
        }
        assertNotNull(session.player().getGarage().getCar(active));
    }
}
