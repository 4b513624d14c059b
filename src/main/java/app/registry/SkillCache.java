/*
 * Keeps a static table of Tally records keyed by rank, read from the batches of a Batch4 message
 * and saved in ascending rank order through a TreeMap copy. getSkill throws before load and
 * returns null for an unknown rank.
 */
package app.registry;

import app.messages.CarProtos2;
import app.messages.MessageTypes;
import app.progression.Tally;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SkillCache {
    private static HashMap<Integer, Tally> skills;

    public static Tally getSkill(int index) {
        return skills.get(index);
    }

    public static synchronized void load(MessageTypes.Batch4 list) {
        skills = new HashMap<>();
        Tally helper = null;
        for(CarProtos2.TallyMessage item:list.getBatchesList()) {
            helper = new Tally(-1);
            helper.readFrom(item);
            // Tallies with the same rank collide, so the last one in the batch list wins.
            skills.put(helper.getRank(), helper);
        }
    }

    public static MessageTypes.Batch4 save() {
        MessageTypes.Batch4.Builder list = MessageTypes.Batch4.newBuilder();
        Tally helper = null;
        Map<Integer, Tally> sorted = new TreeMap<>(skills);
        for(Map.Entry<Integer, Tally> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addBatches(helper.toProto());
        }
        return list.build();
    }
}
