/*
 * Represents one market listing: the price, count, value and active flag from a Listing message,
 * plus the slot state found by slot id in LegacyKeyIndex. The vehicle stats for the slot's market
 * id are looked up on the first getCache call and cached until the next readFrom. getPriceInfo
 * picks the price to show from the slot or from those stats.
 */
package app.net.market;

import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.messages.ItemTypes;
import app.messages.MarketProtos;
import app.registry.LegacyItemIndex;
import app.registry.LegacyKeyIndex;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.concurrent.locks.ReentrantLock;

public class MarketListing implements MessageCodec<MarketProtos.Listing> {
    private Wallet price = Wallet.empty().copy();
    private boolean active;

    private int count;
    private double value;

    private VehicleStats cache;
    private MarketSlotState slots;

    private final ReentrantLock lock = new ReentrantLock();

    public MarketListing(MarketProtos.Listing entry) {
        readFrom(entry);
    }

    /**
     * A listing built this way has a slot state, but its count is zero, it has no value, and its
     * price is the empty copy until readFrom runs.
     */
    public MarketListing(MarketSlotState slots) {
        this.slots = slots;
    }

    public MarketListing setCount(int count) {
        this.count = count;
        return this;
    }

    @Override
    public void readFrom(MarketProtos.Listing message) {
        slots = LegacyKeyIndex.findByKey(new MarketSlotId(message.getSlotId()));
        // Clears the cached stats because the slot may have changed.
        cache = null;
        price = Wallet.fromProto(message.getPrice());
        value = message.getValue();
        count = message.getCount();
        active = message.getActive();
    }

    public VehicleStats getCache() {
        if (cache == null) {
            // The lookup is keyed by the slot's market id (getSlotNumber) and needs a slot state
            // to be present.
            cache = LegacyItemIndex.findItem(getSlots().getSlotNumber());
        }
        return cache;
    }

    public MarketSlotState getSlots() {
        return slots;
    }

    // The slot's own cost takes precedence over the item's default.
    public Wallet getPriceInfo() {
        // Starts from the stats' extra wallet and fetches the stats on first use.
        Wallet stats = getCache().getExtraStats();
        if (slots != null && slots.getCost() != null) {
            stats = slots.getCost();
        }
        return stats;
    }

    public int getCountValue() {
        return count;
    }

    public Wallet getPriceValue() {
        return price;
    }

    /**
     * Returns the slot id's block id.
     */
    public int getSlotCount() {
        return slots.getSlotType();
    }

    public ItemTypes.ItemType getSlotStatus() {
        return slots.getStatus();
    }


    public boolean isActive() {
        return active;
    }

    @Override
    public MarketProtos.Listing parseFrom(byte[] d) throws InvalidProtocolBufferException {
        return MarketProtos.Listing.parseFrom(d);
    }
}
