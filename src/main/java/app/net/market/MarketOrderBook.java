/*
 * Keeps market listings in a TreeMap keyed by slot id and sorted by a comparator that looks up
 * each key's slot state in LegacyKeyIndex. Decoding an OrderBook message clears the map and adds
 * one MarketListing per listing, so values() iterates the listings in comparator order. Listings
 * whose slot ids compare equal replace one another.
 */
package app.net.market;

import app.codec.MessageCodec;
import app.messages.MarketProtos;
import app.registry.LegacyKeyIndex;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeMap;

public class MarketOrderBook implements MessageCodec<MarketProtos.OrderBook> {
    TreeMap<MarketSlotId, MarketListing> entries;
    // Orders by slot count, market id, level and block id, then by slot type.
    Comparator<MarketSlotId> comparator = new Comparator<MarketSlotId>() {
        @Override
        public int compare(MarketSlotId o1, MarketSlotId o2) {
            // Both keys need a slot state in the index for the field comparisons below.
            MarketSlotState s1 = LegacyKeyIndex.findByKey(o1);
            MarketSlotState s2 = LegacyKeyIndex.findByKey(o2);

            // getCount here is the slot count, getSlotNumber the market id and getSlotType the
            // block id. Example: with equal slot counts and market ids, levels 2 and 5 put the
            // first key before the second without looking at block ids.
            if (s1.getCount() < s2.getCount()) {
                return -1;
            } else if (s1.getCount() > s2.getCount()) {
                return 1;
            }

            if (s1.getSlotNumber() < s2.getSlotNumber()) {
                return -1;
            } else if (s1.getSlotNumber() > s2.getSlotNumber()) {
                return 1;
            }

            if (s1.getLevel() < s2.getLevel()) {
                return -1;
            } else if (s1.getLevel() > s2.getLevel()) {
                return 1;
            }

            if (s1.getSlotType() < s2.getSlotType()) {
                return -1;
            } else if (s1.getSlotType() > s2.getSlotType()) {
                return 1;
            }

            // The last tiebreaker compares the item type enums by declaration order, so two keys
            // are equal only when every compared field matches.
            return o1.getSlotType().compareTo(o2.getSlotType());
        }
    };

    public MarketOrderBook() {
        entries = new TreeMap<>(comparator);
    }

    /**
     * Bytes that fail to parse leave an empty book, with the stack trace printed.
     */
    public MarketOrderBook(byte[] data) {
        this();
        try {
            readFrom(parseFrom(data));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public void add(MarketListing offer) {
        // The key is the slot state's id, so a listing needs a slot state to be added.
        entries.put(offer.getSlots().getSlotId(), offer);
    }

    @Override
    public void readFrom(MarketProtos.OrderBook packet) {
        clearEntries();

        for (MarketProtos.Listing cache : packet.getListingsList()) {
            add(new MarketListing(cache));
        }
    }

    public Collection<MarketListing> values() {
        return entries.values();
    }

    @Override
    public MarketProtos.OrderBook parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return MarketProtos.OrderBook.parseFrom(data);
    }

    public void clearEntries() {
        entries.clear();
    }
}
