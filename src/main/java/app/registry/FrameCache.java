/*
 * Keeps a static table of DiskPart records keyed by level, loaded from an OptionsSubtype9 message
 * and saved back in ascending level order through a TreeMap copy. The map is null until load runs,
 * so getters called earlier throw NullPointerException.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes;
import car.DiskPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FrameCache {
    private static HashMap<Integer, DiskPart> frames;

    public static Collection<DiskPart> getFrames() {
        return frames.values();
    }

    public static DiskPart getFrame(int index) {
        return frames.get(index);
    }

    public static synchronized void load(MessageTypes.OptionsSubtype9 list) {
        frames = new HashMap<>();
        DiskPart helper = null;
        for(CatalogTables.DiskMessage item:list.getItemsList()) {
            helper = new DiskPart(-1);
            helper.readFrom(item);
            // Keyed by the level read from the message; a repeated level keeps the last part in
            // the list.
            frames.put(helper.getLevel(), helper);
        }
    }

    public static MessageTypes.OptionsSubtype9 save() {
        MessageTypes.OptionsSubtype9.Builder list = MessageTypes.OptionsSubtype9.newBuilder();
        DiskPart helper = null;
        Map<Integer, DiskPart> sorted = new TreeMap<>(frames);
        for(Map.Entry<Integer, DiskPart> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addItems(helper.buildProto());
        }
        return list.build();
    }
}
