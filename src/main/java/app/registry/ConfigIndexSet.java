/*
 * Keeps three static lookup tables built from one Invoice message: player profiles keyed by rank,
 * inventories keyed by slot, and paint stores keyed by ChampSeason. loadConfigs replaces all three
 * maps with new ones, fills them from the message's T, U and V lists, and then calls
 * ColorStep.initSteps. saveConfigs turns the same maps back into an Invoice, with each list in
 * ascending key order. The finders and allMappings read the maps installed by the last load, so
 * loadConfigs has to run before any of them.
 */
package app.registry;

import app.champ.ChampSeason;
import app.champ.ColorStep;
import app.garage.sync.Inventory;
import app.garage.sync.PaintStore;
import app.garage.sync.PlayerProfile;
import app.messages.CommentRules;
import app.messages.MessageTypes.Invoice;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class ConfigIndexSet {

    private static Map<Integer, PlayerProfile> profilesById;
    private static Map<Integer, Inventory> boardsById;
    /**
     * A TreeMap is installed here, so ChampSeason keys must be mutually comparable, and
     * allMappings iterates them in that natural order.
     */
    private static Map<ChampSeason, PaintStore> mappingsByKey;

    public static Inventory findBoard(int id) {
        return boardsById.get(id);
    }

    public static Map<ChampSeason, PaintStore> allMappings() {
        return mappingsByKey;
    }

    public static PlayerProfile findProfile(int id) {
        return profilesById.get(id);
    }

    public static void loadConfigs(Invoice msg) {
        profilesById = new HashMap<>();
        boardsById = new HashMap<>();
        mappingsByKey = new TreeMap<>();
        for (CommentRules.PlayerProfileMessage proto : msg.getTList()) {
            PlayerProfile entry = new PlayerProfile();
            entry.readFrom(proto);
            // Keyed by the rank read from the proto, so of two profiles with the same rank only
            // the later one is kept.
            profilesById.put(entry.getRank(), entry);
        }
        for (CommentRules.InventoryMessage proto : msg.getUList()) {
            Inventory entry = new Inventory();
            entry.readFrom(proto);
            boardsById.put(entry.getSlot(), entry);
        }
        for (CommentRules.PaintStoreMessage proto : msg.getVList()) {
            PaintStore entry = new PaintStore();
            entry.readFrom(proto);
            mappingsByKey.put(entry.getBounds(), entry);
        }
        // Runs only after all three maps hold the new data.
        ColorStep.initSteps();
    }

    public static Invoice saveConfigs() {
        Invoice.Builder builder = Invoice.newBuilder();

        // Copying into TreeMaps fixes the output order: profiles ranked 9, 2 and 5 are written as
        // 2, 5, 9.
        Map<Integer, PlayerProfile> sortedProfiles = new TreeMap<>(profilesById);
        Map<Integer, Inventory> sortedBoards = new TreeMap<>(boardsById);
        Map<ChampSeason, PaintStore> sortedMappings = new TreeMap<ChampSeason, PaintStore>(mappingsByKey);

        for (Entry<Integer, PlayerProfile> entry : sortedProfiles.entrySet()) {
            builder.addT(entry.getValue().toProto());
        }

        for (Entry<Integer, Inventory> entry : sortedBoards.entrySet()) {
            builder.addU(entry.getValue().toProto());
        }

        for (Entry<ChampSeason, PaintStore> entry : sortedMappings.entrySet()) {
            builder.addV(entry.getValue().toProto());
        }

        return builder.build();
    }
}
