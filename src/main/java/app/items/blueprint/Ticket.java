/*
 * A ticket item stored as a plain ItemData proto with no fields of its own. copy round-trips
 * through getProto and readFrom, so the duplicate takes every base field rather than just the
 * level. Its text key is the fixed "TICKET" whatever the level.
 */
package app.items.blueprint;

import app.codec.MessageCodec;
import app.i18n.Localizer;
import app.chat.counter.Wallet;
import app.inventory.BaseItem;
import app.messages.CarProtos2.ItemData;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class Ticket extends BaseItem<Ticket> implements MessageCodec<ItemData> {

    public Ticket(int level) {
        super(ItemType.IT_TICKET, level);
    }

    public ItemData getProto() {
        return super.toProto();
    }

    @Override
    public Wallet getValue() {
        // Reports the base item's values as this ticket's wallet value.
        return getValues();
    }

    @Override
    public Ticket copy() {
        Ticket copy = new Ticket(getLevel());
        copy.readFrom(this.getProto());
        return copy;
    }

    @Override
    public void readFrom(ItemData proto) {
        super.load(proto);
    }

    @Override
    public ItemData parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return ItemData.parseFrom(bytes);
    }

    @Override
    protected String buildTextKey(Localizer localizer) {
        return "TICKET";
    }

}
