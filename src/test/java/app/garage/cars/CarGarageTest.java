/*
 * Adds two cars to the session's account and refreshes the player so the garage sees them. It then
 * checks the garage's cycling and its refusals of an unknown car id and of removing the active
 * car. Each refusal is recognized by its GameException message.
 */
package app.garage.cars;

import app.error.GameException;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The garage's rules for the active car. */
public class CarGarageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theListWrapsAndTheActiveCarCanBeNeitherUnknownNorRemoved() throws Exception {
        long first = session.account().addCar(1);
        long second = session.account().addCar(2);
        session.updatePlayer();
        CarGarage garage = session.player().getSocial();

        // Starting from the garage's current position, next reaches second and then wraps to
        // first, and prev wraps back to second.
        assertEquals(second, garage.next().getId());
        assertEquals(first, garage.next().getId());
        assertEquals(second, garage.prev().getId());

        expect("CAR_NOT_FOUND", () -> garage.setActiveCar(999));
        expect("CANT_REMOVE_ACTIVE_CAR", () -> garage.removeCar(second));
        // After both refusals, second remains the active car.
        assertEquals(second, garage.getActiveCar().getId());
    }

    private interface Call {
        void run() throws GameException;
    }

    /**
     * Fails unless the call throws GameException whose message equals the expected code.
     */
    private static void expect(String error, Call call) {
        try {
            call.run();
            fail("no " + error);
        } catch (GameException e) {
            assertEquals(error, e.getMessage());
        }
    }
}
