/*
 * Identifies a market slot by market id, item type and block id. These are held as the two keys
 * and the value of a DoubleKeyEntry and converted to and from the SlotId message.
 */
package app.net.market;

import app.messages.ItemTypes;
import app.messages.MarketProtos;
import app.util.DoubleKeyEntry;

public class MarketSlotId extends DoubleKeyEntry<Integer, ItemTypes.ItemType, Integer> {

    public MarketSlotId(MarketProtos.SlotId proto) {
        super(proto.getMarketId(), proto.getSlotType(), proto.getBlockId());
    }

    public int getBlockId() {
        return getValue();
    }

    public int getMarketId() {
        return getFirst();
    }

    public ItemTypes.ItemType getSlotType() {
        return getSecond();
    }

    public MarketProtos.SlotId toProto() {
        MarketProtos.SlotId.Builder builder = MarketProtos.SlotId.newBuilder();
        // Writes the same three fields the constructor reads, so a SlotId survives the round trip
        // through this class.
        builder.setMarketId(getMarketId()).setSlotType(getSlotType()).setBlockId(getBlockId());
        return builder.build();
    }

    @Override
    public String toString() {
        return "MarketSlotId{" +
                "mId=" + getMarketId() +
                ", sType=" + getSlotType() +
                ", bId=" + getBlockId() +
                '}';
    }
}
