/*
 * Checks that the checked value types detect a field changed from outside their own methods. Each
 * test writes a private field by reflection and expects the next read to throw TamperException
 * carrying the value's name. The CheckedFloat taken from CarConfig reports an empty name.
 * CheckedInt, CheckedDouble and CheckedVector2 report the names they were built with, after first
 * accepting changes made through their own setters.
 */
package app.game.core;

import app.car.tuning.CarConfig;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** A value edited in memory, as a cheat tool does, is caught on its next read. */
public class CheckedFloatTest {

    @Test
    public void aCarValueEditedInMemoryThrowsTamperException() throws Exception {
        CheckedFloat nitro = new CarConfig().nitroBoost;
        nitro.add(1.5f);
        assertEquals(1.5f, nitro.get(), 0f);

        // The raw field is written directly, bypassing add, so the next get sees a value the
        // object did not set itself.
        poke(nitro, "value", 50f);

        // GameApp's handler of uncaught exceptions reports a TamperException (hacking) and exits
        assertTampered(() -> nitro.get(), "");
    }

    @Test
    public void theOtherCheckedTypesCatchAnEditAndAcceptTheirOwnChanges() throws Exception {
        CheckedInt ups = new CheckedInt("ups", 120);
        ups.setValue(180);
        assertEquals(180, ups.getValue());
        poke(ups, "value", 1000);
        assertTampered(() -> ups.getValue(), "ups");

        CheckedDouble money = new CheckedDouble("money", 10.0);
        poke(money, "value", 1e9);
        assertTampered(() -> money.get(), "money");

        CheckedVector2 loads = new CheckedVector2("axleLoads", 1.35f, 0.381f);
        loads.setXY(2f, 0.5f);
        assertEquals(2f, loads.getVector().x, 0f);
        // The vector's y is changed in place on the object the field holds. The field keeps the
        // same reference and only its contents differ.
        Field vector = CheckedVector2.class.getDeclaredField("vector");
        vector.setAccessible(true);
        ((com.badlogic.gdx.math.Vector2) vector.get(loads)).y = 9f;
        assertTampered(() -> loads.getVector(), "axleLoads");
    }

    private interface Read {
        Object run();
    }

    /**
     * Passes only when the read throws TamperException with the given name. A normal return fails
     * the test, and any other exception propagates.
     */
    private static void assertTampered(Read read, String name) {
        try {
            read.run();
            fail(name + ": the edited value was read");
        } catch (TamperException e) {
            assertEquals(name, e.getName());
        }
    }

    /**
     * Looks the field up on the target's own runtime class, so the name must be declared there and
     * not only in a superclass.
     */
    private static void poke(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
