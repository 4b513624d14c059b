/*
 * Tests that DelayedSlowdown, attached to a world and built as (1, 2), looks both cars up by id
 * through findComponent and calls setTurbo(false) on each of their bodies once enough frame time
 * has passed.
 */
package app.car;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.core.tween.GameObject;
import app.effects.timing.DelayedSlowdown;

public class DelayedSlowdownTest {

    /** A car in the world whose body records the line locks it is given. */
    private static class LockedCar extends CarObject {
        final List<Boolean> locks = new ArrayList<>();
        /**
         * The body proxy records the argument of every setTurbo call and returns null for every
         * other method.
         */
        final CarControl body = (CarControl) Proxy.newProxyInstance(CarControl.class.getClassLoader(),
                new Class<?>[]{CarControl.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setTurbo")) {
                        locks.add((Boolean) args[0]);
                    }
                    return null;
                });

        LockedCar(long id) {
            setOverrideId(id);
        }

        /**
         * Left empty so that a car can be built without the setup the base class would run.
         */
        @Override
        void initialize() {
        }

        @Override
        public CarControl getBody() {
            return body;
        }

        @Override
        public CarState getDefinition() {
            return null;
        }
    }

    @Test
    public void twoSecondsAfterTheStartBothCarsAreLetOffTheLine() {
        LockedCar player = new LockedCar(1);
        LockedCar rival = new LockedCar(2);
        // findComponent returns the player for id 1 and the rival for any other id; every other
        // world method returns null.
        GameObject world = (GameObject) Proxy.newProxyInstance(GameObject.class.getClassLoader(),
                new Class<?>[]{GameObject.class}, (proxy, method, args) ->
                        method.getName().equals("findComponent") ? ((long) args[0] == 1 ? player : rival) : null);
        DelayedSlowdown release = new DelayedSlowdown(1, 2);
        release.attachWorker(world);

        // After 1.5 s nothing may be released yet.
        release.update(1.5f);
        assertEquals(0, player.locks.size());

        // This brings the total to 2.5 s, past the 2 s, so each car must have received exactly one
        // false.
        release.update(1f);
        assertEquals(List.of(false), player.locks);
        assertEquals(List.of(false), rival.locks);
    }
}
