/*
 * Converts between a list of named, timestamped entries and its protobuf form, EntryListProto. The
 * static factories fromBytes and fromProto build a new list and fill it through readFrom. readFrom
 * clears the current entries and rebuilds one Entry per EntryProto through Entry.fromProto. The
 * nested Entry does the same for a single record and turns back into a proto through toProto.
 * Decoding returns null instead of throwing when given null or unparseable input.
 */
package app.player;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.player.EntryListProto;
import app.messages.player.EntryProto;
import app.codec.MessageCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * 条目列表
 */
public class EntryList implements MessageCodec<EntryListProto> {
    public static class Entry implements MessageCodec<EntryProto> {


        private boolean active;
        private String name;
        private long timestamp;

        /**
         * The active flag is not a parameter, so a newly built entry starts inactive until
         * readFrom sets it.
         */
        public Entry(String name, Long timestamp) {
            this.name = name;
            this.timestamp = timestamp;
        }

        public static Entry fromProto(EntryProto entryProto) {
            // The placeholder name and timestamp never survive, because readFrom resets all three
            // fields and then overwrites them from the proto.
            Entry entry = new Entry("NONE", -1L);
            entry.readFrom(entryProto);
            return entry;
        }

        @Override
        public void readFrom(EntryProto proto) {
            reset();
            name = proto.getName();
            timestamp = proto.getTimestamp();
            active = proto.getActive();
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getName() {
            return name;
        }

        public boolean isActive() {
            return active;
        }

        @Override
        public EntryProto parseFrom(byte[] data) throws InvalidProtocolBufferException {

            return EntryProto.parseFrom(data);
        }

        public void reset() {
            name = "";
            timestamp = 0L;
            active = false;
        }

        /**
         * 转换为消息
         */
        public EntryProto toProto() {

            EntryProto.Builder builder = EntryProto.newBuilder();
            builder.setName(name).setTimestamp(timestamp).setActive(active);
            return builder.build(); // 构建对象
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public static EntryList fromProto(EntryListProto entryListProto) {

        // A null proto yields null rather than an empty list.
        if (entryListProto == null) {
            return null;
        }
        EntryList entryList = new EntryList();
        entryList.readFrom(entryListProto);
        return entryList;
    }

    public static EntryList fromBytes(byte[] data) {

        // Both null data and bytes that fail to parse (InvalidProtocolBufferException is caught) return null, so callers
        // cannot tell the two cases apart.
        if (data == null) {
            return null;
        }
        try {
            EntryListProto entryListProto = EntryListProto.parseFrom(data);
            return EntryList.fromProto(entryListProto);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    @Override
    public void readFrom(EntryListProto proto) {
        // Clearing first makes readFrom replace the contents, so calling it twice does not
        // duplicate entries, and the proto's order is kept.
        clear();
        for (EntryProto entryProto: proto.getEntriesList()) {
            entries.add(Entry.fromProto(entryProto));
        }
    }

    /**
     * Returns the backing list itself, so changes made through it alter this EntryList.
     */
    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public EntryListProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return EntryListProto.parseFrom(data);
    }

    public void clear() {
        entries.clear();
    }
}
