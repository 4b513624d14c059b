package app.net.market;

import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.messages.MarketProtos;
import c.c.c.b0;

public class MarketItemStats implements MessageCodec<MarketProtos.ItemStats> {
    private int slot;
    private int itemId;
    private int rarity;
    private int tier;
    /**
     * One Wallet per instance, never replaced, so getPrice returns the same object across
     * applyProto calls.
     */
    private Wallet price = Wallet.of(0, 0);
    private int quantity;
    private int sold;
    private int stock;

    public MarketItemStats() {
    }

    public static MarketItemStats fromMessage(MarketProtos.ItemStats message) {
        MarketItemStats stats = new MarketItemStats();
        stats.applyProto(message);
        return stats;
    }

    @Override
    public void applyProto(MarketProtos.ItemStats message) {
        // No reset needed: every field is overwritten or, for price, reapplied.
        itemId = message.getItemId();
        rarity = message.getRarity();
        tier = message.getTier();
        price.applyProto(message.getPrice());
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
    public MarketProtos.ItemStats parseProto(byte[] bytes) throws b0 {
        return MarketProtos.ItemStats.parseFrom(bytes);
    }

    @Override
    public String toString() {
        // Space-separated: tier, rarity, item id, quantity, sold, stock, slot, then the encoded
        // price.
        return tier + " " + rarity + " " + itemId + " " + quantity + " " + sold + " " + stock + " " + slot + " " + price.encode();
    }
}
