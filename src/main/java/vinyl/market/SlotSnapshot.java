/*
 * Holds an id and label decoded from a SlotProto and can encode them back with toProto; VinylTags
 * keeps its tag list as these objects.
 */
package vinyl.market;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;

import app.messages.CarProtos2;

public class SlotSnapshot implements MessageCodec<CarProtos2.SlotProto> {
    private int id;
    private String label;

    public SlotSnapshot() {
    }

    @Override
    public void readFrom(CarProtos2.SlotProto message) {
        reset();
        this.id = message.getId();
        this.label = message.getLabel();
    }

    public int getId() {
        return this.id;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public CarProtos2.SlotProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarProtos2.SlotProto.parseFrom(data);
    }

    /**
     * If this snapshot was built with the no-argument constructor and never loaded, label is null
     * here, and the protobuf builder's setLabel rejects null with a NullPointerException.
     */
    public CarProtos2.SlotProto toProto() {
        CarProtos2.SlotProto.Builder builder = CarProtos2.SlotProto.newBuilder();
        builder.setId(this.id).setLabel(this.label);
        return builder.build();
    }

    public SlotSnapshot(CarProtos2.SlotProto entry) {
        this();
        readFrom(entry);
    }

    public void reset() {
    }
}
