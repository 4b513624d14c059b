package app.filter.options;

import app.registry.SortedEntryIndex;
import car.Car;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The vinyl market's car filter finds a car's button by the car's position among the options. */
public class CarOptionsTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aCarsPositionIsFoundBeforeTheOptionsWereListed() throws Exception {
        Integer carId = null;
        for (Car car : SortedEntryIndex.allEntries()) {
            if (car.isAlive()) {
                carId = car.getLevel();
                break;
            }
        }
        assertNotNull(carId);
        int listed = new CarOptions().getOptions().indexOf(carId, false);

        // CarFilter asks the fresh registry's options for the index first, as the market's filter does
        assertEquals(listed, new CarOptions().indexOf(carId));
        assertEquals(carId, new CarOptions().get(new CarOptions().indexOf(carId)));
    }
}
