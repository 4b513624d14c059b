package app.stage;

import com.badlogic.gdx.graphics.Color;

import app.chat.counter.Wallet;
import car.Car;
import i.b.c.controller.GameController;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** F1: buy a car at a dealer. */
public class ShopStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void buyingTheDealersCarPutsItInTheGarageAndTakesItsPrice() throws Exception {
        Car car = ShopStage.loadCars(1, false).get(0);
        GameController controller = session.controller();
        Wallet before = session.player().getStorage();
        int money = before.getMoney();
        int gold = before.getGold();

        // as ShopStage.buyCar calls it
        Session.Reply reply = session.reply(controller::applyPlayer);
        session.onRenderThread(() -> controller.buyCar(car.getLevel(), Color.WHITE.toIntBits(), reply));
        reply.await();

        assertEquals(1, session.player().getGarage().getCars().stream().filter(c -> c.getLevel() == car.getLevel()).count());
        assertEquals(money - car.getValues().getMoney(), session.player().getStorage().getMoney());
        assertEquals(gold - car.getValues().getGold(), session.player().getStorage().getGold());
    }
}
