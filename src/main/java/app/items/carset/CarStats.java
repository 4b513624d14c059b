/*
 * Numeric stats for one car level: the level plus gearing, torque, mass, drag, weight and power.
 * readFrom copies each field from a CarStatsProto, and toProto writes all seven back, so a read
 * followed by toProto reproduces the same values. There are no setters, so readFrom is the only
 * method that changes the fields after construction.
 */
package app.items.carset;

import app.codec.MessageCodec;
import app.messages.CarProtos2.CarStatsProto;
import com.google.protobuf.InvalidProtocolBufferException;

public class CarStats implements MessageCodec<CarStatsProto> {

    private int level;
    private double gearing;
    private double torque;
    private double mass;
    private double drag;
    private double weight;
    private double power;

    /**
     * Returns null for a null proto instead of throwing; otherwise it builds a fresh instance and
     * fills it through readFrom.
     */
    public static CarStats fromProto(CarStatsProto proto) {
        if (proto == null) {
            return null;
        }
        CarStats stats = new CarStats();
        stats.readFrom(proto);
        return stats;
    }

    @Override
    public void readFrom(CarStatsProto proto) {
        this.level = proto.getLevel();
        this.power = proto.getPower();
        this.torque = proto.getTorque();
        this.mass = proto.getMass();
        this.drag = proto.getDrag();
        this.gearing = proto.getGearing();
        this.weight = proto.getWeight();
    }

    public int getLevel() {
        return level;
    }

    public double getGearing() {
        return gearing;
    }

    public double getTorque() {
        return torque;
    }

    public double getMass() {
        return mass;
    }

    public double getDrag() {
        return drag;
    }

    public double getWeight() {
        return weight;
    }

    public double getPower() {
        return power;
    }

    public CarStatsProto toProto() {
        CarStatsProto.Builder builder = CarStatsProto.newBuilder();
        // Sets all seven fields that readFrom reads, keeping the two methods symmetric.
        builder.setLevel(level).setPower(power).setTorque(torque).setMass(mass).setDrag(drag).setGearing(gearing).setWeight(weight);
        return builder.build();
    }

    @Override
    public CarStatsProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CarStatsProto.parseFrom(bytes);
    }

}
