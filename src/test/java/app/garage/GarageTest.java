package app.garage;

import car.Tires;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An upgrade shop lists the parts of its own level, tires in level order. */
public class GarageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aShopListsOnlyThePartsOfItsLevel() {
        List<Tires> shop = Garage.getInstance().getUpgrades(1, false);

        assertEquals(3, shop.size());
        for (int i = 0; i < shop.size(); i++) {
            assertEquals(i + 1, shop.get(i).getLevel());
        }
        assertTrue(Garage.getInstance().getUpgrades(2, false).isEmpty());
    }
}
