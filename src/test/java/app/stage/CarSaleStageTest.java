package app.stage;

import com.badlogic.gdx.graphics.Color;

import app.game.logic.car.Car;
import app.garage.cars.CarGarage;
import i.b.c.controller.GameController;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** F2: sell a car. */
public class CarSaleStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void sellingACarTakesItOutOfTheGarageAndPaysForIt() throws Exception {
        GameController controller = session.controller();
        for (int i = 0; i < 2; i++) {
            Session.Reply bought = session.reply(controller::applyPlayer);
            session.onRenderThread(() -> controller.buyCar(1, Color.WHITE.toIntBits(), bought));
            bought.await();
        }
        CarGarage garage = session.player().getGarage();
        Car sold = garage.getCars().stream().filter(c -> c.getId() != garage.getActiveCarId()).findFirst().get();
        int money = session.player().getStorage().getMoney();

        // as CarSaleStage's sell button calls it
        session.onRenderThread(() -> controller.sellCar(sold.getId()));

        assertNull(session.player().getGarage().getCar(sold.getId()));
        assertEquals(1, session.player().getGarage().getCars().size());
        assertTrue(session.player().getStorage().getMoney() > money);
    }
}
