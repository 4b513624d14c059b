/*
 * Keeps a static table of PneumoShifterPart records keyed by level, read from the values of a
 * Format message by load and written back by save in ascending level order via a TreeMap copy.
 * Getters need load to have run first, since the map starts null.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes;
import car.PneumoShifterPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PneumoShifterCache {
    private static HashMap<Integer, PneumoShifterPart> pneumoShifters;

    public static Collection<PneumoShifterPart> getPneumoShifters() {
        return pneumoShifters.values();
    }

    public static PneumoShifterPart getPneumoShifter(int index) {
        return pneumoShifters.get(index);
    }

    public static synchronized void load(MessageTypes.Format list) {
        pneumoShifters = new HashMap<>();
        PneumoShifterPart helper = null;
        for(CatalogTables.PneumoShifterItem item:list.getValuesList()) {
            helper = new PneumoShifterPart(-1);
            helper.readFrom(item);
            // The key is the level set by readFrom, not the -1 given to the constructor; a
            // repeated level keeps the last part.
            pneumoShifters.put(helper.getLevel(), helper);
        }
    }

    public static MessageTypes.Format save() {
        MessageTypes.Format.Builder list = MessageTypes.Format.newBuilder();
        PneumoShifterPart helper = null;
        Map<Integer, PneumoShifterPart> sorted = new TreeMap<>(pneumoShifters);
        for(Map.Entry<Integer, PneumoShifterPart> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addValues(helper.toItem());
        }
        return list.build();
    }
}
