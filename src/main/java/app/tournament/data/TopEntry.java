/*
 * One leaderboard row decoded from a TopEntryMessage: rank, user and car info, lap index,
 * position, best lap, an optional time Plate, speed and a rank value. Instances come only from
 * fromProto, which builds an empty entry and runs readFrom.
 */
package app.tournament.data;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.CarProtos.TopEntryMessage;
import app.game.logic.car.Car;
import car.plate.Plate;
import app.player.UserInfo;

import app.codec.MessageCodec;

public class TopEntry implements MessageCodec<TopEntryMessage> {
    private long rank = -1L;
    private UserInfo carInfo = null;
    private Car car = null;
    private int lapIndex = -1;
    private int position = -1;
    private float bestLap = -1.0f;
    private long timestamp = 0L;
    private Plate time;
    private float speed;
    private int rankValue;

    /**
     * Returns the rank field, not rankValue; getRank returns rankValue.
     */
    public long getId() {
        return rank;
    }

    public UserInfo getCarInfo() {
        return carInfo;
    }

    public int getPosition() {
        return position;
    }

    public float getBestLap() {
        return bestLap;
    }

    @Override
    public TopEntryMessage parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return TopEntryMessage.parseFrom(data);
    }

    @Override
    public void readFrom(final TopEntryMessage proto) {
        if (proto == null) {
            throw new IllegalArgumentException("proto is null");
        }
        // Only the lap index, position and best lap are reset. Car and time are set only when
        // present in the message, so on a fresh entry they stay null when absent.
        resetTimings();
        this.rank = proto.getRank();
        // carInfo is always replaced, even when the message has no car info set.
        this.carInfo = UserInfo.fromProto(proto.getCarInfo());
        if (proto.hasCar()) {
            this.car = Car.fromNetworkState(proto.getCar());
        }
        this.lapIndex = proto.getLapIndex();
        this.position = proto.getPosition();
        this.bestLap = proto.getBestLap();
        if (proto.hasTime()) {
            this.time = new Plate(proto.getTime());
        }
        this.speed = proto.getSpeed();
        this.rankValue = proto.getRankValue();
    }

    public void resetTimings() {
        lapIndex = -1;
        position = -1;
        bestLap = -1.0f;
    }

    private TopEntry() {
    }

    public static TopEntry fromProto(final TopEntryMessage proto) {
        TopEntry x = new TopEntry();
        x.readFrom(proto);
        return x;
    }

    public int getRank() {
        return rankValue;
    }

    public float getSpeed() {
        return speed;
    }
}
