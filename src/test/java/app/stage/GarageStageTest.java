package app.stage;

import app.garage.cars.CarGarage;
import standin.server.PlayerAccount;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** C1: switch the active car in the garage. */
public class GarageStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theArrowsMakeTheNeighbouringCarTheActiveOne() throws Exception {
        PlayerAccount account = session.account();
        long first = account.addCar(1);
        long second = account.addCar(2);
        session.updatePlayer();
        CarGarage garage = session.player().getSocial();
        assertEquals(first, garage.getActiveCar().getId());

        // as GarageStage's GarageMenuListener.getCarRight and getCarLeft; onCarChanged shows the active car
        garage.syncCursor();
        assertEquals(second, garage.next().getId());
        assertEquals(second, garage.getActiveCar().getId());
        garage.syncCursor();
        assertEquals(first, garage.prev().getId());
        assertEquals(first, garage.getActiveCar().getId());
    }

    @Test
    public void withTheSecondOfTwoCarsActiveAfterLoginTheRightArrowWrapsToTheFirst() throws Exception {
        PlayerAccount account = session.account();
        long first = account.addCar(1);
        long second = account.addCar(2);
        account.selectCar(second);
        session.updatePlayer();
        CarGarage garage = session.player().getSocial();
        assertEquals(second, garage.getActiveCar().getId());

        // as GarageStage's GarageMenuListener.getCarRight
        garage.syncCursor();
        assertEquals(first, garage.next().getId());
        assertEquals(first, garage.getActiveCar().getId());
    }
}
