/*
 * Gear set with an index, a start-to-end gear range and one Wallet per Qualification, loaded from
 * and saved to GearSetProto. readFrom replaces the index and range and adds each entry through
 * putRatio; toProto writes them back, converting Qualification values to and from the message enum
 * by constant name.
 */
package car;

import app.chat.counter.Wallet;
import app.messages.CarProtos.GearSetProto;
import app.messages.CarProtos.GearSetProto.Entry;
import app.messages.QualificationProtos;
import app.qualification.Qualification;
import com.google.protobuf.InvalidProtocolBufferException;
import app.codec.MessageCodec;

import java.util.HashMap;
import java.util.Map;

public class GearSet implements MessageCodec<GearSetProto> {

    private int index = -1;
    private GearRange range = null;
    private HashMap<Qualification, Wallet> ratios = new HashMap<Qualification, Wallet>();

    public GearSet(int index) {
        this.index = index;
    }

    @Override
    public void readFrom(GearSetProto proto) {
        clear();
        index = proto.getId();
        // range is built only here, so readFrom must run before toProto, which reads range.start
        // and range.end.
        range = new GearRange(proto.getStart(), proto.getEnd());
        for (int i = 0; i < proto.getEntriesCount(); i++) {
            Entry entry = proto.getEntries(i);
            // The name conversion needs every message qualification to have a same-named
            // Qualification constant, or valueOf throws; a repeated qualification keeps the last
            // wallet.
            putRatio(Qualification.valueOf(entry.getQualification().toString()), Wallet.fromProto(entry.getWallet()));
        }
    }

    public Wallet getRatio(Qualification qualification) {
        return ratios.get(qualification);
    }

    public int getIndex() {
        return index;
    }

    public GearRange getRange() {
        return range;
    }

    @Override
    public GearSetProto parseFrom(byte[] buffer) throws InvalidProtocolBufferException {
        return GearSetProto.parseFrom(buffer);
    }

    public void putRatio(Qualification qualification, Wallet wallet) {
        ratios.put(qualification, wallet);
    }

    public GearSetProto toProto() {
        GearSetProto.Builder proto = GearSetProto.newBuilder();
        proto.setId(index);
        proto.setStart(range.start);
        proto.setEnd(range.end);
        // Entries follow HashMap order, not message order; readFrom keys them by qualification
        // again, so reloading gives the same map.
        for (Map.Entry<Qualification, Wallet> catalogRatio : ratios.entrySet()) {
            Entry.Builder ratioProto = Entry.newBuilder();
            ratioProto.setQualification(QualificationProtos.Qualification.valueOf(catalogRatio.getKey().toString()));
            ratioProto.setWallet(catalogRatio.getValue().toProto());
            proto.addEntries(ratioProto.build());
        }
        return proto.build();
    }

    public void clear() {

    }

    public class GearRange {
        private int start;
        private int end;

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        /**
         * True when the range spans one gear, for example start 3 and end 3.
         */
        public boolean isFixed() {
            return start == end;
        }

        private GearRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
