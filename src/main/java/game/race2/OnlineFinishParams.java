/*
 * Decodes an online race's per-player finish message into mutable fields. readFrom first resets
 * everything to the unset defaults and then copies each value, including the nested RaceStatistic,
 * so nothing from an earlier read survives. fromProto wraps that for a fresh instance, and the
 * getters feed the finishing code, which reads the track surface and car id from here.
 */
package game.race2;

import com.google.protobuf.InvalidProtocolBufferException;

import app.kart.Surface;
import app.messages.LobbyProtos.OnlineFinishMessage;

import app.codec.MessageCodec;

public class OnlineFinishParams implements MessageCodec<OnlineFinishMessage>, HasDistance {
    private long lobbyId;
    private long userId;
    private long carId;
    private boolean finished = false;
    private boolean broken = false;
    private boolean disqualified = false;
    private final RaceStatistic raceStatistic = new RaceStatistic();
    /**
     * -1 marks a distance that has not been read; reset restores it, as it does -1 for the three
     * ids.
     */
    private int distance = -1;
    private Surface trackType = Surface.ASPHALT;
    private RaceType raceType = RaceType.NONE;

    public static OnlineFinishParams fromProto(OnlineFinishMessage stats) {
        OnlineFinishParams params = new OnlineFinishParams();
        params.readFrom(stats);
        return params;
    }

    @Override
    public void readFrom(OnlineFinishMessage proto) {
        this.reset();
        this.lobbyId = proto.getLobbyId();
        this.userId = proto.getUserId();
        this.carId = proto.getCarId();
        this.finished = proto.getFinished();
        this.broken = proto.getBroken();
        this.disqualified = proto.getDisqualified();
        // The statistic object is final and reused: its own readFrom resets and refills it instead
        // of replacing the reference, so a reference taken from getRaceStatistic sees the new
        // values.
        this.raceStatistic.readFrom(proto.getRaceStatistic());
        this.distance = proto.getDistance();
        this.trackType = Surface.valueOf(proto.getTrackType());
    }

    public RaceStatistic getRaceStatistic() {
        return this.raceStatistic;
    }

    public Surface getTrackType() {
        return this.trackType;
    }

    public RaceType getRaceType() {
        return this.raceType;
    }

    public long getUserId() {
        return this.userId;
    }

    @Override
    public int getDistance() {
        return this.distance;
    }

    @Override
    public OnlineFinishMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return OnlineFinishMessage.parseFrom(data);
    }

    /**
     * Restores every field that readFrom sets to its default: ids and distance to -1, the three
     * flags to false, the surface to ASPHALT and the statistic to its own defaults.
     */
    public void reset() {
        this.lobbyId = -1;
        this.userId = -1;
        this.carId = -1;
        this.broken = false;
        this.finished = false;
        this.raceStatistic.reset();
        this.disqualified = false;
        this.distance = -1;
        this.trackType = Surface.ASPHALT;
    }

    @Override
    public String toString() {
        return "OnlineFinishParams{lobbyId=" + this.lobbyId + ", userId=" + this.userId + ", carId=" + this.carId + ", finished=" + this.finished + ", broken=" + this.broken + ", disqualified=" + this.disqualified + ", raceStatistic=" + this.raceStatistic + ", distance=" + this.distance + ", trackType=" + this.trackType + ", raceType=" + this.raceType + "}";
    }

    public long getCarId() {
        return this.carId;
    }
}
