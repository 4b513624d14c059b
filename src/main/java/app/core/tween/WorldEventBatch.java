package app.core.tween;

import app.common.codec.MessageCodec;
import app.messages.CarProto.EventBatch;
import app.messages.CarProto.PartMessage;

import c.c.c.b0;

import java.util.ArrayList;
import java.util.List;

public class WorldEventBatch implements MessageCodec<EventBatch> {

    private List<WorldEvent> events;

    public WorldEventBatch() {
        this.events = new ArrayList<>();
    }

    /**
     * If parsing fails, the stack trace is printed and an empty batch is returned, so bad bytes
     * look the same as an empty batch.
     */
    public static WorldEventBatch fromBytes(byte[] bytes) {
        WorldEventBatch batch = new WorldEventBatch();
        try {
            batch.readFromProto(EventBatch.parseFrom(bytes));
        } catch (b0 e) {
            e.printStackTrace();
        }

        return batch;
    }

    @Override
    public void readFromProto(EventBatch message) {
        int size = message.getEventsCount();
        if (size > 0) {
            for (PartMessage partMessage : message.getEventsList()) {
                events.add(WorldEvent.fromMessage(partMessage));
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<WorldEvent> getEvents() {
        return events;
    }

    @Override
    public EventBatch parseFrom(byte[] content) throws b0 {
        return EventBatch.parseFrom(content);
    }
}
