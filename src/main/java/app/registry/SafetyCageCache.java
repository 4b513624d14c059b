/*
 * Keeps a static table of SafetyCagePart records keyed by level, loaded from the entries of an
 * EntryList7 message and written by save in ascending level order through a TreeMap copy. Getters
 * must wait for load, since the map starts null, and getSafetyCage gives null for a level that was
 * not loaded.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes;
import car.SafetyCagePart;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SafetyCageCache {
    private static HashMap<Integer, SafetyCagePart> safetyCages;

    public static Collection<SafetyCagePart> getSafetyCages() {
        return safetyCages.values();
    }

    public static SafetyCagePart getSafetyCage(int index) {
        return safetyCages.get(index);
    }

    public static synchronized void load(MessageTypes.EntryList7 list) {
        safetyCages = new HashMap<>();
        SafetyCagePart helper = null;
        for(CatalogTables.SafetyCageItem item:list.getEntriesList()) {
            helper = new SafetyCagePart(-1);
            helper.readFrom(item);
            // A repeated level keeps the last part read from the list.
            safetyCages.put(helper.getLevel(), helper);
        }
    }

    public static MessageTypes.EntryList7 save() {
        MessageTypes.EntryList7.Builder list = MessageTypes.EntryList7.newBuilder();
        SafetyCagePart helper = null;
        Map<Integer, SafetyCagePart> sorted = new TreeMap<>(safetyCages);
        for(Map.Entry<Integer, SafetyCagePart> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addEntries(helper.toItem());
        }
        return list.build();
    }
}
