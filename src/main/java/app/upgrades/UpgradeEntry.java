/*
 * One entry of an upgrade set: an item type, a level and a string key, read from and written to
 * its protobuf message. The item type travels as its constant name. UpgradeSet treats level -1 as
 * every item of the type, with the key optionally naming a car class.
 */
package app.upgrades;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.CarProtos;
import app.messages.ItemTypes.ItemType;

public class UpgradeEntry implements MessageCodec<CarProtos.UpgradeEntryProto> {
    private int level;
    private ItemType type;
    private String key;

    public String getKey(){
        return key;
    }

    public int getLevel() {
        return level;
    }

    public ItemType getType() {
        return type;
    }

    @Override
    public CarProtos.UpgradeEntryProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarProtos.UpgradeEntryProto.parseFrom(data);
    }

    public CarProtos.UpgradeEntryProto toProto() {
        CarProtos.UpgradeEntryProto.Builder builder = CarProtos.UpgradeEntryProto.newBuilder();

        builder.setLevel(level);
        builder.setKey(key);
        // The type is written as the ItemType constant name, which readFrom parses back.
        builder.setType(type.toString());

        return builder.build();
    }

    public UpgradeEntry(CarProtos.UpgradeEntryProto entry){
        readFrom(entry);
    }

    @Override
    public void readFrom(CarProtos.UpgradeEntryProto message) {
        // valueOf throws IllegalArgumentException when the string matches no ItemType constant.
        type = ItemType.valueOf(message.getType());
        level = message.getLevel();
        key = message.getKey();
    }
}
