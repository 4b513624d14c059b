package standin.server;

import app.GameApp;
import app.game.logic.car.Car;
import app.player.Player;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Sign in against the stand-in game server with the client's own code (testkit.Session logs in
 * as LoginStage does: connect, checkVersion, checkBan, load, init). The new player then takes a
 * first car as the dealer screen does, and logs in again with it.
 */
public class ClientLoginTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theClientLogsInTakesAFirstCarAndLogsInWithIt() throws Exception {
        // A new player: no car yet, so LoginStage opens the dealer
        GameApp game = session.game();
        Player player = session.player();
        assertTrue(player.getId() > 0);
        assertTrue(player.getSocial().isEmpty());
        assertEquals(TimeZone.getDefault().getID(), game.getClientServerTime().getTimeZone().getID());
        assertTrue(Math.abs(game.getClientServerTime().getTime() - System.currentTimeMillis()) < TimeUnit.MINUTES.toMillis(1));
        Field testMode = GameApp.class.getDeclaredField("debugMode");
        testMode.setAccessible(true);
        assertFalse(testMode.getBoolean(game));
        assertNull(game.getClan());

        // The dealer screen: chooseFirstCar, the reply handed to GameController.handleBuyCarAgain
        int modelId = session.servers().getGameService().getDatabase().getCars().get(1).getBase().getKey().getLevel();
        Car car = session.chooseFirstCar(modelId);
        assertFalse(player.getSocial().isEmpty());
        assertEquals(modelId, car.getLevel());
        // CarView loads the body from the binding's folder and file name
        assertEquals("models/cars/coupe/", car.getModel().getOutlineShape().getName());
        assertEquals("body.g3db", car.getModel().getOutlineShape().getLabel());

        // The profile LoginStage.updateUserInfo saves after init (a post: no reply)
        player.getCarState().setName("Tester");
        session.controller().saveUser(player.getCarState(), null);

        // Logging in again: the car is there, so LoginStage opens the garage
        session.logInAgain();
        Player again = session.player();
        assertEquals(player.getId(), again.getId());
        assertFalse(again.getSocial().isEmpty());
        assertEquals(modelId, again.getGarage().getActiveCar().getLevel());
        assertEquals("Tester", again.getCarState().getName());
    }
}
