/*
 * Builds one CarKey for each car in SortedEntryIndex, keyed by the car's level. buildViews reads
 * that index's map, so it must run after SortedEntryIndex.loadEntries.
 */
package app.registry;

import app.items.blueprint.CarKey;
import car.Car;

import java.util.Collection;
import java.util.HashMap;

public class DerivedViewIndex {

    private static HashMap<Integer, CarKey> viewsById;

    public static CarKey findView(int id) {
        return viewsById.get(id);
    }

    public static Collection<CarKey> allViews() {
        return viewsById.values();
    }

    public static synchronized void buildViews() {
        viewsById = new HashMap<>();
        for (Car entry : SortedEntryIndex.allEntries()) {
            int entryId = entry.getLevel();
            CarKey view = new CarKey(entryId);
            viewsById.put(entryId, view);
        }
    }
}
