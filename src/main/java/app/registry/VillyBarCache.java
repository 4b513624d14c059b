/*
 * Keeps a static table of VillyBarPart records keyed by level, read from the locations of a
 * LocationList message and written back with buildProto in ascending level order via a TreeMap
 * copy. The map is null until load runs, so getters called earlier throw.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes;
import car.VillyBarPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class VillyBarCache {
    private static HashMap<Integer, VillyBarPart> villyBars;

    public static Collection<VillyBarPart> getVillyBars() {
        return villyBars.values();
    }

    public static VillyBarPart getVillyBar(int index) {
        return villyBars.get(index);
    }

    public static synchronized void load(MessageTypes.LocationList list) {
        villyBars = new HashMap<>();
        VillyBarPart helper = null;
        for(CatalogTables.Location item:list.getLocationsList()) {
            helper = new VillyBarPart(-1);
            helper.readFrom(item);
            // The key is the level produced by readFrom, not the -1 handed to the constructor; a
            // repeated level keeps the last part.
            villyBars.put(helper.getLevel(), helper);
        }
    }

    public static MessageTypes.LocationList save() {
        MessageTypes.LocationList.Builder list = MessageTypes.LocationList.newBuilder();
        VillyBarPart helper = null;
        Map<Integer, VillyBarPart> sorted = new TreeMap<>(villyBars);
        for(Map.Entry<Integer, VillyBarPart> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addLocations(helper.buildProto());
        }
        return list.build();
    }
}
