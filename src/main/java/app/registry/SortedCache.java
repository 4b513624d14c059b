/*
 * Keeps a static TreeMap from RaceType to CarSetup, filled from the rules of a Footer message and
 * written back in key order. Because the map is already sorted, save needs no copy, and RaceType
 * must be Comparable.
 */
package app.registry;

import app.messages.ContractTables;
import app.messages.MessageTypes;
import app.race.mode.CarSetup;
import game.race2.RaceType;

import java.util.TreeMap;

public class SortedCache {
    private static TreeMap<RaceType, CarSetup> sorted;

    public static CarSetup get(RaceType index) {
        return sorted.get(index);
    }

    public static synchronized void load(MessageTypes.Footer list) {
        sorted = new TreeMap<>();
        CarSetup helper = null;
        for(ContractTables.Rule overrides:list.getRulesList()) {
            helper = new CarSetup(overrides);
            // A repeated race type keeps the last rule.
            sorted.put(helper.getRaceType(), helper);
        }
    }

    public static MessageTypes.Footer save() {
        MessageTypes.Footer.Builder list = MessageTypes.Footer.newBuilder();
        for(CarSetup rule:sorted.values()) {
            list.addRules(rule.toProto());
        }
        return list.build();
    }
}
