/*
 * Describes one reward entry with an id, item type, quantity, count and an optional Wallet,
 * converting to and from CarProtos2.RewardProto. readFrom resets the entry first, so fields
 * missing from the message fall back to the same defaults a new entry has. It also reuses any
 * existing Wallet instead of replacing it.
 */
package app.race.task.reward;

import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.messages.CarProtos2;
import app.messages.ItemTypes;
import com.google.protobuf.InvalidProtocolBufferException;

public class Reward implements MessageCodec<CarProtos2.RewardProto> {
    private Wallet item;
    private int id = -1;
    private ItemTypes.ItemType type = ItemTypes.ItemType.IT_NONE;
    private int quantity = -1;
    private int count = 0;

    public Reward(int i) {
        id = i;
    }

    public CarProtos2.RewardProto toProto() {
        CarProtos2.RewardProto.Builder builder = CarProtos2.RewardProto.newBuilder();
        builder.setId(id);
        builder.setType(type);
        builder.setQuantity(quantity);
        builder.setCount(count);

        if (item != null) {
            // The item is written only when present, so a reward without a wallet round-trips with
            // no item.
            builder.setItem(item.toProto());
        }

        return builder.build();
    }

    @Override
    public void readFrom(CarProtos2.RewardProto proto) {
        reset();
        id = proto.getId();
        type = proto.getType();
        quantity = proto.getQuantity();
        count = proto.getCount();

        if (proto.hasItem()) {
            if (item == null) {
                item = Wallet.empty();
            }
            item.readFrom(proto.getItem());
        }
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public int getQuantity() {
        return quantity;
    }

    public Wallet getItem() {
        return item;
    }

    public ItemTypes.ItemType getType() {
        return type;
    }

    public boolean isEmpty() {
        return item == null || item.isZero();
    }

    @Override
    public CarProtos2.RewardProto parseFrom(byte[] buf) throws InvalidProtocolBufferException {
        return CarProtos2.RewardProto.parseFrom(buf);
    }

    public void reset() {
        id = -1;
        type = ItemTypes.ItemType.IT_NONE;
        quantity = -1;
        count = 0;

        if (item != null) {
            item.reset();
        }
    }

    public boolean isInvalid() {
        // The constructor and reset leave type IT_NONE and quantity -1, so an entry stays invalid
        // until a valid message is read into it.
        return type == null || type == ItemTypes.ItemType.IT_NONE || quantity < 0 || count <= 0;
    }
}
