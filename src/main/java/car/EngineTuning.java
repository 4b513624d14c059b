package car;

import app.messages.CatalogTables.EngineTuningProto;
import c.c.c.b0;
import core.proto.MessageCodec;

/**
 * Stand-alone tuning record holding level, power and boost.
 */
public class EngineTuning implements MessageCodec<EngineTuningProto> {
    private int level;
    private float power;
    private float boost;

    public EngineTuning(int level) {
        this.level = level;
    }

    @Override
    public void fromProto(EngineTuningProto proto) {
        // clear() does nothing here; the three lines below overwrite every field.
        clear();
        // The level from the proto replaces the one given to the constructor.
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
    public EngineTuningProto parseFrom(byte[] buffer) throws b0 {
        return EngineTuningProto.parseFrom(buffer);
    }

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
