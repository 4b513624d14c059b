/*
 * Holds one filter id with an ordered list of long values and converts it to and from a
 * FilterEntryProto. FilterValueMap creates one entry per id and appends values through addValue.
 * readFrom replaces the values from a message, and toProto writes them back in the same order.
 */
package app.filter.state.values;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;

import app.codec.MessageCodec;
import app.game.net.proto.messages.VinylFilterProtos;

public class FilterEntry implements MessageCodec<VinylFilterProtos.FilterEntryProto> {

    private int id;
    private Array<Long> values;

    public FilterEntry(int id) {
        this();
        this.id = id;
    }

    protected FilterEntry() {
        values = new Array<>();
    }

    public FilterEntry addValue(long value) {
        this.values.add(value);
        return this;
    }

    public void clearValues() {
        this.values.clear();
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the internal array itself, so changes made through it alter this entry.
     */
    public Array<Long> getValues() {
        return values;
    }

    public FilterEntry(VinylFilterProtos.FilterEntryProto proto) {
        this();
        readFrom(proto);
    }

    @Override
    public void readFrom(VinylFilterProtos.FilterEntryProto proto) {
        // Clearing first keeps values from piling up when an entry is read twice; the id is simply
        // overwritten.
        reset();
        id = proto.getId();
        for (Long value : proto.getValuesList()) {
            values.add(value);
        }
    }

    public void reset() {
        values.clear();
    }

    @Override
    public VinylFilterProtos.FilterEntryProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return VinylFilterProtos.FilterEntryProto.parseFrom(data);
    }

    public VinylFilterProtos.FilterEntryProto toProto() {
        VinylFilterProtos.FilterEntryProto.Builder builder = VinylFilterProtos.FilterEntryProto.newBuilder();
        builder.setId(id);
        for (long value : values) {
            builder.addValues(value);
        }
        return builder.build();
    }
}
