/*
 * Holds a pair of integers, primary and secondary, copied from a PairProto by readFrom or the
 * message constructor and written back unchanged by toProto.
 */
package vinyl.market;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;

import app.messages.CarProtos2;

public class PairSnapshot implements MessageCodec<CarProtos2.PairProto> {
    private int secondary;
    private int primary;

    @Override
    public void readFrom(CarProtos2.PairProto entry) {
        reset();
        this.primary = entry.getPrimary();
        this.secondary = entry.getSecondary();
    }

    public int getPrimary() {
        return this.primary;
    }

    public int getSecondary() {
        return this.secondary;
    }

    @Override
    public CarProtos2.PairProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarProtos2.PairProto.parseFrom(data);
    }

    /**
     * Does nothing; readFrom relies on the assignments after its call instead.
     */
    public void reset() {
    }

    public CarProtos2.PairProto toProto() {
        CarProtos2.PairProto.Builder builder = CarProtos2.PairProto.newBuilder();
        builder.setPrimary(this.primary);
        builder.setSecondary(this.secondary);
        return builder.build();
    }

    public PairSnapshot() {
    }

    /**
     * Loads immediately, so a snapshot built this way already matches the message; the no-argument
     * constructor leaves both values at 0.
     */
    public PairSnapshot(CarProtos2.PairProto entry) {
        readFrom(entry);
    }
}
