package app.filter.state;

import c.c.c.b0;

import app.messages.CarProtos2;

import app.engine.common.codec.MessageCodec;

public class FilterSetting implements MessageCodec<CarProtos2.FilterProto> {

    private CarProtos2.FilterId type;
    private int value;

    public FilterSetting() {
    }

    public FilterSetting(CarProtos2.FilterProto proto) {
        this();
        fromProto(proto);
    }

    public int getValue() {
        return value;
    }

    @Override
    public void fromProto(CarProtos2.FilterProto proto) {
        reset();
        value = proto.getValue();
        type = proto.getType();
    }

    @Override
    public CarProtos2.FilterProto parse(byte[] data) throws b0 {
        return CarProtos2.FilterProto.parseFrom(data);
    }

    public void reset() {

    }

    /**
     * Needs type set, as by fromProto or the proto constructor; after the no-arg constructor it is
     * null.
     */
    public CarProtos2.FilterProto toProto() {
        CarProtos2.FilterProto.Builder builder = CarProtos2.FilterProto.newBuilder();
        builder.setValue(value);
        builder.setType(type);
        return builder.build();
    }
}
