/*
 * A world event that carries an ID, event class, event type, float value and car ID, read from and
 * written to a PartMessage. Events built from parts get a new process-wide ID and the worker ID of
 * the creating thread. Decoded events keep the ID from the message, and their worker ID stays 0.
 * Equality and hash codes use only ID, class and type. toMessage leaves out workerId and
 * timestamp.
 */
package app.core.tween;

import app.codec.MessageCodec;
import app.messages.CarProto.PartMessage;

import com.google.common.base.Objects;
import com.google.protobuf.InvalidProtocolBufferException;

public class WorldEvent implements MessageCodec<PartMessage> {

    private static final Object idLock = new Object();
    /**
     * The ID counter shared by every event. It is incremented only under idLock so that events
     * built on different threads never get the same ID; volatile alone would not make ++ atomic.
     */
    private static volatile long lastId = 0L;


    protected long id;
    private int workerId;
    private PartMessage.EventClass eventClass;
    private PartMessage.EventType eventType;
    private float value;

    private long carId;
    private long timestamp;

    public WorldEvent(PartMessage message) {
        readFrom(message);
    }

    /**
     * The factory picks the subclass from the message's event class, so callers should use this
     * rather than the constructor.
     */
    public static WorldEvent fromMessage(PartMessage message) {
        return WorldEventFactory.create(message);
    }

    @Override
    public void readFrom(PartMessage message) {
        eventClass = message.getEventClass();
        eventType = message.getEventType();
        value = message.getValue();
        id = message.getId();

        // The car ID is copied only when the message has one; otherwise the field keeps its
        // default of 0.
        if (message.hasCarId()) {
            carId = message.getCarId();
        }
    }

    public PartMessage.EventType getEventType() {
        return eventType;
    }

    public float getValue() {
        return value;
    }

    public int getWorkerId() {
        return workerId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WorldEvent other = (WorldEvent) o;
        // value, carId, timestamp and workerId are ignored, so two events with the same ID, class
        // and type are equal even if their values differ; hashCode uses the same three fields.
        if (id != other.id || eventClass != other.eventClass || eventType != other.eventType) return false;
        return true;
    }

    public long getId() {
        return id;
    }

    @Override
    public PartMessage parseFrom(byte[] content) throws InvalidProtocolBufferException {
        return PartMessage.parseFrom(content);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(eventClass, eventType, id);
    }

    protected WorldEvent setId(long id) {
        this.id = id;
        return this;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The car ID is always written, as 0 if it was never set.
     */
    public PartMessage toMessage() {
        return PartMessage.newBuilder()
                .setId(id)
                .setEventClass(eventClass)
                .setEventType(eventType)
                .setValue(value)
                .setCarId(carId)
                .build();
    }

    @Override
    public String toString() {
        return "WorldEvent{" +
                "id=" + id +
                ", workerId=" + workerId +
                ", eventClass=" + eventClass +
                ", eventType=" + eventType +
                ", value=" + value +
                ", carId=" + carId +
                ", timestamp=" + timestamp +
                '}';
    }

    public long getCarId() {
        return carId;
    }

    public WorldEvent(PartMessage.EventClass eventClass, PartMessage.EventType eventType, float value) {
        this.eventClass = eventClass;
        this.eventType = eventType;
        this.value = value;
        // Reads the thread-local that WorldManager.setThreadWorkerId sets; a thread that never set
        // it gives 0.
        this.workerId = WorldManager.getThreadWorkerId();

        synchronized (idLock) {
            this.id = (++lastId);
        }
    }
}
