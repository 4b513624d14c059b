/*
 * Keeps a static lookup from SlotType to UpgradeTier, filled by decoding each label of a LabelList
 * into a PartGrade and rebuilt the same way on save. getMapping returns null for a key missing
 * from the last load and throws if load never ran.
 */
package app.registry;

import app.attributes.PartGrade;
import app.messages.MessageTypes;
import game.car.parts.SlotType;
import game.car.parts.UpgradeTier;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class KeyValueCache {
    private static HashMap<SlotType, UpgradeTier> mappings;

    public static UpgradeTier getMapping(SlotType itemCode) {
        return mappings.get(itemCode);
    }

    /**
     * Loads the mappings from the message.
     */
    public static synchronized void load(MessageTypes.LabelList list) {
        mappings = new HashMap<>();
        int size = list.getLabelsCount();
        PartGrade helper = null;
        for(int i = 0;i < size;i++) {
            helper = new PartGrade(list.getLabels(i));
            // The PartGrade's grade becomes the key and its part the value; a repeated grade keeps
            // the last label.
            mappings.put(helper.getGrade(), helper.getPart());
        }
    }

    /**
     * Saves the mappings, sorted by key, into a message.
     */
    public static MessageTypes.LabelList save() {
        MessageTypes.LabelList.Builder list = MessageTypes.LabelList.newBuilder();
        PartGrade helper = null;
        // The TreeMap orders keys by SlotType's natural ordering, which requires SlotType to be
        // Comparable.
        Map<SlotType, UpgradeTier> sortedMap = new TreeMap<>(mappings);
        for(Map.Entry<SlotType, UpgradeTier> element:sortedMap.entrySet()) {
            helper = new PartGrade(element.getKey(), element.getValue());
            list.addLabels(helper.toProto());
        }
        return list.build();
    }
}
