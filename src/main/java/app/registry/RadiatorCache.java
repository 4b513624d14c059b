/*
 * Keeps a static table of RadiatorPart records keyed by level, read from the entries of an
 * EntryList5 message and saved back in ascending level order by copying into a TreeMap. Until load
 * runs the map is null and every getter throws.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes;
import car.RadiatorPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RadiatorCache {
    private static HashMap<Integer, RadiatorPart> radiators;

    public static Collection<RadiatorPart> getRadiators() {
        return radiators.values();
    }

    public static RadiatorPart getRadiator(int index) {
        return radiators.get(index);
    }

    public static synchronized void load(MessageTypes.EntryList5 list) {
        radiators = new HashMap<>();
        RadiatorPart helper = null;
        for(CatalogTables.RadiatorItem item:list.getEntriesList()) {
            helper = new RadiatorPart(-1);
            helper.readFrom(item);
            radiators.put(helper.getLevel(), helper);
        }
    }

    public static MessageTypes.EntryList5 save() {
        MessageTypes.EntryList5.Builder list = MessageTypes.EntryList5.newBuilder();
        RadiatorPart helper = null;
        // The copy leaves the live HashMap untouched and gives the output a stable order
        // regardless of hashing.
        Map<Integer, RadiatorPart> sorted = new TreeMap<>(radiators);
        for(Map.Entry<Integer, RadiatorPart> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addEntries(helper.toItem());
        }
        return list.build();
    }
}
