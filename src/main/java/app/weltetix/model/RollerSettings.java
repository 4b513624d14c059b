/*
 * Holds one roller side's eight float values and converts them to and from the protobuf Settings
 * message. The fluent with* setters mutate this object and return it for chaining. reset zeroes
 * all eight values. copyFrom copies all eight from another instance. buildProto and readFrom map
 * each field to the proto field of the same name, so building a message and reading it back
 * restores the same values.
 */
package app.weltetix.model;

import app.codec.MessageCodec;
import app.messages.RollerProto;
import com.google.protobuf.InvalidProtocolBufferException;

public class RollerSettings implements MessageCodec<RollerProto.Settings> {

    private float frontX;
    private float frontY;
    private float rearX;
    private float rearY;
    private float angle;
    private float speed;
    private float damping;
    private float torque;

    public void reset() {
        this.frontX = 0;
        this.frontY = 0;
        this.rearX = 0;
        this.rearY = 0;
        this.angle = 0;
        this.speed = 0;
        this.damping = 0;
        this.torque = 0;
    }

    /**
     * Copies every field at once, so the two objects hold equal values but stay independent.
     */
    public void copyFrom(RollerSettings o) {
        this.frontX = o.frontX;
        this.frontY = o.frontY;
        this.rearX = o.rearX;
        this.rearY = o.rearY;
        this.angle = o.angle;
        this.speed = o.speed;
        this.damping = o.damping;
        this.torque = o.torque;
    }

    /**
     * Each with* setter changes this instance in place and returns it. For example,
     * withAngle(1).withSpeed(2) sets two fields on one object.
     */
    public RollerSettings withAngle(float angle) {
        this.angle = angle;
        return this;
    }

    public RollerSettings withDamping(float damping) {
        this.damping = damping;
        return this;
    }

    public RollerSettings withFrontX(float frontX) {
        this.frontX = frontX;
        return this;
    }

    public RollerSettings withFrontY(float frontY) {
        this.frontY = frontY;
        return this;
    }

    public RollerSettings withSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public RollerSettings withTorque(float torque) {
        this.torque = torque;
        return this;
    }

    public RollerSettings withRearX(float rearX) {
        this.rearX = rearX;
        return this;
    }

    public RollerSettings withRearY(float rearY) {
        this.rearY = rearY;
        return this;
    }

    /**
     * Builds a new immutable message on each call, so later changes to this object do not affect a
     * message already built.
     */
    public RollerProto.Settings buildProto() {
        RollerProto.Settings.Builder builder = RollerProto.Settings.newBuilder();
        builder.setFrontX(frontX)
               .setFrontY(frontY)
               .setRearX(rearX)
               .setRearY(rearY)
               .setAngle(angle)
               .setSpeed(speed)
               .setDamping(damping)
               .setTorque(torque);
        return builder.build();
    }

    public float getAngle() {
        return angle;
    }

    public float getDamping() {
        return damping;
    }

    public float getFrontX() {
        return frontX;
    }

    public float getFrontY() {
        return frontY;
    }

    public float getSpeed() {
        return speed;
    }

    public float getTorque() {
        return torque;
    }

    public float getRearX() {
        return rearX;
    }

    public float getRearY() {
        return rearY;
    }

    /**
     * reset runs first, but every field is then assigned from the proto, so the end state depends
     * only on the message.
     */
    @Override public void readFrom(RollerProto.Settings proto) {
        reset();
        frontX = proto.getFrontX();
        frontY = proto.getFrontY();
        rearX = proto.getRearX();
        rearY = proto.getRearY();
        angle = proto.getAngle();
        speed = proto.getSpeed();
        damping = proto.getDamping();
        torque = proto.getTorque();
    }

    @Override public RollerProto.Settings parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return null;
    }


}
