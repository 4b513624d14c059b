package app.net.market;

import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.messages.ItemTypes;
import app.messages.MarketProtos;
import c.c.c.b0;

public class MarketItemDetail implements MessageCodec<MarketProtos.ItemDetail> {
    private long id = -1;
    private long expiry = -1;
    private Wallet price;
    private long remaining = -1;
    private MarketSlotId slotId;

    /**
     * Instances come only from fromBytes.
     */
    private MarketItemDetail() {
    }

    /**
     * Returns null when the bytes don't parse, after printing the stack trace; callers must check.
     */
    public static MarketItemDetail fromBytes(byte[] data) {
        try {
            MarketProtos.ItemDetail packet = MarketProtos.ItemDetail.parseFrom(data);
            MarketItemDetail card = new MarketItemDetail();
            card.applyProto(packet);
            return card;
        } catch (b0 e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void applyProto(MarketProtos.ItemDetail packet) {
        reset();

        // Each field is replaced from the packet, price with a new Wallet.
        slotId = new MarketSlotId(packet.getSlotId());
        id = packet.getId();
        price = Wallet.fromProto(packet.getPrice());
        expiry = packet.getExpiry();
        remaining = packet.getRemaining();
    }

    /**
     * Block id of the slot; like getSlotStatus it needs slotId, which reset clears.
     */
    public int getSlotType() {
        return slotId.getBlockId();
    }

    public long getExpiry() {
        return expiry;
    }

    public ItemTypes.ItemType getSlotStatus() {
        return slotId.getSlotType();
    }

    @Override
    public MarketProtos.ItemDetail parseProto(byte[] data) throws b0 {
        return MarketProtos.ItemDetail.parseFrom(data);
    }

    public void reset() {
        if (price != null) price.reset();
        slotId = null;
        id = -1;
        expiry = -1;
        remaining = -1;
        expiry = 0;
    }
}
