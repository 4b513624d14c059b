/*
 * Holds a market slot's state decoded from MarketSlotStateProto: slot id, level, count, optional
 * levels, price, price factor, scale and slot count. readFrom resets first, then fills the
 * optional fields only when the message has them, leaving the rest at their null or default
 * values. getCost returns the decoded price and getCount the slot count, while the slot getters
 * read through the slot id.
 */
package app.net.market;

import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.messages.CarProtos2;
import app.messages.ItemTypes;
import com.google.protobuf.InvalidProtocolBufferException;

public class MarketSlotState implements MessageCodec<CarProtos2.MarketSlotStateProto> {
    private MarketSlotId slotId = null;
    private int level = 0;
    private Wallet cost = null;
    private int count = -1;
    private Integer optionalLevel = null;
    private Integer minLevel = null;
    private Wallet price = null;
    private Float priceFactor = null;
    private Float scale = null;
    private int slotCount = 0;

    @Override
    public void readFrom(CarProtos2.MarketSlotStateProto message) {
        reset();

        slotId = new MarketSlotId(message.getSlotId());

        // Without a level in the message, the level stays 0.
        if (message.hasLevel()) {
            level = message.getLevel();
        }

        count = message.getCount();

        if (message.hasOptionalLevel()) {
            optionalLevel = message.getOptionalLevel();
        }

        if (message.hasMinLevel()) {
            minLevel = message.getMinLevel();
        }

        // Each read creates a fresh Wallet, so holders of a previous price keep their old object.
        if (message.hasPrice()) {
            price = Wallet.empty();
            price.readFrom(message.getPrice());
        }

        if (message.hasPriceFactor()) {
            priceFactor = message.getPriceFactor();
        }

        if (message.hasScale()) {
            scale = message.getScale();
        }

        slotCount = message.getSlotCount();
    }

    public Wallet getCost() {
        // Returns null when the message had no price, which makes MarketListing.getPriceInfo fall
        // back to the item stats.
        return price;
    }

    public int getCount() {
        return slotCount;
    }

    public int getLevel() {
        return level;
    }

    public int getSlotNumber() {
        return slotId.getMarketId();
    }

    public MarketSlotId getSlotId() {
        return slotId;
    }

    public int getSlotType() {
        return slotId.getBlockId();
    }

    public ItemTypes.ItemType getStatus() {
        return slotId.getSlotType();
    }

    @Override
    public CarProtos2.MarketSlotStateProto parseFrom(byte[] d) throws InvalidProtocolBufferException {
        return CarProtos2.MarketSlotStateProto.parseFrom(d);
    }

    /**
     * slotId is not cleared here; readFrom overwrites it right after the reset.
     */
    public void reset() {
        level = 0;
        count = -1;
        cost = null;
        optionalLevel = null;
        minLevel = null;
        price = null;
        priceFactor = null;
        scale = null;
        slotCount = 0;
    }
}
