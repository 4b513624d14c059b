/*
 * A decoded inventory snapshot: a slot number, a wallet and a list of item references with counts.
 * readFrom resets it and then fills it from a protobuf message, and toProto writes the same three
 * parts back. The wallet object is created once and reused, being reset and read into in place.
 */
package app.garage.sync;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;

import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.inventory.ItemKey;
import app.messages.CommentRules.InventoryItemMessage;
import app.messages.CommentRules.InventoryMessage;

public class Inventory implements MessageCodec<InventoryMessage> {
    /**
     * Fields are set only by Inventory.readFrom, since the constructor is private and there are no
     * setters.
     */
    public static class InventoryItem {
        private ItemKey ref;
        private int count;

        public ItemKey getRef() {
            return ref;
        }

        public int getCount() {
            return count;
        }

        private InventoryItem() {
        }
    }

    /**
     * -1 both before any read and after reset.
     */
    private int slot = -1;
    private Wallet money = Wallet.empty();
    private Array<InventoryItem> items = new Array<>();

    @Override
    public void readFrom(InventoryMessage msg) {
        // Without the reset, items from an earlier read would stay in the list.
        reset();
        slot = msg.getSlot();
        money.readFrom(msg.getMoney());

        for (InventoryItemMessage itemMsg : msg.getItemsList()) {
            InventoryItem item = new InventoryItem();
            item.ref = new ItemKey(itemMsg.getRef());
            item.count = itemMsg.getCount();

            items.add(item);
        }
    }

    public int getSlot() {
        return slot;
    }

    /**
     * The live array is returned, not a copy.
     */
    public Array<InventoryItem> getItems() {
        return items;
    }

    public Wallet getMoney() {
        return money;
    }

    @Override
    public InventoryMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return InventoryMessage.parseFrom(data);
    }

    public void reset() {
        slot = -1;
        items.clear();
        // Resets the existing wallet rather than replacing it, so a Wallet obtained from getMoney
        // remains the one this inventory uses.
        money.reset();
    }

    public InventoryMessage toProto() {
        InventoryMessage.Builder b = InventoryMessage.newBuilder();
        b.setSlot(slot);
        b.setMoney(money.toProto());

        // Items are written in list order, each as its count plus its reference's own protobuf
        // form.
        for (InventoryItem ia : items) {
            InventoryItemMessage.Builder ibl = InventoryItemMessage.newBuilder();
            ibl.setCount(ia.getCount());
            ibl.setRef(ia.getRef().toProto());
            b.addItems(ibl);
        }
        return b.build();
    }
}
