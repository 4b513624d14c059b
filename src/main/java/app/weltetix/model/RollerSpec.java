/*
 * Holds a dyno roller's placement and size as x, y, width, height and radius, and converts them to
 * and from the protobuf Spec message tagged DYNO_ROLLERS. toProto and readFrom map the same five
 * fields, so a spec survives a round trip. parse and parseFrom both only decode bytes; neither
 * changes this object. The fluent setters mutate the spec in place and return it. RollerSupport
 * reads this spec once, at construction, to lay out its wheels.
 */
package app.weltetix.model;

import com.google.protobuf.InvalidProtocolBufferException;

import app.core.tween.WorldMessageCodec;
import app.messages.CarProto;
import app.messages.RollerProto;

public class RollerSpec implements WorldMessageCodec<RollerProto.Spec> {

    private float x;
    private float y;
    private float width;
    private float height;
    private float radius;

    @Override public RollerProto.Spec toProto() {
        RollerProto.Spec.Builder builder = RollerProto.Spec.newBuilder();
        builder.setX(x)
               .setY(y)
               .setWidth(width)
               .setHeight(height)
               .setRadius(radius);

        return builder.build();
    }

    @Override public CarProto.Filter2 getKind() {
        return CarProto.Filter2.DYNO_ROLLERS;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Overwrites all five fields, so no value from an earlier message survives.
     */
    @Override public void readFrom(RollerProto.Spec msg) {
        this.x = msg.getX();
        this.y = msg.getY();
        this.width = msg.getWidth();
        this.height = msg.getHeight();
        this.radius = msg.getRadius();
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Decodes a new message and leaves this object unchanged. Call readFrom to apply it.
     */
    @Override public RollerProto.Spec parseFrom(byte[] bars) throws InvalidProtocolBufferException {
        return RollerProto.Spec.parseFrom(bars);
    }

    /**
     * Behaves the same as parseFrom: it returns a new message and leaves this spec unchanged.
     */
    @Override public RollerProto.Spec parse(byte[] data) throws InvalidProtocolBufferException {
        return RollerProto.Spec.parseFrom(data);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public RollerSpec setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public RollerSpec setHeight(float height) {
        this.height = height;
        return this;
    }

    public RollerSpec setWidth(float width) {
        this.width = width;
        return this;
    }

    public RollerSpec setX(float x) {
        this.x = x;
        return this;
    }

    public RollerSpec setY(float y) {
        this.y = y;
        return this;
    }
}
