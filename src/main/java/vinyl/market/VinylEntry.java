package vinyl.market;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.VinylProtos;

/**
 * Represents a vinyl design entry with an ID and associated tags.
 * Contains methods for loading, clearing, and setting tags and ID.
 */
public class VinylEntry implements MessageCodec<VinylProtos.VinylEntryProto> {
    private long id;
    private VinylTags tags = new VinylTags();

    @Override
    public void readFrom(VinylProtos.VinylEntryProto entry) {
        this.id = entry.getId();
        // Replaces the tags object without emptying it, so a VinylTags passed earlier to setTags is
        // left as it was.
        this.tags = new VinylTags(entry.getTags());
    }

    public long getId() {
        return this.id;
    }

    @Override
    public VinylProtos.VinylEntryProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return VinylProtos.VinylEntryProto.parseFrom(data);
    }

    public void clearTags() {
        this.tags.reset();
    }

    /**
     * Stores the reference without copying; later changes to it show up in toProto.
     */
    public VinylEntry setTags(VinylTags tags) {
        this.tags = tags;
        return this;
    }

    public VinylEntry setId(long id) {
        this.id = id;
        return this;
    }

    public VinylProtos.VinylEntryProto toProto() {
        VinylProtos.VinylEntryProto.Builder entry = VinylProtos.VinylEntryProto.newBuilder();
        entry.setId(this.id).setTags(this.tags.toProto());
        return entry.build();
    }
}
