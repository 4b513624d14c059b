/*
 * Keeps a static table of PneumaticSuspensionPart records keyed by level, built from a CatalogList
 * message by load and written by save in ascending level order through a TreeMap copy. Both
 * getters throw NullPointerException if called before the first load, and getPneumaticSuspension
 * returns null for an unknown level.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes;
import car.PneumaticSuspensionPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PneumaticSuspensionCache {
    private static HashMap<Integer, PneumaticSuspensionPart> pneumaticSuspensions;

    public static Collection<PneumaticSuspensionPart> getPneumaticSuspensions() {
        // values() is a live view of the current map; a later load installs a new map, so an
        // earlier view keeps showing the old parts.
        return pneumaticSuspensions.values();
    }

    public static PneumaticSuspensionPart getPneumaticSuspension(int index) {
        return pneumaticSuspensions.get(index);
    }

    public static synchronized void load(MessageTypes.CatalogList list) {
        pneumaticSuspensions = new HashMap<>();
        PneumaticSuspensionPart helper = null;
        for(CatalogTables.PneumaticSuspensionItem item:list.getItemsList()) {
            helper = new PneumaticSuspensionPart(-1);
            helper.readFrom(item);
            pneumaticSuspensions.put(helper.getLevel(), helper);
        }
    }

    public static MessageTypes.CatalogList save() {
        MessageTypes.CatalogList.Builder list = MessageTypes.CatalogList.newBuilder();
        PneumaticSuspensionPart helper = null;
        Map<Integer, PneumaticSuspensionPart> sorted = new TreeMap<>(pneumaticSuspensions);
        for(Map.Entry<Integer, PneumaticSuspensionPart> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addItems(helper.toItem());
        }
        return list.build();
    }
}
