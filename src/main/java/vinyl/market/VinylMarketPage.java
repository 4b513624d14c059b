/*
 * Decodes one market page response into paint blocks keyed by their id and vinyl items keyed by
 * paint id, plus the page number, page size and total count. readFrom calls clear first, so every
 * load fully replaces the maps and counters. Callers can drop an item with removeItem, look up
 * blocks or items by key, or get all items in a fresh list sorted by last change.
 */
package vinyl.market;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.PaintProto;
import app.messages.VinylProtos;
import app.paint.scene.PaintItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a paginated response containing a list of vinyl items, blocks, and the page information.
 * Contains methods for removing and sorting vinyl items.
 */
public class VinylMarketPage implements MessageCodec<VinylProtos.MarketPageProto> {
    private int page;
    private int pageSize;
    private int total;
    private Map<Long, PaintItem> blockMap = new HashMap<>();
    private Map<Long, VinylItem> itemMap = new HashMap<>();

    public VinylMarketPage() {
    }

    /**
     * Undecodable bytes yield null, so callers must check the result before use.
     */
    public static VinylMarketPage parse(byte[] data) {
        try {
            return new VinylMarketPage(VinylProtos.MarketPageProto.parseFrom(data));
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    @Override
    public VinylProtos.MarketPageProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return VinylProtos.MarketPageProto.parseFrom(data);
    }

    /**
     * An absent id is a no-op; total and pageSize are not adjusted when an item is removed.
     */
    public void removeItem(long paintId) {
        this.itemMap.remove(Long.valueOf(paintId));
    }

    public void clear() {
        this.itemMap.clear();
        this.blockMap.clear();
        this.page = 0;
        this.pageSize = 0;
        this.total = 0;
    }

    @Override
    public void readFrom(VinylProtos.MarketPageProto entry) {
        clear();
        for (PaintProto.PaintItemProto block : entry.getBlocksList()) {
            PaintItem paintBlock = PaintItem.fromProto(block);
            this.blockMap.put(paintBlock.getId(), paintBlock);
        }
        for (VinylProtos.BodyDefinition item : entry.getItemsList()) {
            VinylItem vinyl = new VinylItem(item);
            // Items sharing a paint id overwrite each other, and the last one in the message is
            // kept.
            this.itemMap.put(vinyl.getPaintId(), vinyl);
        }
        this.page = entry.getPage();
        this.pageSize = entry.getPageSize();
        this.total = entry.getTotal();
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getPage() {
        return this.page;
    }

    public int getTotal() {
        return this.total;
    }

    /**
     * The key is the id that readFrom took from PaintItem.getId(); a missing key returns null.
     */
    public PaintItem getBlock(long paintId) {
        return this.blockMap.get(paintId);
    }

    public Collection<PaintItem> getBlocks() {
        return this.blockMap.values();
    }

    public VinylItem getItem(long id) {
        return this.itemMap.get(id);
    }

    // Newest first, by last change time
    public Collection<VinylItem> getItemsSorted() {
        List<VinylItem> items = new ArrayList<>();
        items.addAll(this.itemMap.values());
        // For lastChange values 9, 5 and 9 the result is 9, 9, 5; equal values compare as 0, and
        // because the sort is stable and the list starts in HashMap order, ties keep that order.
        Collections.sort(items, (item1, item2) -> {
            if (item1.getLastChange() > item2.getLastChange()) {
                return -1;
            }
            return item1.getLastChange() < item2.getLastChange() ? 1 : 0;
        });
        return items;
    }

    @Override
    public String toString() {
        StringBuilder data = new StringBuilder("VinylMarketPage {");
        // Iterates the map directly, so items print in hash order, not in the sorted order.
        for (VinylItem item : this.itemMap.values()) {
            data.append("\n\t" + item.toString());
        }
        data.append("\n}");
        return data.toString();
    }

    public VinylMarketPage(VinylProtos.MarketPageProto entry) {
        this();
        readFrom(entry);
    }
}
