/*
 * Mutable mirror of a ReplayCarProto. The private constructor means instances come only from
 * fromProto, which runs readFrom to copy every message field; toProto writes the fields back into
 * a new message. The flipped flag controls the trail: readFrom parses it from the message's JSON
 * only when flipped, and toProto writes it only then. CarSnapshot.readFrom fetches these snapshots
 * through ProtoRecordIndex and reads isFlipped and getTrail from them.
 */
package app.replay.snapshot;

import com.google.protobuf.InvalidProtocolBufferException;

import app.kart.Surface;
import app.messages.CarProtos2;
import app.messages.CarProtos2.ReplayCarProto;
import track.point.TrackModel;

import app.codec.MessageCodec;
import app.error.GameException;

import java.util.ArrayList;
import java.util.List;

public class ReplayCarSnapshot implements MessageCodec<CarProtos2.ReplayCarProto> {

    /**
     * Defaults apply only until readFrom, which assigns every field.
     */
    private int slot = 0;
    private String skin;
    private float wheelBase = 12f;
    private float trackWidth = 12f;
    private float wheelRadius = 7.55f;
    private float scale = 1f;
    private float massFactor = 1f;
    private Surface surface = Surface.ASPHALT;
    private List<ReplayPartSnapshot> parts;
    private float lateralGrip;
    private float brakeForce;
    private float throttle;
    private float gearRatio;
    private float tireWear;
    private float fuelLevel;
    private float boostLevel;
    private float nitro;
    private float engineHeat;
    private float frontSpring;
    private float rearSpring;
    private float damping;
    private float turnSpeed;
    private float lift;
    private float bodyHeight = 2.1f;
    private float spin = 0f;
    private int lapCount = 0;
    private float yaw = 0f;
    private float pitch = 0f;
    private boolean ghost = false;
    private String playerName;
    private long timestamp = -1L;
    private boolean flipped;
    /**
     * After readFrom this is non-null exactly when flipped is true.
     */
    private TrackModel trail = null;
    private String teamName;
    private int gear;
    private float speed;
    private int rank;
    private float frontWheelRadius = 7.0625f;
    private float rearWheelRadius = 9.4375f;

    /**
     * Creates the parts list once; clearParts and readFrom reuse it afterwards.
     */
    private ReplayCarSnapshot() {
        parts = new ArrayList<>();
    }

    /**
     * Only way to obtain an instance from outside this class; the result is already filled from
     * the message.
     */
    public static ReplayCarSnapshot fromProto(final ReplayCarProto p) throws GameException {
        final ReplayCarSnapshot snapshot = new ReplayCarSnapshot();
        snapshot.readFrom(p);
        return snapshot;
    }

    @Override
    public void readFrom(final ReplayCarProto p) {

        // Empties parts and sets ghost to false before refilling, so a repeated read does not
        // append to earlier parts; ghost is then overwritten from the message.
        clearParts();
        slot = p.getSlot();
        skin = p.getSkin();
        wheelBase = p.getWheelBase();
        trackWidth = p.getTrackWidth();
        wheelRadius = p.getWheelRadius();
        scale = p.getScale();
        massFactor = p.getMassFactor();
        // Surface and SurfaceKind are matched by constant name, so a missing counterpart makes
        // valueOf throw IllegalArgumentException.
        surface = Surface.valueOf(p.getSurface().toString());
        for (final CarProtos2.ReplayCarProto.ReplayPartProto part : p.getPartsList()) {
            parts.add(ReplayPartSnapshot.fromProto(part));
        }

        spin = p.getSpin();
        lapCount = p.getLapCount();
        yaw = p.getYaw();
        pitch = p.getPitch();
        ghost = p.getGhost();
        frontWheelRadius = p.getFrontWheelRadius();
        rearWheelRadius = p.getRearWheelRadius();

        lateralGrip = p.getLateralGrip();
        brakeForce = p.getBrakeForce();
        throttle = p.getThrottle();
        gearRatio = p.getGearRatio();
        tireWear = p.getTireWear();

        fuelLevel = p.getFuelLevel();
        boostLevel = p.getBoostLevel();
        nitro = p.getNitro();
        engineHeat = p.getEngineHeat();

        frontSpring = p.getFrontSpring();
        rearSpring = p.getRearSpring();
        damping = p.getDamping();

        gear = p.getGear();
        speed = p.getSpeed();

        rank = p.getRank();

        turnSpeed = p.getTurnSpeed();

        lift = p.getLift();
        bodyHeight = p.getBodyHeight();
        timestamp = p.getTimestamp();

        playerName = p.getPlayerName();
        teamName = p.getTeamName();

        flipped = p.getFlipped();
        // Builds a new trail from the JSON only for flipped cars; the else branch drops any trail
        // left from an earlier read.
        if (isFlipped()) {
            trail = new TrackModel();
            trail.fromJson(p.getTrail());
        } else {
            trail = null;
        }

    }

