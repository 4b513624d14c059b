/*
 * Five race figures that travel in a statistics message. readFrom resets and then overwrites all
 * of them, toProto writes all of them back, and the setters let RaceResultParams fill them one at
 * a time. Unset times and speed hold -1, while quality defaults to 1.
 */
package game.race2;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.ContractTables.RaceStatisticMessage;

import app.codec.MessageCodec;

public class RaceStatistic implements MessageCodec<RaceStatisticMessage> {
    private float timeTo100 = -1.0f;
    private float timeTo200 = -1.0f;
    private float maxSpeed = -1.0f;
    /**
     * RaceSession multiplies this by 1000 to compare it with elapsed milliseconds, so it is
     * handled as seconds.
     */
    private float raceTime = -1.0f;
    private float quality = 1.f;

    public void setTimeTo100(float time) {
        this.timeTo100 = time;
    }

    public void setTimeTo200(float time) {
        this.timeTo200 = time;
    }

    public RaceStatisticMessage toProto() {
        var builder = RaceStatisticMessage.newBuilder();
        // Every field is written, including the -1 markers, so a reader can tell an unset value
        // only by that value.
        builder.setTimeTo100(this.timeTo100).setTimeTo200(this.timeTo200).setMaxSpeed(this.maxSpeed).setRaceTime(this.raceTime).setQuality(this.quality);
        return builder.build();
    }

    @Override
    public void readFrom(RaceStatisticMessage stats) {
        this.reset();
        this.timeTo100 = stats.getTimeTo100();
        this.timeTo200 = stats.getTimeTo200();
        this.maxSpeed = stats.getMaxSpeed();
        this.raceTime = stats.getRaceTime();
        this.quality = stats.getQuality();
    }

    public float getMaxSpeed() {
        return this.maxSpeed;
    }

    public float getRaceTime() {
        return this.raceTime;
    }

    public float getTimeTo100() {
        return this.timeTo100;
    }

    public float getTimeTo200() {
        return this.timeTo200;
    }

    @Override
    public RaceStatisticMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return RaceStatisticMessage.parseFrom(data);
    }

    /**
     * OnlineFinishParams and RaceStatisticsPair refill their owned statistics in place through
     * readFrom, which starts here.
     */
    public void reset() {
        this.timeTo100 = -1.0f;
        this.timeTo200 = -1.0f;
        this.maxSpeed = -1.0f;
        this.raceTime = -1.0f;
        this.quality = 1.f;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public void setRaceTime(float raceTime) {
        this.raceTime = raceTime;
    }

    @Override
    public String toString() {
        return "RaceStatistic{timeTo100=" + this.timeTo100 + ", timeTo200=" + this.timeTo200 + ", maxSpeed=" + this.maxSpeed + ", raceTime=" + this.raceTime + ", quality=" + this.quality + "}";
    }
}
