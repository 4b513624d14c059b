/*
 * Holds one item's id, key and level decoded from an Item message, and can rebuild that message
 * with buildMessage. readFrom resets first, so no field survives from an earlier message.
 */
package app.net.tuning;

import app.codec.MessageCodec;
import app.inventory.ItemKey;
import app.messages.CarProtos2;
import com.google.protobuf.InvalidProtocolBufferException;

public class TuningSnapshot implements MessageCodec<CarProtos2.Item> {
    private int id = -1;
    private ItemKey engine;
    private int level;

    @Override
    public void readFrom(CarProtos2.Item item) {
        reset();
        id = item.getId();
        engine = new ItemKey(item.getKey());
        level = item.getLevel();
    }

    public ItemKey getEngine() {
        return engine;
    }

    public int getLevel() {
        return level;
    }

    public int getId() {
        return id;
    }

    @Override
    public CarProtos2.Item parseFrom(byte[] d) throws InvalidProtocolBufferException {
        return CarProtos2.Item.parseFrom(d);
    }

    public void reset() {
        id = -1;
        engine = null;
        // buildMessage needs readFrom to run first, because it calls toProto on the key, which is
        // null after reset.
        level = -1;
    }

    public CarProtos2.Item buildMessage() {
        CarProtos2.Item.Builder builder = CarProtos2.Item.newBuilder();
        builder.setId(id);
        builder.setKey(engine.toProto());
        builder.setLevel(level);

        return builder.build();
    }
}
