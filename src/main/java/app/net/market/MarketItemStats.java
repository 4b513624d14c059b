/*
 * Holds per-item market figures decoded from an ItemStats message: slot, item id, rarity, tier,
 * price, quantity, sold and stock. fromMessage builds and fills a new instance. readFrom
 * overwrites every field and reads the price into the instance's own Wallet rather than replacing
 * it.
 */
package app.net.market;

import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.messages.MarketProtos;
import com.google.protobuf.InvalidProtocolBufferException;

public class MarketItemStats implements MessageCodec<MarketProtos.ItemStats> {
    private int slot;
    private int itemId;
    private int rarity;
    private int tier;
    /**
     * The price starts at Wallet.of(0, 0), so toString and getPrice work before any message is
     * read.
     */
    private Wallet price = Wallet.of(0, 0);
    private int quantity;
    private int sold;
    private int stock;

    public MarketItemStats() {
    }

    public static MarketItemStats fromMessage(MarketProtos.ItemStats message) {
        MarketItemStats stats = new MarketItemStats();
        stats.readFrom(message);
        return stats;
    }

    @Override
    public void readFrom(MarketProtos.ItemStats message) {
        itemId = message.getItemId();
        rarity = message.getRarity();
        tier = message.getTier();
        price.readFrom(message.getPrice());
        quantity = message.getQuantity();
        sold = message.getSold();
        stock = message.getStock();
        slot = message.getSlot();
    }

    public int getSlot() {
        return slot;
    }

    public int getStock(MarketItemStats marketItemStats) {
        return stock;
    }

    public Wallet getPrice() {
        return price;
    }

    @Override
    public MarketProtos.ItemStats parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return MarketProtos.ItemStats.parseFrom(bytes);
    }

    @Override
    public String toString() {
        // Fields are space-separated in the order tier, rarity, item id, quantity, sold, stock and
        // slot, followed by the encoded price.
        return tier + " " + rarity + " " + itemId + " " + quantity + " " + sold + " " + stock + " " + slot + " " + price.encode();
    }
}
