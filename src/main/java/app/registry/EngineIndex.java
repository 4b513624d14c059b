/*
 * Holds turbo parts loaded from an IndexList, keyed by level, and offers two lists filtered by
 * item type. loadEngines replaces the map, and saveEngines writes it back in ascending level
 * order. Each filter scans the whole map on every call and returns a new list, so callers can
 * change the list without affecting the index.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import app.messages.MessageTypes.IndexList;
import car.TurboPart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EngineIndex {

    private static HashMap<Integer, TurboPart> enginesById;

    public static TurboPart findEngine(int id) {
        return enginesById.get(id);
    }

    public static Collection<TurboPart> allEngines() {
        return enginesById.values();
    }

    /**
     * The result follows HashMap iteration order, which is unspecified.
     */
    public static List<TurboPart> rotorEngines() {
        List<TurboPart> rotors = new ArrayList<>();
        for (TurboPart entry : allEngines()) {
            // Calling equals on the constant means a part with a null type does not throw.
            if (ItemType.IT_ROTOR.equals(entry.getType())) {
                rotors.add(entry);
            }
        }
        return rotors;
    }

    public static Collection<TurboPart> turboEngines() {
        Collection<TurboPart> turbos = new ArrayList<>();
        for (TurboPart engine : allEngines()) {
            if (ItemType.IT_TURBO1.equals(engine.getType())) {
                turbos.add(engine);
            }
        }
        return turbos;
    }

    public static synchronized void loadEngines(IndexList msg) {
        enginesById = new HashMap<>();
        for (CatalogTables.TurboMessage proto : msg.getItemsList()) {
            // Type and level are read from the nested key first because the TurboPart constructor
            // takes them. The map key is then read again from the built entry.
            int id = proto.getBase().getBase().getKey().getLevel();
            ItemType type = proto.getBase().getBase().getKey().getType();
            TurboPart entry = new TurboPart(type, id);
            entry.readFrom(proto);
            enginesById.put(entry.getLevel(), entry);
        }
    }

    public static IndexList saveEngines() {
        IndexList.Builder builder = IndexList.newBuilder();

        Map<Integer, TurboPart> sorted = new TreeMap<>(enginesById);
        for (TurboPart entry : sorted.values()) {
            builder.addItems(entry.buildProto());
        }

        return builder.build();
    }
}
