/*
 * Mutable, reusable wrapper for one race network message, converting between CarProto.Message and
 * plain fields. readFrom fills the common header (race id, kind, timestamp, time, order) and then
 * only the payload for its kind: a control for CONTROL, sample and entity lists for DATA, a world
 * event for EVENT. toProto writes the same header and payload back. Events sort by order through
 * compareTo, with -1 meaning no order was sent. fromBytes parses and reads in one step, while
 * parseFrom only parses.
 */
package app.race.network;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.CarProto;
import app.core.tween.WorldEvent;
import app.vehicle.state.EntityFactory;
import app.vehicle.state.NetworkEntity;
import app.vehicle.state.WorldCarControl;
import app.codec.MessageCodec;

import java.util.ArrayList;
import java.util.List;

public class WorldNetEvent implements MessageCodec<CarProto.Message>, Comparable<WorldNetEvent> {
    /**
     * -1 marks an absent order: readFrom sets it when the message has none and toProto then leaves
     * the field unset, so the absence survives a round trip.
     */
    private int order = -1;
    private long raceId;
    private CarProto.Message.Kind type;
    private long timestamp;
    private float time;
    private WorldCarControl control;
    private WorldEvent event;
    /**
     * Raw DATA samples, kept as protobuf messages and copied unchanged by toProto.
     */
    private List<CarProto.CarMessage> samples = new ArrayList<>();
    /**
     * Entities built by EntityFactory from DATA entries and turned back into messages by toProto.
     */
    private List<NetworkEntity> entries = new ArrayList<>();

    public static WorldNetEvent fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
        WorldNetEvent worldNetEvent = new WorldNetEvent();
        worldNetEvent.readFrom(CarProto.Message.parseFrom(bytes));
        return worldNetEvent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public CarProto.Message.Kind getType() {
        return type;
    }

    @Override
    public CarProto.Message parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CarProto.Message.parseFrom(bytes);
    }

    /**
     * Resets only the control and the samples; the event, the entries and the header fields keep
     * their values until something replaces them.
     */
    public void clear() {
        control = null;
        samples.clear();
    }

    public WorldNetEvent setControl(WorldCarControl control) {
        this.control = control;

        return this;
    }

    public WorldNetEvent setEvent(WorldEvent event) {
        this.event = event;

        return this;
    }

    public WorldNetEvent setOrder(int order) {
        this.order = order;

        return this;
    }

    public WorldNetEvent setRaceId(long raceId) {
        this.raceId = raceId;

        return this;
    }

    public WorldNetEvent setTimestamp(long timestamp) {
        this.timestamp = timestamp;

        return this;
    }

    @Override
    public int compareTo(WorldNetEvent another) {
        // Orders by the order field alone, ascending, so unordered events (-1) sort before ordered
        // ones: -1, 0, 3.
        return compareLongs(order, another.order);
    }

    /**
     * Compares without subtraction, so there is no overflow: for a = Long.MIN_VALUE and b = 1, a -
     * b would wrap around, but this returns -1.
     */
    public static int compareLongs(long a, long b) {
        return (a < b ? -1 : (a == b ? 0 : 1));
    }

    @Override
    public void readFrom(CarProto.Message message) {
        // clear runs first so that a reused instance drops the previous control and samples.
        clear();
        raceId = message.getRaceId();
        type = message.getType();
        timestamp = message.getTimestamp();
        time = message.getTime();
        order = message.hasOrder() ? message.getOrder() : -1;

        switch (type) {
            case CONTROL:
                control = WorldCarControl.fromMessage(message
                        .getControl());
                break;
            case DATA:
                // Entries are cleared only in this branch, so a message of another kind leaves
                // earlier entries in place.
                samples.clear();
                entries.clear();
                samples.addAll(message.getSamplesList());
                if (message.getEntriesCount() > 0) {
                    for (CarProto.EntityMessage entity : message.getEntriesList()) {
                        entries.add(EntityFactory.create(entity));
                    }
                }
                break;
            case EVENT:
                event = WorldEvent.fromMessage(message.getEvent());
                break;
            default:
                break;
        }
    }

    public WorldNetEvent setType(CarProto.Message.Kind type) {
        this.type = type;

        return this;
    }

    public WorldCarControl getControl() {
        return control;
    }

    public List<NetworkEntity> getEntries() {
        return entries;
    }

    /**
     * Builds a new message from the current fields; only the payload that matches the type is
     * written.
     */
    public CarProto.Message toProto() {
        final CarProto.Message.Builder messageBuilder = CarProto.Message.newBuilder();

        messageBuilder
                .setRaceId(raceId)
                .setType(type)
                .setTimestamp(timestamp)
                .setTime(time);
        // An order of -1 is skipped, so a message that was read without an order is rebuilt
        // without one.
        if (order != -1) {
            messageBuilder.setOrder(order);
        }


        switch (type) {
            case CONTROL:
                // A null control, sample list or event is left out of the message rather than
                // written.
                if (control != null)
                    messageBuilder.setControl(control.buildMessage());

                break;
            case DATA:
                if (samples != null)
                    messageBuilder.addAllSamples(samples);

                if (entries.size() > 0) {
                    for (final NetworkEntity entity : entries) {
                        messageBuilder.addEntries(entity.toProto());
                    }
                }
                break;
            case EVENT:
                if (event != null)
                    messageBuilder.setEvent(event.toMessage());

                break;
            default:
                break;
        }

        return messageBuilder.build();
    }

    public WorldEvent getEvent() {
        return event;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public String toString() {
        return "WorldNetEvent{" +
                "order=" + order +
                ", raceId=" + raceId +
                ", type=" + type +
                ", timestamp=" + timestamp +
                ", time=" + time +
                ", control=" + control +
                ", event=" + event +
                '}';
    }
}
