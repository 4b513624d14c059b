package app.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import app.chat.counter.Wallet;
import app.error.GameException;
import app.screen2.DealerGarageScreen;
import car.Car;
import i.b.c.controller.GameController;
import i.b.c.r0.b1.variants.Variant;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** The map's car shop sells a second car and refuses one the player cannot pay for; the prestige shop lists its own. */
public class ShopStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theCarShopSellsACarAndRefusesOneTooDear() throws Exception {
        // a player who already drives a car (the prestige shop's)
        session.chooseFirstCar(5);
        DealerGarageScreen shop = (DealerGarageScreen) CityMap.tap(session, new Variant.ShopEvent());
        Field level = DealerGarageScreen.class.getDeclaredField("dealerLevel");
        level.setAccessible(true);
        Array<Car> cars = ShopStage.loadCars(level.getInt(shop), false);
        Car car = cars.first();
        Car dear = cars.peek();
        GameController controller = session.controller();
        Wallet before = session.player().getStorage();
        int money = before.getMoney();
        int gold = before.getGold();

        // as ShopStage.buyCar calls it
        Session.Reply reply = session.reply(controller::applyPlayer);
        session.onRenderThread(() -> controller.buyCar(car.getLevel(), Color.WHITE.toIntBits(), reply));
        reply.await();

        assertEquals(1, session.player().getGarage().getCars().stream().filter(c -> c.getLevel() == car.getLevel()).count());
        // the car the paint studio after the purchase paints (ShopStage.buyCar) is the bought one
        assertEquals(car.getLevel(), session.player().getGarage().getActiveCar().getLevel());
        assertEquals(money - car.getValues().getMoney(), session.player().getStorage().getMoney());
        assertEquals(gold - car.getValues().getGold(), session.player().getStorage().getGold());

        // the dearest car: its buy button is disabled (CarExtendMenu), and the server refuses it too
        assertFalse(session.player().canAfford(dear.getValues()));
        Session.Reply refused = session.reply(controller::applyPlayer);
        session.onRenderThread(() -> controller.buyCar(dear.getLevel(), Color.WHITE.toIntBits(), refused));
        try {
            refused.await();
            fail("a car the player cannot pay for was sold");
        } catch (GameException e) {
            assertEquals("NOT_ENOUGHT_MONEY", e.getMessage());
        }
        assertEquals(money - car.getValues().getMoney(), session.player().getStorage().getMoney());
    }

    @Test
    public void thePrestigeShopListsTheCarsOfItsLevel() throws Exception {
        DealerGarageScreen shop = (DealerGarageScreen) CityMap.tap(session, new Variant.PrestigeShopEvent());
        Field level = DealerGarageScreen.class.getDeclaredField("dealerLevel");
        level.setAccessible(true);
        Array<Car> cars = ShopStage.loadCars(level.getInt(shop), false);

        assertEquals(1, cars.size);
        assertEquals(3, cars.first().getCount());
    }
}
