/*
 * Indexes task items from a Label2's pages by their progress value and writes them back ordered by
 * that value.
 */
package app.registry;

import app.messages.CarProtos;
import app.messages.MessageTypes.Label2;
import app.tasks.TaskItem;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SensorIndex {

    /**
     * Starts empty, so findSensor before any load returns null.
     */
    private static HashMap<Integer, TaskItem> sensorsById = new HashMap<>();

    public static TaskItem findSensor(int id) {
        return sensorsById.get(id);
    }

    public static void loadSensors(Label2 msg) {
        sensorsById = new HashMap<>();
        for (CarProtos.Page proto : msg.getPagesList()) {
            TaskItem record = new TaskItem();
            record.readFrom(proto);
            // Keyed by getProgress, so when two items share a progress value only the later one is
            // kept.
            sensorsById.put(record.getProgress(), record);
        }
    }

    public static Label2 saveSensors() {
        Label2.Builder builder = Label2.newBuilder();
        Map<Integer, TaskItem> sorted = new TreeMap<>(sensorsById);
        for (TaskItem record : sorted.values()) {
            builder.addPages(record.toProto());
        }
        return builder.build();
    }
}
