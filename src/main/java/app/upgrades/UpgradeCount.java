/*
 * Wraps a single count and maps it to and from its protobuf message. Only readFrom changes the
 * count, so toProto on a fresh instance writes 0.
 */
package app.upgrades;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.CarProtos;

public class UpgradeCount implements MessageCodec<CarProtos.UpgradeCountProto>
{

    private int count;

    @Override
    public void readFrom(CarProtos.UpgradeCountProto message) {
        count = message.getCount();
    }

    public int getCount() {
        return count;
    }

    @Override
    public CarProtos.UpgradeCountProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarProtos.UpgradeCountProto.parseFrom(data);
    }

    public CarProtos.UpgradeCountProto toProto() {
        CarProtos.UpgradeCountProto.Builder builder = CarProtos.UpgradeCountProto.newBuilder();

        // The value is always written, including 0.
        builder.setCount(count);

        return builder.build();
    }
}
