/*
 * Maps each filter id to a FilterEntry holding the values chosen for that filter, and converts the
 * whole set to and from a FilterValuesProto. addValue and addValues create an entry the first time
 * an id receives a value and append after that. clearEntry empties an entry without removing it,
 * and readFrom replaces every entry from a message.
 */
package app.filter.state.values;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;

import app.codec.MessageCodec;
import app.game.net.proto.messages.VinylFilterProtos;

import java.util.HashMap;
import java.util.Map;

public class FilterValueMap implements MessageCodec<VinylFilterProtos.FilterValuesProto> {

    Map<Integer, FilterEntry> entries;

    public FilterValueMap() {
        this.entries = new HashMap<>();
    }

    public void clear() {
        this.entries.clear();
    }

    public FilterEntry getEntry(int filterId) {
        return entries.get(filterId);
    }

    /**
     * On an empty map, addValue(2, 7) creates entry 2 holding [7], and a later addValue(2, 9)
     * makes it [7, 9].
     */
    public void addValue(int filterId, long value) {
        FilterEntry entry = entries.get(filterId);

        // create and add the entry
        if (entry == null) {
            FilterEntry created = createEntry(filterId, value);
            entries.put(filterId, created);
            return;
        }

        entry.addValue(value);
    }

    private FilterEntry createEntry(int id, long value) {
        FilterEntry created = new FilterEntry(id);
        created.addValue(value);
        return created;
    }

    public void addValues(int filterId, Array<Long> values) {
        FilterEntry entry = entries.get(filterId);

        // Returning before the loop means a null or empty array never creates an entry.
        if (values == null || values.size == 0) {
            return;
        }

        // create a new entry or add values to the entry
        for (long value : values) {
            if (entry == null) {
                entry = createEntry(filterId, value);
                entries.put(filterId, entry);
            } else {
                entry.addValue(value);
            }
        }
    }

    public void clearEntry(int filterId) {
        FilterEntry entry = entries.get(filterId);

        if (entry != null) {
            // The entry stays in the map, so toProto still emits its id with no values.
            entry.clearValues();
        }
    }

    @Override
    public void readFrom(VinylFilterProtos.FilterValuesProto proto) {
        clear();
        for (VinylFilterProtos.FilterEntryProto entryProto : proto.getEntriesList()) {
            FilterEntry entry = new FilterEntry(entryProto);
            // If the message repeats an id, the later entry replaces the earlier one.
            entries.put(entry.getId(), entry);
        }
    }

    @Override
    public VinylFilterProtos.FilterValuesProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return VinylFilterProtos.FilterValuesProto.parseFrom(data);
    }

    public VinylFilterProtos.FilterValuesProto toProto() {
        VinylFilterProtos.FilterValuesProto.Builder builder = VinylFilterProtos.FilterValuesProto.newBuilder();
        // HashMap iteration order decides the entry order in the message, not the order in which
        // ids were added.
        for (FilterEntry entry: entries.values()) {
            builder.addEntries(entry.toProto());
        }
        return builder.build();
    }
}
