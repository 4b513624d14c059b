/*
 * Keeps a bounded list of tag slots plus a capacity, 3 by default. addTag and addById enforce the
 * capacity and skip duplicates, but readFrom copies every tag from the message before setting the
 * capacity, so a loaded list can be longer than it. toProto writes the tags in list order together
 * with the capacity, matching what readFrom reads.
 */
package vinyl.market;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;

import app.codec.MessageCodec;
import app.messages.CarProtos2;
import app.messages.VinylProtos;
import app.registry.StatCache;

import java.util.Iterator;

public class VinylTags implements MessageCodec<VinylProtos.VinylTagsProto> {
    private int capacity;
    private Array<SlotSnapshot> tags;

    public VinylTags addById(long id) {
        // The id is narrowed to int for the StatCache lookup; a null result is then ignored by
        // addTag.
        return addTag(StatCache.getStat((int) id));
    }

    // Ignores null and already present tags, and tags beyond the capacity
    public VinylTags addTag(SlotSnapshot slot) {
        if (slot == null) {
            return this;
        }
        // With identity false, contains uses equals, which SlotSnapshot inherits from Object, so
        // only the very same instance counts as already present.
        if (this.tags.contains(slot, false)) {
            return this;
        }
        // With capacity 3 and two tags, one more is added; a fourth call adds nothing.
        if (this.tags.size < this.capacity) {
            this.tags.add(slot);
        }
        return this;
    }

    public VinylTags clear() {
        this.tags.clear();
        return this;
    }

    @Override
    public void readFrom(VinylProtos.VinylTagsProto entry) {
        reset();
        for (CarProtos2.SlotProto tag : entry.getTagsList()) {
            this.tags.add(new SlotSnapshot(tag));
        }
        this.capacity = entry.getCapacity();
    }

    public Array<SlotSnapshot> getTags() {
        return this.tags;
    }

    @Override
    public VinylProtos.VinylTagsProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return VinylProtos.VinylTagsProto.parseFrom(data);
    }

    /**
     * Only empties the list; the capacity keeps its last value.
     */
    public void reset() {
        clear();
    }

    public int getSize() {
        return this.tags.size;
    }

    public VinylProtos.VinylTagsProto toProto() {
        VinylProtos.VinylTagsProto.Builder entry = VinylProtos.VinylTagsProto.newBuilder();
        Iterator<SlotSnapshot> it = this.tags.iterator();
        while (it.hasNext()) {
            SlotSnapshot slot = it.next();
            entry.addTags(slot.toProto());
        }
        entry.setCapacity(this.capacity);
        return entry.build();
    }

    public VinylTags() {
        this(3);
    }

    public VinylTags(int capacity) {
        this.capacity = 3;
        this.tags = new Array<>();
        this.capacity = capacity;
    }

    public VinylTags(VinylProtos.VinylTagsProto entry) {
        this(3);
        readFrom(entry);
    }
}
