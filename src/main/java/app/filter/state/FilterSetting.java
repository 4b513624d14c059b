/*
 * Holds one filter type and int value and converts them to and from a FilterProto: readFrom copies
 * both fields from a message and toProto writes them back.
 */
package app.filter.state;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.CarProtos2;

import app.codec.MessageCodec;

public class FilterSetting implements MessageCodec<CarProtos2.FilterProto> {

    private CarProtos2.FilterId type;
    private int value;

    public FilterSetting() {
    }

    public FilterSetting(CarProtos2.FilterProto proto) {
        this();
        readFrom(proto);
    }

    public int getValue() {
        return value;
    }

    @Override
    public void readFrom(CarProtos2.FilterProto proto) {
        reset();
        value = proto.getValue();
        type = proto.getType();
    }

    @Override
    public CarProtos2.FilterProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarProtos2.FilterProto.parseFrom(data);
    }

    public void reset() {

    }

    /**
     * The type is null until readFrom runs, and generated protobuf setters reject null, so calling
     * this on a default-constructed setting throws.
     */
    public CarProtos2.FilterProto toProto() {
        CarProtos2.FilterProto.Builder builder = CarProtos2.FilterProto.newBuilder();
        builder.setValue(value);
        builder.setType(type);
        return builder.build();
    }
}