    public int getSlot() {
        return slot;
    }

    public String getPlayerName() {
        return playerName;
    }

    public TrackModel getTrail() {
        return trail;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public ReplayCarProto parseFrom(final byte[] bytes) throws InvalidProtocolBufferException {
        return ReplayCarProto.parseFrom(bytes);
    }

    /**
     * Empties the parts list and resets ghost to false.
     */
    public void clearParts() {
        parts.clear();
        ghost = false;
    }

    /**
     * Builds a fresh message from the current fields without any lock, unlike CarSnapshot.toProto.
     */
    public ReplayCarProto toProto() {

        final ReplayCarProto.Builder b = ReplayCarProto.newBuilder();
        b.setSlot(slot);
        // Protobuf string setters reject null, so skin, teamName and playerName must be set, as
        // readFrom does, before this is called.
        b.setSkin(skin);
        b.setWheelBase(wheelBase);
        b.setTrackWidth(trackWidth);
        b.setWheelRadius(wheelRadius);
        b.setScale(scale);
        b.setMassFactor(massFactor);
        b.setSurface(ReplayCarProto.SurfaceKind.valueOf(surface.toString()));
        for (ReplayPartSnapshot part : parts) {
            b.addParts(part.toProto());
        }

        b.setSpin(spin);
        b.setLapCount(lapCount);
        b.setYaw(yaw);
        b.setPitch(pitch);
        b.setGhost(ghost);

        b.setFrontWheelRadius(frontWheelRadius);
        b.setRearWheelRadius(rearWheelRadius);

        b.setLateralGrip(lateralGrip).setBrakeForce(brakeForce).setThrottle(throttle).setGearRatio(gearRatio).setTireWear(tireWear).setFuelLevel(fuelLevel).setBoostLevel(boostLevel).setNitro(nitro).setEngineHeat(engineHeat).setFrontSpring(frontSpring).setRearSpring(rearSpring).setDamping(damping);

        b.setGear(gear);
        // Goes through getSpeed, which returns the speed field unchanged.
        b.setSpeed(getSpeed());

        b.setRank(rank);

        b.setTurnSpeed(turnSpeed);

        b.setLift(lift);
        b.setBodyHeight(bodyHeight);
        b.setTimestamp(timestamp);
        b.setFlipped(flipped);
        // The trail is written only for flipped cars, matching readFrom, which creates it only in
        // that case.
        if (isFlipped()) {
            b.setTrail(trail.toJson());
        }
        b.setTeamName(teamName);
        b.setPlayerName(playerName);

        return b.build();
    }

    /**
     * One part entry of a ReplayCarProto, copied field by field in both directions.
     */
    public static class ReplayPartSnapshot implements MessageCodec<ReplayCarProto.ReplayPartProto> {

        private String partName = null;
        private float offsetX = 0;
        private float width = 0;
        private float height = 0;
        private float offsetY = 0;
        private boolean enabled = false;

        public static ReplayPartSnapshot fromProto(final ReplayCarProto.ReplayPartProto p) {
            final ReplayPartSnapshot snapshot = new ReplayPartSnapshot();
            snapshot.readFrom(p);
            return snapshot;
        }

        @Override
        public void readFrom(final ReplayCarProto.ReplayPartProto p) {
            // reset is empty, and every field below is assigned from the message anyway.
            reset();
            partName = p.getPartName();
            offsetX = p.getOffsetX();
            width = p.getWidth();
            height = p.getHeight();
            offsetY = p.getOffsetY();
            // An absent enabled field reads as false.
            enabled = p.hasEnabled() ? p.getEnabled() : false;
        }

        @Override
        public ReplayCarProto.ReplayPartProto parseFrom(final byte[] bytes) throws InvalidProtocolBufferException {
            return ReplayCarProto.ReplayPartProto.parseFrom(bytes);
        }

        public void reset() {

        }

        /**
         * Field-for-field inverse of readFrom; a null partName makes setPartName throw.
         */
        public ReplayCarProto.ReplayPartProto toProto() {
            final ReplayCarProto.ReplayPartProto.Builder b = ReplayCarProto.ReplayPartProto.newBuilder();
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
