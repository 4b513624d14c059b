/*
 * Race record converted to and from its protobuf message: race id, driver id, points, track and
 * profile. The constructor is private, so instances come only from fromProto or fromBytes, and
 * toProto writes the same fields back.
 */
package app.race.notification;

import app.codec.MessageCodec;
import app.guild.ClanNames;
import app.messages.PlayerProto;
import app.player.UserInfo;
import com.google.protobuf.InvalidProtocolBufferException;

public class RaceRecord implements MessageCodec<PlayerProto.RaceRecordMessage> {

    private long raceId;
    private long driverId;
    private long points;
    private ClanNames track;
    private UserInfo profile;

    private RaceRecord() {
    }

    /**
     * A null message gives null rather than an empty record; any other message is read in full.
     */
    public static RaceRecord fromProto(PlayerProto.RaceRecordMessage message) {
        if (message == null) {
            return null;
        }

        RaceRecord record = new RaceRecord();
        record.readFrom(message);
        return record;
    }

    /**
     * Null data gives null. An InvalidProtocolBufferException thrown while parsing is printed and also gives null.
     */
    public static RaceRecord fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        try {
            return fromProto(PlayerProto.RaceRecordMessage.parseFrom(data));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void readFrom(PlayerProto.RaceRecordMessage message) {
        // reset has an empty body, so this call changes nothing, and every field is assigned below
        // anyway.
        reset();
        raceId = message.getRaceId();
        driverId = message.getDriverId();
        points = message.getPoints();
        // Track and profile are converted by their own fromProto helpers, not copied as raw
        // messages.
        track = ClanNames.fromProto(message.getTrack());
        profile = UserInfo.fromProto(message.getProfile());
    }

    public ClanNames getTrack() {
        return track;
    }

    @Override
    public PlayerProto.RaceRecordMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PlayerProto.RaceRecordMessage.parseFrom(data);
    }

    /**
     * Rebuilds the message from the current fields, so a record read from a message gives back the
     * same race id, driver id and points.
     */
    public PlayerProto.RaceRecordMessage toProto() {
        PlayerProto.RaceRecordMessage.Builder b = PlayerProto.RaceRecordMessage.newBuilder();

        b.setRaceId(raceId);
        b.setDriverId(driverId);
        b.setPoints(points);
        // track and profile are dereferenced here, so both must be non-null or toProto throws
        // NullPointerException.
        b.setTrack(track.toProto());
        b.setProfile(profile.toProto());

        return b.build();
    }

    public void reset() {
    }

}
