/*
 * Pairs an item type with a level as the key of a single item, and converts it to and from
 * CarProtos2.ItemKeyData.
 */
package app.inventory;

import app.messages.CarProtos2;
import app.messages.ItemTypes.ItemType;
import app.pair.IntObjectPair;

/**
 * Универсальный ключ, под которым может лежать любой предмет в инвентаре. 
 */
public class ItemKey extends IntObjectPair<ItemType> {
    public ItemKey(ItemType type, int level) {
        // Level goes in the pair's int slot and type in its object slot, which getLevel and
        // getType read back.
        super(level, type);
    }

    public int getLevel() {
        return this.getKey();
    }

    public ItemType getType() {
        return this.getValue();
    }

    public CarProtos2.ItemKeyData toProto() {
        CarProtos2.ItemKeyData.Builder b = CarProtos2.ItemKeyData.newBuilder();
        b.setType(this.getType()).setLevel(this.getLevel());
        return b.build();
    }

    public ItemKey(CarProtos2.ItemKeyData proto) {
        this(proto.getType(), proto.getLevel());
    }
}
