/*
 * Decodes a market ItemDetail message into slot id, item id, price, expiry and remaining count.
 * Instances come only from fromBytes, which parses the bytes and fills a new object through
 * readFrom.
 */
package app.net.market;

import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.messages.ItemTypes;
import app.messages.MarketProtos;
import com.google.protobuf.InvalidProtocolBufferException;

public class MarketItemDetail implements MessageCodec<MarketProtos.ItemDetail> {
    private long id = -1;
    private long expiry = -1;
    private Wallet price;
    private long remaining = -1;
    private MarketSlotId slotId;

    private MarketItemDetail() {
    }

    /**
     * Returns null after printing the stack trace when the bytes are not a valid ItemDetail, so
     * callers have to check the result.
     */
    public static MarketItemDetail fromBytes(byte[] data) {
        try {
            MarketProtos.ItemDetail packet = MarketProtos.ItemDetail.parseFrom(data);
            MarketItemDetail card = new MarketItemDetail();
            card.readFrom(packet);
            return card;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void readFrom(MarketProtos.ItemDetail packet) {
        reset();

        slotId = new MarketSlotId(packet.getSlotId());
        id = packet.getId();
        price = Wallet.fromProto(packet.getPrice());
        expiry = packet.getExpiry();
        remaining = packet.getRemaining();
    }

    /**
     * Both slot getters read through the slot id and throw if readFrom has not set one.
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
    public MarketProtos.ItemDetail parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return MarketProtos.ItemDetail.parseFrom(data);
    }

    public void reset() {
        // The old price is reset in place before readFrom replaces the reference with a fresh
        // Wallet.
        if (price != null) price.reset();
        slotId = null;
        id = -1;
        expiry = -1;
        remaining = -1;
        // This later assignment wins, so after reset the expiry ends at 0, not -1.
        expiry = 0;
    }
}
