/*
 * Collects the distinct levels of live cars from the entry index and sorts them ascending, giving
 * the options that the car filter indexes into.
 */
package app.filter.options;

import com.badlogic.gdx.utils.Array;

import app.registry.SortedEntryIndex;

import car.Car;

import java.util.Collection;
import java.util.Comparator;

public class CarOptions extends OptionList<Integer> {

    @Override
    protected void load() {
        try {
            super.load();
            Collection<Car> entries = SortedEntryIndex.allEntries();
            options = new Array<>();
            int id;

            for (Car car: entries) {
                if (!car.isAlive()) {
                    continue;
                }
                id = car.getLevel();
                // With identity false the check uses equals, so two boxed Integers of the same
                // level count as one; levels 3, 1, 3, 2 end as 1, 2, 3 after the sort.
                if (!options.contains(id, false)) {
                    options.add(id);
                }
            }

            options.sort(new Comparator<Integer>() {
                @Override
                public int compare(Integer left, Integer right) {
                    if (left < right) {
                        return -1;
                    }
                    if (left > right) {
                        return 1;
                    }
                    return 0;
                }
            });

            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
        }
    }
}
