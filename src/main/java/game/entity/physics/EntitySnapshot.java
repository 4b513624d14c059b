/*
 * Mutable EntityState holding one entity's position, size, angle, density and active and landed
 * flags, converted to and from EntityStateProto. BrickEntityWrapper and InterpolatedEntity fill it
 * through the setters. The id is not carried in the message: only parseState sets it, and reset,
 * which readFrom calls first, returns it to -1.
 */
package game.entity.physics;

import app.messages.CarProto;
import app.messages.Sections;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import app.vehicle.state.NetworkEntity;

public class EntitySnapshot implements EntityState {

    private long id;
    private float x;
    private float y;
    private float width;
    private float height;
    private float angle;
    private boolean active;
    private boolean landed;
    private float density;

    /**
     * Defaults match those set by reset.
     */
    protected EntitySnapshot() {
        super();
        this.active = false;
        this.landed = false;
        this.density = 1.0F;
        this.id = -1;
    }

    @Override
    public float getAngle() {
        return this.angle;
    }

    public void setActive(boolean el) {
        this.active = el;
    }

    public void setHeight(float el) {
        this.height = el;
    }

    public void setY(float el) {
        this.y = el;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setX(float el) {
        this.x = el;
    }

    public void setWidth(float el) {
        this.width = el;
    }

    @Override
    public void readFrom(Sections.EntityStateProto pm) {
        // Resetting first clears the id, since the message has no id to restore.
        this.reset();
        this.x = pm.getX();
        this.y = pm.getY();
        this.width = pm.getWidth();
        this.height = pm.getHeight();
        this.angle = pm.getAngle();
        this.active = pm.getActive();
        this.density = pm.getDensity();
        this.landed = pm.getLanded();
    }

    public void setAngle(float el) {
        this.angle = el;
    }

    /**
     * Only decodes; this object is unchanged until the result is passed to readFrom.
     */
    public Sections.EntityStateProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return Sections.EntityStateProto.parseFrom(bytes);
    }

    /**
     * Records the id and returns the parsed message without applying it. A later readFrom clears
     * the id again.
     */
    public Sections.EntityStateProto parseState(long id, byte[] bytes) throws InvalidProtocolBufferException {
        this.id = id;
        return Sections.EntityStateProto.parseFrom(bytes);
    }

    public void reset() {
        this.id = -1;
        this.x = 0.0F;
        this.y = 0.0F;
        this.width = 0.0F;
        this.height = 0.0F;
        this.angle = 0.0F;
        this.active = false;
        this.landed = false;
        this.density = 1.0F;
    }

    /**
     * Writes every field except id, so readFrom of this message restores the rest and leaves id at
     * -1.
     */
    public Sections.EntityStateProto toMessage() {
        Sections.EntityStateProto.Builder out = Sections.EntityStateProto.newBuilder();

        out.setX(this.x);
        out.setY(this.y);
        out.setWidth(this.width);
        out.setHeight(this.height);
        out.setAngle(this.angle);
        out.setActive(this.active);
        out.setDensity(this.density);
        out.setLanded(this.landed);

        return out.build();
    }

    public float getHeight() {
        return this.height;
    }

    /**
     * Casts the parent to EntityState, so any other NetworkEntity throws ClassCastException;
     * density and id keep their current values.
     */
    public void attach(NetworkEntity<? extends GeneratedMessageV3> parent) {
        EntityState state = (EntityState) parent;
        this.x = state.getX();
        this.y = state.getY();
        this.width = state.getWidth();
        this.height = state.getHeight();
        this.angle = state.getAngle();
        this.active = state.isActive();
        this.landed = state.isLanded();
    }

    /**
     * -1 unless parseState has been called since the last reset.
     */
    public long getId() {
        return this.id;
    }

    /**
     * Every snapshot reports BRICK, whatever it was filled from.
     */
    public CarProto.Filter2 getType() {
        return CarProto.Filter2.BRICK;
    }

    public float getWidth() {
        return this.width;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public void setLanded(boolean el) {
        this.landed = el;
    }

    public boolean isLanded() {
        return this.landed;
    }

}
