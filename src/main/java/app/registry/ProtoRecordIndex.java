/*
 * Rebuilds replay car snapshots from a Bundle3, keyed by slot, and writes them back sorted by
 * slot.
 */
package app.registry;

import app.messages.CarProtos2;
import app.messages.MessageTypes.Bundle3;
import app.replay.snapshot.ReplayCarSnapshot;
import app.error.GameException;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ProtoRecordIndex {

    private static HashMap<Integer, ReplayCarSnapshot> recordsById;

    /**
     * The map is keyed by each snapshot's slot, so the argument is matched against slot values.
     */
    public static ReplayCarSnapshot findRecord(int carId) {
        return recordsById.get(carId);
    }

    public static synchronized void loadRecords(Bundle3 msg) {
        recordsById = new HashMap<>();
        for (CarProtos2.ReplayCarProto proto : msg.getItemsList()) {
            // If converting a snapshot throws GameException, its stack trace is printed and that
            // snapshot is left out. The loop continues with the remaining items, so one bad entry
            // does not stop the load.
            try {
                ReplayCarSnapshot record = ReplayCarSnapshot.fromProto(proto);
                recordsById.put(record.getSlot(), record);
            } catch (GameException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static Bundle3 saveRecords() {
        Bundle3.Builder builder = Bundle3.newBuilder();

        Map<Integer, ReplayCarSnapshot> sorted = new TreeMap<>(recordsById);
        for (ReplayCarSnapshot record : sorted.values()) {
            builder.addItems(record.toProto());
        }

        return builder.build();
    }
}
