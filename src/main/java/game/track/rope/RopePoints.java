/*
 * Holds the points of one rope and a rope id, and converts them to and from RopeStateProto
 * messages for network sync. Points arrive through readFrom from a received message, through
 * attach from another RopePoints, or through addPoint and setPoint. toMessage writes them back out
 * in the same order.
 */
package game.track.rope;

import com.badlogic.gdx.math.Vector2;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.GeneratedMessageV3;

import app.vehicle.state.NetworkEntity;
import app.track.boundary.PointList;
import app.messages.Annotations;
import app.messages.Annotations.RopePointProto;
import app.messages.Annotations.RopeStateProto;
import app.messages.CarProto;

/**
 * Данный класс хранит в себе все точки,
 * которые будут использоваться для построения цепи.
 */
public class RopePoints implements RopeState {
    /**
     * -1 marks that no id has been set yet; reset restores it.
     */
    private long ropeId = -1L;
    private PointList points;

    public RopePoints() {
        this.points = new PointList();
    }

    @Override
    public void readFrom(RopeStateProto src) {
        // Replaces the current points with the received ones.
        this.getPoints().clear();
        // Points keep the message's order, so index i here matches index i on the sender.
        for(int i = 0; i < src.getPointsCount(); i++) {
            this.getPoints().add(src.getPoints(i).getX(), src.getPoints(i).getY());
        }
    }

    @Override
    public RopeStateProto parseFrom(byte[] data)
        throws InvalidProtocolBufferException {

        // Only parses; the points stay unchanged until readFrom is called with the result.
        return RopeStateProto.parseFrom(data);
    }

    @Override
    public RopeStateProto parseState(long ropeId, byte[] data)
        throws InvalidProtocolBufferException {

        // Records the id before parsing, so the id is kept even if parsing throws.
        this.ropeId = ropeId;
        return RopeStateProto.parseFrom(data);
    }

    @Override
    public void attach(NetworkEntity<? extends GeneratedMessageV3> state) {
        // The argument must be a RopePoints; any other NetworkEntity fails the cast with
        // ClassCastException.
        final RopePoints copy = (RopePoints) state;
        points.clear();
        for(int i = 0; i < copy.points.pointCount(); i++) {
            points.add(copy.points.getX(i), copy.points.getY(i));
        }
    }

    @Override
    public RopeStateProto toMessage() {
        final Annotations.RopeStateProto.Builder builder = Annotations.RopeStateProto.newBuilder();
        // One point builder serves every point; x and y are both overwritten before each build, so
        // no value carries over between points.
        final RopePointProto.Builder pointProto = Annotations.RopePointProto.newBuilder();

        for(int i = 0; i < getPoints().pointCount(); i++) {
            pointProto.setX(getPoints().getX(i));
            pointProto.setY(getPoints().getY(i));
            builder.addPoints(pointProto.build());
        }
        return builder.build();
    }

    @Override
    public Vector2 getPoint(int index) {
        // Returns a new vector on each call, so callers may change it freely.
        return new Vector2(getPoints().getX(index), getPoints().getY(index));
    }

    @Override
    public long getId() {
        return ropeId;
    }

    @Override
    public CarProto.Filter2 getType() {
        return CarProto.Filter2.ROPE;
    }

    @Override
    public PointList getPoints() {
        return this.points;
    }

    public void setId(long ropeId) {
        this.ropeId = ropeId;
    }

    public void addPoint(final Vector2 vec2) {
        this.getPoints().add(vec2.x, vec2.y);
    }

    /**
     * Overwrites an existing entry, so the index must already exist.
     */
    public void setPoint(int index, final Vector2 vec2) {
        this.points.setX(index, vec2.x);
        this.points.setY(index, vec2.y);
    }

    public void reset() {
        this.getPoints().clear();
        this.ropeId = -1L;
    }
}
