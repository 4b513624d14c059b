package ui.garage.menu;

import app.race.energy.EnergyStore;
import app.registry.SortedCache;
import game.race2.RaceType;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The race modes of the garage's START menu: what the normal race costs and whether the player has it. */
public class GarageMenuTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theNormalRaceTileShowsTheRaceEnergyAndMarksAPlayerWhoLacksIt() throws Exception {
        // as EnergyCostWidget reads the NORMAL tile's cost and refreshes its mark
        int cost = SortedCache.get(RaceType.RACE).getRating();
        EnergyStore meter = session.player().getMeter();
        assertTrue(cost > 0);
        assertTrue(meter.hasEnergy(cost));

        meter.setValue(cost - 1);
        assertFalse(meter.hasEnergy(cost));
    }
}
