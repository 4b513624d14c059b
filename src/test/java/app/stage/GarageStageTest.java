package app.stage;

import app.garage.cars.CarGarage;
import standin.server.PlayerAccount;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** C1: switch the active car in the garage; the server keeps it. */
public class GarageStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void withTheSecondOfTwoCarsActiveTheArrowsWrapAroundItAndANewLoginKeepsTheChoice() throws Exception {
        PlayerAccount account = session.account();
        long first = account.addCar(1);
        long second = account.addCar(2);
        account.selectCar(second);
        session.updatePlayer();
        assertEquals(second, session.player().getSocial().getActiveCar().getId());

        // as GarageStage's GarageMenuListener.getCarRight (NEXT)
        session.onRenderThread(() -> {
            CarGarage garage = session.player().getSocial();
            garage.syncCursor();
            session.controller().selectCar(garage.next().getId());
        });
        assertEquals(first, session.player().getSocial().getActiveCar().getId());
        session.logInAgain();
        assertEquals(first, session.player().getSocial().getActiveCar().getId());

        // and getCarLeft (PREV) back
        session.onRenderThread(() -> {
            CarGarage garage = session.player().getSocial();
            garage.syncCursor();
            session.controller().selectCar(garage.prev().getId());
        });
        session.logInAgain();
        assertEquals(second, session.player().getSocial().getActiveCar().getId());
    }
}
