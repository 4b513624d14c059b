/*
 * Keeps cars from a Hint message in a map keyed by level, plus a libGDX Array of the same cars
 * sorted by level. loadEntries fills the map and then calls sortEntries, so the Array always
 * matches the latest load.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes.Hint;
import car.Car;

import com.badlogic.gdx.utils.Array;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SortedEntryIndex {

    private static HashMap<Integer, Car> entriesById;
    /**
     * The same Array instance is reused across loads, so anyone holding the result of
     * sortedEntries sees it cleared and refilled in place.
     */
    private static Array<Car> sortedList = new Array<>();

    public static Car findEntry(int id) {
        return entriesById.get(id);
    }

    public static Collection<Car> allEntries() {
        return entriesById.values();
    }

    public static Array<Car> sortedEntries() {
        return sortedList;
    }

    public static synchronized void loadEntries(Hint msg) {
        entriesById = new HashMap<>();
        for (CatalogTables.CarMessage proto : msg.getItemsList()) {
            Car entry = new Car(proto.getBase().getKey().getLevel());
            entry.readFrom(proto);
            entriesById.put(entry.getLevel(), entry);
        }
        sortEntries();
    }

    public static Hint saveEntries() {
        Hint.Builder builder = Hint.newBuilder();

        Map<Integer, Car> sorted = new TreeMap<Integer, Car>(entriesById);
        for (Car entry : sorted.values()) {
            builder.addItems(entry.toCarMessage());
        }

        return builder.build();
    }

    private static void sortEntries() {
        sortedList.clear();
        for (Car entry : entriesById.values()) {
            sortedList.add(entry);
        }
        // Compares levels directly instead of subtracting them, which avoids int overflow; levels
        // 12, 3 and 8 sort to 3, 8, 12. Levels are unique here because the map is keyed by them.
        sortedList.sort((o1, o2) -> {
            if (o1.getLevel() < o2.getLevel()) {
                return -1;
            } else if (o1.getLevel() > o2.getLevel()) {
                return 1;
            } else {
                return 0;
            }
        });
    }
}
