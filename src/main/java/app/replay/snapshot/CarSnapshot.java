/*
 * Mutable mirror of a Filter2.CarMessage: readFrom copies every message field into this object,
 * toProto rebuilds a message from the fields, and fromProto or fromBytes create a filled instance
 * in one step. readFrom also looks up the replay record for the same car id in ProtoRecordIndex.
 * When that record is flipped, readFrom replaces startLength with the length of the record's
 * trail. Wheels are held as CarPartSnapshot objects that convert themselves, and ground parts as
 * GroundSurfaceConfiguration objects. Only toProto takes the lock; readFrom and the getters do
 * not.
 */
package app.replay.snapshot;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import app.kart.Surface;
import app.messages.Filter2;
import app.track.boundary.GroundSurfaceConfiguration;
import app.registry.ProtoRecordIndex;
import track.point.TrackModel;

import app.codec.MessageCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class CarSnapshot implements MessageCodec<Filter2.CarMessage> {

    private int carId = 0;
    private float startLength;
    private float height;
    private String carName;
    private String teamName;
    /**
     * These defaults last only until readFrom, which overwrites every field, including these.
     */
    private float width = 12f;
    private float length = 12f;
    private float weight = 7.55f;
    private float wheelbase = 1f;
    private float friction2 = 1f;
    private Surface surface = Surface.ASPHALT;
    private List<CarPartSnapshot> wheels = new ArrayList<>();
    private String name;
    private float mass;
    private int gear;
    /**
     * When non-null, getLength and getStartPosition take their values from this trail instead of
     * startLength; readFrom leaves it untouched.
     */
    private TrackModel ghostTrail = null;
    private float maxSpeed;
    private float brakeForce;
    private float wheelRadius = 7.0625f;
    private float wheelWidth = 9.4375f;
    private float grip;
    private float accel;
    private float handling;
    private float drag;
    private float friction;
    private float downforce;
    private float power;
    private float sideForce;
    private float brakeBias;
    private float rearGrip;
    private float frontGrip;
    private float speedLimit;
    private int index;
    private float frontWeight;
    private int rank;
    private float turnSpeed;
    private float pitch;
    private float lift = 2.1f;
    private long timestamp = -1L;
    private boolean flipped;
    /**
     * Held while toProto reads the fields, so concurrent toProto calls build one message at a
     * time.
     */
    private ReentrantLock lock = new ReentrantLock();
    private Array<app.track.boundary.GroundSurfaceConfiguration> parts = new Array<>();

    /**
     * Creates an empty snapshot and fills it through readFrom, so the replay-record lookup in
     * readFrom runs for every snapshot built this way.
     */
    public static CarSnapshot fromProto(final app.messages.Filter2.CarMessage p) {
        final CarSnapshot snapshot = new CarSnapshot();
        snapshot.readFrom(p);
        return snapshot;
    }

    /**
     * Returns null both for null input and for bytes that fail to parse, so callers cannot tell
     * the two apart; errors raised inside readFrom are not caught here.
     */
    public static CarSnapshot fromBytes(final byte[] bytes) {
        try {
            if (bytes == null)
                return null;
            return fromProto(Filter2.CarMessage.parseFrom(bytes));
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    public float getMass() {
        return mass;
    }

    /**
     * Empties the live wheels list; readFrom calls it first so reading a second message replaces
     * the wheels rather than appending to them.
     */
    public void clearWheels() {
        wheels.clear();
    }

    /**
     * Copies the fields into a new builder in a fixed order and builds once, holding the lock
     * throughout.
     */
    public Filter2.CarMessage toProto() {
        lock.lock();
        try {
            final Filter2.CarMessage.Builder b = Filter2.CarMessage.newBuilder();
            b.setCarId(carId);
            b.setStartLength(startLength);
            b.setHeight(height);
            // Protobuf string setters reject null, so carName, teamName and name must already be
            // set, as readFrom does, before this runs.
            b.setCarName(carName);
            b.setTeamName(teamName);
            b.setWidth(width);
            b.setLength(length);
            b.setWeight(weight);
            b.setWheelbase(wheelbase);
            b.setFriction2(friction2);
            // Surface and SurfaceKind are matched by constant name; a Surface constant with no
            // same-named SurfaceKind makes valueOf throw IllegalArgumentException.
            b.setSurface(Filter2.CarMessage.SurfaceKind.valueOf(surface.toString()));
            for (final CarPartSnapshot part : wheels) {
                b.addWheels(part.toProto());
            }
            b.setName(name);
            b.setMass(mass);
            b.setGear(gear);
            b.setMaxSpeed(maxSpeed);
            b.setBrakeForce(brakeForce);
            b.setWheelRadius(wheelRadius);
            b.setWheelWidth(wheelWidth);
            b.setGrip(grip).setAccel(accel).setHandling(handling).setDrag(drag).setFriction(friction).setDownforce(downforce).setPower(power).setSideForce(sideForce).setBrakeBias(brakeBias).setRearGrip(rearGrip).setFrontGrip(frontGrip).setSpeedLimit(speedLimit);
            b.setIndex(index);
            b.setFrontWeight(frontWeight);
            b.setRank(rank);
            b.setTurnSpeed(turnSpeed);
            b.setPitch(pitch);
            b.setLift(lift);
            b.setTimestamp(timestamp);
            // The message stores the flag as an int; readFrom reads any value above zero as true.
            b.setFlipped(flipped ? 1 : 0);
            if (parts.size > 0) {
                for (final app.track.boundary.GroundSurfaceConfiguration part : parts) {
                    b.addParts(part.toProto());
                }
            }
            return b.build();
        } finally {
            // Releases the lock taken before the try even when a builder call throws, so later
            // toProto calls are not blocked.
            if (lock.isHeldByCurrentThread())
                lock.unlock();
        }

    }

    public String getTeamName() {
        return teamName;
    }

    public String getCarName() {
        return carName;
    }

    public float getWheelbase() {
        return wheelbase;
    }

    /**
     * Returns friction2 from the message's friction2 field, not the separate friction field.
     */
    public float getFriction() {
        return friction2;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public int getGear() {
        return gear;
    }

    public float getBrakeForce() {
        return brakeForce;
    }

    public float getSpeedLimit() {
        return speedLimit;
    }

    public float getSideForce() {
        return sideForce;
    }

    public float getRearGrip() {
        return rearGrip;
    }

    public float getFrontGrip() {
        return frontGrip;
    }

    @Override
    public void readFrom(final app.messages.Filter2.CarMessage p) {
        clearWheels();
        carId = p.getCarId();
        startLength = p.getStartLength();
        height = p.getHeight();
        carName = p.getCarName();
        teamName = p.getTeamName();
        width = p.getWidth();
        length = p.getLength();
        weight = p.getWeight();
        wheelbase = p.getWheelbase();
        friction2 = p.getFriction2();
        // Name-based mapping back from SurfaceKind; the same matching rule as in toProto applies.
        surface = Surface.valueOf(p.getSurface().toString());
        for (final app.messages.Filter2.CarMessage.PartMessage wheel : p.getWheelsList()) {
            wheels.add(CarPartSnapshot.fromProto(wheel));
        }
        name = p.getName();
        mass = p.getMass();
        gear = p.getGear();
        maxSpeed = p.getMaxSpeed();
        brakeForce = p.getBrakeForce();
        wheelRadius = p.getWheelRadius();
        wheelWidth = p.getWheelWidth();
        grip = p.getGrip();
        accel = p.getAccel();
        handling = p.getHandling();
        drag = p.getDrag();
        friction = p.getFriction();
        downforce = p.getDownforce();
        power = p.getPower();
        sideForce = p.getSideForce();
        brakeBias = p.getBrakeBias();
        rearGrip = p.getRearGrip();
        frontGrip = p.getFrontGrip();
        speedLimit = p.getSpeedLimit();
        index = p.getIndex();
        frontWeight = p.getFrontWeight();
        rank = p.getRank();
        turnSpeed = p.getTurnSpeed();
        pitch = p.getPitch();
        lift = p.getLift();
        timestamp = p.getTimestamp();
        flipped = p.getFlipped() > 0;
        // Cleared on every read, so a message with no parts leaves this array empty.
        parts.clear();
        if (p.getPartsCount() > 0) {
            for (final Filter2.SurfaceProto ground : p.getPartsList()) {
                parts.add(app.track.boundary.GroundSurfaceConfiguration.fromProto(ground));
            }
        }

        // a flipped replay car carries a trail; the start length is taken from it
        final ReplayCarSnapshot replayCar = ProtoRecordIndex.findRecord(getCarId());
        if (replayCar.isFlipped()) {
            // Replaces the startLength read from the message; for example, a trail finish line at 40
            // and start line at 10 give 30.
            startLength = replayCar.getTrail().getEdgeX() - replayCar.getTrail().getStartX();
        }

    }

    /**
     * Returns the live list itself, so later readFrom or clearWheels calls change what a caller
     * holds.
     */
    public List<CarPartSnapshot> getWheels() {
        return wheels;
    }

    public float getPower() {
        return power;
    }

    public int getCarId() {
        return carId;
    }

    public float getBrakeBias() {
        return brakeBias;
    }

    public int getRank() {
        return rank;
    }

    public float getHeight() {
        return height;
    }

    public float getAccel() {
        return accel;
    }

    public float getDrag() {
        return drag;
    }

    public String getName() {
        return name;
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * Builds a new vector on each call from the trail's start and end heights; for example,
     * heights 3 and 8 give (3, 8). Without a trail it returns null.
     */
    public Vector2 getStartPosition() {
        if (hasTrail())
            return new Vector2(ghostTrail.getStartHeight(), ghostTrail.getEndHeight());
        else
            return null;
    }

    /**
     * Returns the live array that readFrom clears and refills.
     */
    public Array<GroundSurfaceConfiguration> getParts() {
        return parts;
    }

    public Surface getSurface() {
        return surface;
    }

    public float getGrip() {
        return grip;
    }

    public int getIndex() {
        return index;
    }

    public float getHandling() {
        return handling;
    }

    public float getFrontWeight() {
        return frontWeight;
    }

    /**
     * Ignores the length field read from the message. With a trail it returns edge minus start,
     * e.g. edgeX 25 and startX 5 give 20; otherwise it returns startLength.
     */
    public float getLength() {
        if (hasTrail())
            return ghostTrail.getEdgeX() - ghostTrail.getStartX();
        else
            return startLength;
    }

    public boolean hasTrail() {
        return ghostTrail != null;
    }

    @Override
    public Filter2.CarMessage parseFrom(final byte[] bytes) throws InvalidProtocolBufferException {
        return Filter2.CarMessage.parseFrom(bytes);
    }

    /**
     * One wheel entry of a CarMessage, converted to and from PartMessage field by field.
     */
    public static class CarPartSnapshot implements MessageCodec<Filter2.CarMessage.PartMessage> {
        private String partName = null;
        private float offsetX = 0;
        private float width = 0;
        private float height = 0;
        private float offsetY = 0;
        private boolean enabled = false;

        public static CarPartSnapshot fromProto(final Filter2.CarMessage.PartMessage p) {
            final CarPartSnapshot snapshot = new CarPartSnapshot();
            snapshot.readFrom(p);
            return snapshot;
        }

        @Override
        public void readFrom(final Filter2.CarMessage.PartMessage p) {
            // reset clears only partName and offsetX, but every field is overwritten just below.
            reset();
            partName = p.getPartName();
            offsetX = p.getOffsetX();
            width = p.getWidth();
            height = p.getHeight();
            offsetY = p.getOffsetY();
            // A message without the enabled field gives false.
            enabled = p.hasEnabled() ? p.getEnabled() : false;
        }

        public String getPartName() {
            return partName;
        }

        public float getOffsetY() {
            return offsetY;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public float getHeight() {
            return height;
        }

        public float getWidth() {
            return width;
        }

        @Override
        public Filter2.CarMessage.PartMessage parseFrom(final byte[] bytes) throws InvalidProtocolBufferException {
            return Filter2.CarMessage.PartMessage.parseFrom(bytes);
        }

        public void reset() {
            partName = null;
            offsetX = 0;
        }

        /**
         * Takes no lock; setPartName rejects a null partName, so a part must be read before it is
         * written.
         */
        public Filter2.CarMessage.PartMessage toProto() {
            final app.messages.Filter2.CarMessage.PartMessage.Builder b = app.messages.Filter2.CarMessage.PartMessage.newBuilder();
            b.setPartName(partName);
            b.setOffsetX(offsetX);
            b.setWidth(width);
            b.setHeight(height);
            b.setOffsetY(offsetY);
            b.setEnabled(enabled);
            return b.build();
        }
    }
}
