/*
 * Holds what a client reports at the end of a race: the race statistic, hashes, seed, rating, and
 * an optional input recording and extra bytes. readFrom resets every field and then copies the
 * message, toProto writes it back, and several setters forward into the owned RaceStatistic.
 * RaceSession compares the extra bytes with the bytes it expects and checks the race time against
 * the wall clock, and RaceController looks up the car by the seed.
 */
package game.race2;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.ContractTables.RaceResultMessage;
import app.messages.Section;

import app.codec.MessageCodec;
import i.b.d.i0.input.InputRecording;

public class RaceResultParams implements MessageCodec<RaceResultMessage>, HasDistance {
    private RaceType raceType = RaceType.NONE;
    /**
     * -1 and null mark unset values; reset puts every field back to these same defaults.
     */
    private long userId = -1;
    private byte[] hashA = null;
    private byte[] hashB = null;
    private float rating = -1.0f;
    private float score = -1.0f;
    private float progress = -1.0f;
    private int distance = -1;
    private InputRecording tuning = null;
    private byte[] extraData = null;
    private long seed = -1L;
    /**
     * Owned and final; the statistic setters here and getRaceTime all go through it, and reset and
     * readFrom refill it in place.
     */
    private final RaceStatistic statistic = new RaceStatistic();

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setHashA(byte[] hashA) {
        this.hashA = hashA;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.statistic.setMaxSpeed(maxSpeed);
    }

    public void setTuning(InputRecording tuning) {
        this.tuning = tuning;
    }

    public void setTimeTo100(float time) {
        this.statistic.setTimeTo100(time);
    }

    public void setTimeTo200(float time) {
        this.statistic.setTimeTo200(time);
    }

    @Override
    public void readFrom(RaceResultMessage proto) {
        // Resetting first makes optional parts missing from the message, such as hashA, tuning or
        // extra data, end up null rather than keeping values from an earlier read.
        this.reset();

        // The race type crosses between the message enum and RaceType by constant name, so each
        // name must exist in both enums or valueOf throws IllegalArgumentException.
        this.raceType = RaceType.valueOf(proto.getRaceType().toString());
        this.userId = proto.getUserId();
        if (proto.hasHashA()) {
            this.hashA = proto.getHashA().toByteArray();
        }
        // Unlike hashA, hashB is taken without a presence check.
        this.hashB = proto.getHashB().toByteArray();
        this.seed = proto.getSeed();
        this.rating = proto.getRating();
        this.statistic.readFrom(proto.getStatistic());
        this.score = proto.getScore();
        this.progress = proto.getProgress();
        this.distance = proto.getDistance();
        if (proto.hasTuning()) {
            this.tuning = InputRecording.fromProto(proto.getTuning());
        }
        // When present, these bytes are what RaceSession.finish compares with its expected bytes.
        if (proto.hasExtraData()) {
            this.extraData = proto.getExtraData().toByteArray();
        }
    }

    public long getUserId() {
        return this.userId;
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    public RaceResultMessage toProto() {
        var builder = RaceResultMessage.newBuilder();
        builder.setRaceType(Section.RaceType.valueOf(this.raceType.toString()));
        builder.setUserId(this.userId);

        if (this.hashA != null) {
            builder.setHashA(ByteString.copyFrom(this.hashA));
        }
        // hashB is copied without a null check, so toProto expects setHashBAndSeed or readFrom to
        // have set it.
        builder.setHashB(ByteString.copyFrom(this.hashB));
        builder.setSeed(this.seed);
        builder.setRating(this.rating);
        builder.setStatistic(this.statistic.toProto());
        builder.setScore(this.score);
        builder.setProgress(this.progress);
        builder.setDistance(this.distance);

        if (this.tuning != null) {
            builder.setTuning(this.tuning.toProto());
        }

        if (this.extraData != null) {
            builder.setExtraData(ByteString.copyFrom(this.extraData));
        }

        return builder.build();
    }

    public byte[] getHashA() {
        return this.hashA;
    }

    public byte[] getExtraData() {
        return this.extraData;
    }

    public void setRaceType(RaceType raceType) {
        this.raceType = raceType;
    }

    public RaceType getRaceType() {
        return this.raceType;
    }

    @Override
    public int getDistance() {
        return this.distance;
    }

    /**
     * Sets the hash and seed together; the seed later selects the car that RaceController adjusts.
     */
    public void setHashBAndSeed(byte[] hash, long seed) {
        this.hashB = hash;
        this.seed = seed;
    }

    public byte[] getHashB() {
        return this.hashB;
    }

    /**
     * Read by RaceSession.finish for its elapsed-time check.
     */
    public float getRaceTime() {
        return this.statistic.getRaceTime();
    }

    public void setRaceTime(float raceTime) {
        this.statistic.setRaceTime(raceTime);
    }

    @Override
    public RaceResultMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return RaceResultMessage.parseFrom(data);
    }

    public void reset() {
        this.statistic.reset();
        this.raceType = RaceType.NONE;
        this.userId = -1;
        this.hashA = null;
        this.hashB = null;
        this.rating = -1.0f;
        this.score = -1.0f;
        this.progress = -1.0f;
        this.distance = -1;
        this.tuning = null;
        this.extraData = null;
        this.seed = -1;
    }

    public void setQuality(float quality) {
        this.statistic.setQuality(quality);
    }

    public long getSeed() {
        return this.seed;
    }
}
