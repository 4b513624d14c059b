/*
 * Decodes an EventBatch into a list of WorldEvents, passing each PartMessage through
 * WorldEventFactory so subclasses such as car or create-object events are kept.
 */
package app.core.tween;

import app.codec.MessageCodec;
import app.messages.CarProto.EventBatch;
import app.messages.CarProto.PartMessage;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class WorldEventBatch implements MessageCodec<EventBatch> {

    private List<WorldEvent> events;

    public WorldEventBatch() {
        this.events = new ArrayList<>();
    }

    public static WorldEventBatch fromBytes(byte[] bytes) {
        WorldEventBatch batch = new WorldEventBatch();
        try {
            // If parsing throws, readFrom never runs, so a malformed payload produces an empty
            // batch after the stack trace is printed.
            batch.readFrom(EventBatch.parseFrom(bytes));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        return batch;
    }

    @Override
    public void readFrom(EventBatch message) {
        int size = message.getEventsCount();
        if (size > 0) {
            for (PartMessage partMessage : message.getEventsList()) {
                events.add(WorldEvent.fromMessage(partMessage));
            }
        }
    }

    /**
     * Returns the batch's own list, so changes made by callers show up in the batch.
     */
    public List<WorldEvent> getEvents() {
        return events;
    }

    @Override
    public EventBatch parseFrom(byte[] content) throws InvalidProtocolBufferException {
        return EventBatch.parseFrom(content);
    }
}
