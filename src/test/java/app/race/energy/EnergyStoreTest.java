/*
 * Checks EnergyStore's refill and spend rules by loading a Caption.Proto snapshot through readFrom
 * and reading the resulting energy back.
 */
package app.race.energy;

import app.error.GameException;
import app.messages.Caption;
import app.time.Clock;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The energy rules races and the fuel window rest on. */
public class EnergyStoreTest {

    private static final long MINUTE = 60_000L;

    @Test
    public void spendingMoreThanHeldFailsAndTheTankRefillsAPointEveryThreeMinutesUpToFull() throws Exception {
        EnergyStore store = new EnergyStore();
        // The refill started seven minutes ago, and 7 / 3 gives two whole points, so 10 held plus
        // 5 bonus plus 2 reads 17.
        store.readFrom(Caption.Proto.newBuilder().setEnergy(10).setBonusEnergy(5).setRefillStart(Clock.now() - 7 * MINUTE).build());

        // 7 minutes: two points refilled
        assertEquals(17, store.getEnergy());
        try {
            // 18 is more than the 17 held, so the spend must throw instead of going below zero.
            store.spendEnergy(18);
            fail("spent more than held");
        } catch (GameException e) {
            assertEquals("NOT_ENOUGH_ENERGY", e.getMessage());
        }
        store.spendEnergy(17);
        assertEquals(0, store.getEnergy());

        // a long pause fills the tank, no further
        store.readFrom(Caption.Proto.newBuilder().setEnergy(70).setRefillStart(Clock.now() - 60 * MINUTE).build());
        // Sixty minutes would add twenty points, but getEnergy must stop at getMaxEnergy.
        assertEquals(store.getMaxEnergy(), store.getEnergy());
    }
}
