/*
 * Collects the distinct car classes of live cars from the entry index and sorts them in CarClass
 * declaration order. A class name with no matching constant throws, which leaves loaded false so
 * the next read retries.
 */
package app.filter.options;

import com.badlogic.gdx.utils.Array;

import app.car.tuning.CarClass;
import app.util.StringUtils;
import app.registry.SortedEntryIndex;

import car.Car;

import java.util.Collection;

public class CarClassOptions extends OptionList<CarClass> {

    @Override
    protected void load() {
        try {
            super.load();
            Collection<Car> entries = SortedEntryIndex.allEntries();
            options = new Array<>();

            for (Car car: entries) {
                if (!car.isAlive()) {
                    continue;
                }
                // The name is upper-cased to match the constant names, and an unknown name makes
                // valueOf throw into the catch below.
                CarClass carClass = CarClass.valueOf(StringUtils.toUpperCase(car.getClassName()));
                if (!options.contains(carClass, false)) {
                    options.add(carClass);
                }
            }

            options.sort();

            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
        }
    }
}
