package game.garage.engineupgrade;

import app.car.tuning.CarEngine;
import app.game.logic.car.Car;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** An engine part is upgraded one level on the current car. */
public class EngineUpgradeScreenTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void anUpgradedEnginePartIsOneLevelUp() throws Exception {
        Car car = session.chooseFirstCar(1);
        int level = car.getPart(CarEngine.PartType.CAMSHAFT).getLevel();

        // as EngineUpgradeScreen.onUpgradeConfirmed calls it for the current car
        session.onRenderThread(() -> session.controller().upgradeEnginePart(
                session.player().getGarage().getActiveCar().getId(), CarEngine.PartType.CAMSHAFT));

        assertEquals(level + 1, session.player().getGarage().getCar(car.getId()).getPart(CarEngine.PartType.CAMSHAFT).getLevel());
    }
}
