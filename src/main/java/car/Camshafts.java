/*
 * Camshaft part that keeps cam lifts keyed by lift value and valve timings keyed by opening angle,
 * plus an overlap figure, and converts them to and from CamshaftsProto. readFrom first calls
 * clearSets so the maps hold only what the message lists, then rebuilds each entry through the
 * nested classes' fromNullable; toItem walks the maps back into repeated fields. copy runs toItem
 * into readFrom, so the copy owns fresh maps and entry objects. The two nested classes are small
 * value holders with their own message form.
 */
package car;

import app.messages.CatalogTables.CamshaftsProto;
import app.messages.CatalogTables.CamshaftsProto.CamLiftProto;
import app.messages.CatalogTables.CamshaftsProto.ValveTimingProto;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;
import app.codec.MessageCodec;
import game.car.parts.TunablePart;

import java.util.HashMap;
import java.util.Map;

public class Camshafts extends TunablePart<Camshafts> implements MessageCodec<CamshaftsProto> {

    /**
     * Keying by lift means two lift entries with the same lift value collapse to one: the later
     * entry in the message replaces the earlier, and the same holds for timings sharing an
     * openAngle.
     */
    private Map<Integer, CamLift> lifts = new HashMap<Integer, CamLift>();
    private Map<Integer, ValveTiming> valveTimings = new HashMap<Integer, ValveTiming>();
    private float overlap = 0.0f;

    public Camshafts(int level) {
        super(ItemType.IT_CAMSHAFTS, level);
    }

    @Override
    public Camshafts copy() {
        Camshafts copy = new Camshafts(getLevel());
        copy.readFrom(toItem());
        return copy;
    }

    @Override
    public void readFrom(CamshaftsProto proto) {
        // Without this clear, entries from a previous load would survive next to the new ones,
        // since the loops below only add.
        clearSets();
        super.loadFromProto(proto.getBase());
        for (CamLiftProto liftProto : proto.getLiftsList()) {
            CamLift cam = CamLift.fromNullable(liftProto);
            if (cam != null)
                lifts.put(cam.lift, cam);
        }
        for (ValveTimingProto valveTimingProto : proto.getValveTimingsList()) {
            ValveTiming timing = ValveTiming.fromNullable(valveTimingProto);
            if (timing != null)
                valveTimings.put(timing.openAngle, timing);
        }
        overlap = proto.getOverlap();
    }

    public Map<Integer, CamLift> getLifts() {
        return lifts;
    }

    public Map<Integer, ValveTiming> getValveTimings() {
        return valveTimings;
    }

    /**
     * Returns the overlap after the tier's cumulativeBonus; the raw figure is what toItem writes,
     * so a load-save cycle leaves it unscaled.
     */
    public float getOverlap() {
        return getTier().cumulativeBonus(overlap);
    }

    @Override
    public CamshaftsProto parseFrom(byte[] buffer) throws InvalidProtocolBufferException {
        return CamshaftsProto.parseFrom(buffer);
    }

    public CamshaftsProto toItem() {
        CamshaftsProto.Builder proto = CamshaftsProto.newBuilder();
        proto.setBase(super.toPartMessage());
        // HashMap iteration order is not the key order, so the repeated fields come out in no
        // fixed order; readFrom keys them again, so order does not matter on reload.
        for (CamLift lift : lifts.values())
            proto.addLifts(lift.toProto());
        for (ValveTiming valveTiming : valveTimings.values())
            proto.addValveTimings(valveTiming.toProto());
        proto.setOverlap(overlap);
        return proto.build();
    }

    @Override
    public void clearSets() {
        super.clearSets();
        lifts.clear();
        valveTimings.clear();
        overlap = 0.0f;
    }

    public static class ValveTiming implements MessageCodec<ValveTimingProto> {
        public int openAngle = 0;
        public int closeAngle = 0;

        /**
         * Returns null for a null message so the caller can skip it; otherwise builds a new holder
         * and fills it through readFrom.
         */
        public static ValveTiming fromNullable(ValveTimingProto proto) {
            if (proto == null) return null;
            ValveTiming valveTiming = new ValveTiming();
            valveTiming.readFrom(proto);
            return valveTiming;
        }

        @Override
        public void readFrom(ValveTimingProto proto) {
            reset();
            openAngle = proto.getOpenAngle();
            closeAngle = proto.getCloseAngle();
        }

        @Override
        public ValveTimingProto parseFrom(byte[] buffer) throws InvalidProtocolBufferException {
            return ValveTimingProto.parseFrom(buffer);
        }

        public void reset() {
            openAngle = 0;
            closeAngle = 0;
        }

        public ValveTimingProto toProto() {
            ValveTimingProto.Builder proto = ValveTimingProto.newBuilder();
            proto.setOpenAngle(openAngle);
            proto.setCloseAngle(closeAngle);
            return proto.build();
        }

        @Override
        public String toString() {
            // Prints the angles as open<>close, for example 10<>40.
            return openAngle + "<>" + closeAngle;
        }
    }

    public static class CamLift implements MessageCodec<CamLiftProto> {

        public int lift = 0;
        public float duration = 0;

        public static CamLift fromNullable(CamLiftProto proto) {
            if (proto == null) return null;
            CamLift lift = new CamLift();
            lift.readFrom(proto);
            return lift;
        }

        @Override
        public void readFrom(CamLiftProto proto) {
            reset();
            lift = proto.getLift();
            duration = proto.getDuration();
        }

        @Override
        public CamLiftProto parseFrom(byte[] buffer) throws InvalidProtocolBufferException {
            return CamLiftProto.parseFrom(buffer);
        }

        public void reset() {
            lift = 0;
            duration = 0;
        }

        public CamLiftProto toProto() {
            CamLiftProto.Builder proto = CamLiftProto.newBuilder();
            proto.setLift(lift);
            proto.setDuration(duration);
            return proto.build();
        }

        @Override
        public String toString() {
            // Prints lift with duration in parentheses, for example 8(220.5).
            return lift + "(" + duration + ")";
        }
    }
}
