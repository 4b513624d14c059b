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
    public void withTheSecondOfTwoCarsActiveAfterLoginTheArrowsWrapAroundIt() throws Exception {
        PlayerAccount account = session.account();
        long first = account.addCar(1);
        long second = account.addCar(2);
        account.selectCar(second);
        session.updatePlayer();
        CarGarage garage = session.player().getSocial();
        assertEquals(second, garage.getActiveCar().getId());

        // as GarageStage's GarageMenuListener.getCarRight; onCarChanged shows the active car
        garage.syncCursor();
        assertEquals(first, garage.next().getId());
        assertEquals(first, garage.getActiveCar().getId());
        // and getCarLeft back
        garage.syncCursor();
        assertEquals(second, garage.prev().getId());
        assertEquals(second, garage.getActiveCar().getId());
    }
}
