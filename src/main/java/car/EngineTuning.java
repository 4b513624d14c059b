/*
 * Value holder for an engine tuning level with its power and boost figures, converted to and from
 * EngineTuningProto; readFrom overwrites all three fields, so the level given to the constructor
 * lasts only until the first load.
 */
package car;

import app.messages.CatalogTables.EngineTuningProto;
import com.google.protobuf.InvalidProtocolBufferException;
import app.codec.MessageCodec;

public class EngineTuning implements MessageCodec<EngineTuningProto> {
    private int level;
    private float power;
    private float boost;

    public EngineTuning(int level) {
        this.level = level;
    }

    @Override
    public void readFrom(EngineTuningProto proto) {
        clear();
        level = proto.getLevel();
        boost = proto.getBoost();
        power = proto.getPower();
    }

    public int getLevel() {
        return level;
    }

    public float getPower() {
        return power;
    }

    public float getBoost() {
        return boost;
    }

    @Override
    public EngineTuningProto parseFrom(byte[] buffer) throws InvalidProtocolBufferException {
        return EngineTuningProto.parseFrom(buffer);
    }

    /**
     * Writes the fields exactly as stored, with no tier or level scaling applied.
     */
    public EngineTuningProto toProto() {
        return EngineTuningProto.newBuilder()
                .setLevel(level)
                .setBoost(boost)
                .setPower(power)
                .build();
    }

    public void clear() {

    }
}
