/*
 * Stores rotor parts from an EntryList3 keyed by level and offers two selections filtered by type:
 * gear units and IT_TURBO2 parts. Each selection scans all gears on every call and returns a new
 * list, so it reflects the most recent load.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import app.messages.MessageTypes.EntryList3;
import car.RotorPart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GearIndex {

    private static HashMap<Integer, RotorPart> gearsById;

    public static RotorPart findGear(int id) {
        return gearsById.get(id);
    }

    public static Collection<RotorPart> allGears() {
        return gearsById.values();
    }

    /**
     * Iteration follows the HashMap's order, so the results are not sorted by level.
     */
    public static Collection<RotorPart> gearUnits() {
        Collection<RotorPart> gears = new ArrayList<>();
        for (RotorPart entry : allGears()) {
            if (ItemType.IT_GEAR_UNIT.equals(entry.getType())) {
                gears.add(entry);
            }
        }
        return gears;
    }

    public static List<RotorPart> turboGears() {
        List<RotorPart> gears = new ArrayList<>();
        for (RotorPart entry : allGears()) {
            // equals is called on the constant, so parts with a null type are skipped instead of
            // throwing.
            if (ItemType.IT_TURBO2.equals(entry.getType())) {
                gears.add(entry);
            }
        }
        return gears;
    }

    public static synchronized void loadGears(EntryList3 msg) {
        gearsById = new HashMap<>();
        for (CatalogTables.RotorMessage proto : msg.getItemsList()) {
            // The key comes from getLevel after readFrom, not from the -1 constructor argument; if
            // a level repeats, the last part is kept.
            RotorPart entry = new RotorPart(ItemType.IT_NONE, -1);
            entry.readFrom(proto);
            gearsById.put(entry.getLevel(), entry);
        }
    }

    public static EntryList3 saveGears() {
        EntryList3.Builder builder = EntryList3.newBuilder();

        Map<Integer, RotorPart> sorted = new TreeMap<>(gearsById);
        for (RotorPart entry : sorted.values()) {
            builder.addItems(entry.buildProto());
        }

        return builder.build();
    }
}
