/*
 * Decodes a SensorState message into two maps: paint blocks keyed by their id and vinyl items
 * keyed by paint id. readFrom empties both maps before filling them, so each load replaces the
 * previous contents entirely. The static parse turns undecodable bytes into null instead of an
 * exception.
 */
package vinyl.market;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.PaintProto;
import app.messages.VinylProtos;
import app.paint.scene.PaintItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class VinylCatalog implements MessageCodec<VinylProtos.SensorState> {
    private Map<Long, PaintItem> blocks = new HashMap<>();
    private Map<Long, VinylItem> items = new HashMap<>();

    public VinylCatalog() {
    }

    public static VinylCatalog parse(byte[] data) {
        try {
            return new VinylCatalog(VinylProtos.SensorState.parseFrom(data));
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    @Override
    public void readFrom(VinylProtos.SensorState entry) {
        clear();
        for (PaintProto.PaintItemProto block : entry.getBlocksList()) {
            PaintItem paintBlock = PaintItem.fromProto(block);
            // A later block with the same id replaces an earlier one, so the map can hold fewer
            // entries than the message list.
            this.blocks.put(paintBlock.getId(), paintBlock);
        }
        for (VinylProtos.BodyDefinition item : entry.getItemsList()) {
            VinylItem vinyl = new VinylItem(item);
            this.items.put(vinyl.getPaintId(), vinyl);
        }
    }

    /**
     * Returns the map's live values view in hash order, which changes if readFrom or clear runs
     * later.
     */
    public Collection<PaintItem> getBlocks() {
        return this.blocks.values();
    }

    public Collection<VinylItem> getItems() {
        return this.items.values();
    }

    @Override
    public VinylProtos.SensorState parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return VinylProtos.SensorState.parseFrom(data);
    }

    public void clear() {
        this.items.clear();
        this.blocks.clear();
    }

    public VinylCatalog(VinylProtos.SensorState entry) {
        this();
        readFrom(entry);
    }
}
