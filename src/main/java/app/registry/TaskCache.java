/*
 * Keeps a static table of FilterSetting entries keyed by their value, read from an ItemList7
 * message and saved back in ascending key order via a TreeMap copy. getTasks offers the only read
 * access and throws before the first load.
 */
package app.registry;

import app.filter.state.FilterSetting;
import app.messages.CarProtos2;
import app.messages.MessageTypes;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class TaskCache {
    private static HashMap<Integer, FilterSetting> tasks;

    public static Collection<FilterSetting> getTasks() {
        return tasks.values();
    }

    public static synchronized void load(MessageTypes.ItemList7 list) {
        tasks = new HashMap<>();
        FilterSetting helper = null;
        for(CarProtos2.FilterProto item:list.getItemsList()) {
            helper = new FilterSetting(item);
            // Settings that share a value collide, so only the last one in the list survives and
            // save writes fewer items than were read.
            tasks.put(helper.getValue(), helper);
        }
    }

    public static MessageTypes.ItemList7 save() {
        MessageTypes.ItemList7.Builder list = MessageTypes.ItemList7.newBuilder();
        FilterSetting helper = null;
        Map<Integer, FilterSetting> sorted = new TreeMap<>(tasks);
        for(Map.Entry<Integer, FilterSetting> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addItems(helper.toProto());
        }
        return list.build();
    }
}
