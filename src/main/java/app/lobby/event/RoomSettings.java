/*
 * Room settings for an online lobby, copied from RoomSettingsProto: race mode, track id, car
 * count, a TimeOfDay value, laps, player limit, time limit, start delay and three timestamps.
 * OnlineLobby owns one instance and refills it through readFrom, which overwrites every instance
 * field on each call. Only the mode has a getter here.
 */
package app.lobby.event;

import app.codec.MessageCodec;
import game.race2.RaceType;
import app.weather.TimeOfDay;
import app.messages.LobbyProtos.RoomSettingsProto;
import com.google.protobuf.InvalidProtocolBufferException;

import mobi.sr.lobby.OnlineConfig;

public class RoomSettings implements OnlineConfig, MessageCodec<RoomSettingsProto> {
    private static int[] CAPACITY = new int[] {
			8
    };


	private RaceType mode;

	private int trackId;

	private int carCount;

	private TimeOfDay surface;

	private int laps;

	private int maxPlayers;

	private int timeLimit;

    private int startDelay;

    private long createdAt;

    private long updatedAt;

    private long expiresAt;

    public RoomSettings() {
    }

	@Override
	public void readFrom(RoomSettingsProto proto) {
		// The mode crosses enums by constant name, so a proto mode with no matching RaceType name
		// throws IllegalArgumentException.
		this.mode = RaceType.valueOf(proto.getMode().name());
		this.trackId = proto.getTrackId();
		this.carCount = proto.getCarCount();
        this.timeLimit = proto.getTimeLimit();
        this.startDelay = proto.getStartDelay();
        this.createdAt = proto.getCreatedAt();
        this.updatedAt = proto.getUpdatedAt();
        this.expiresAt = proto.getExpiresAt();
        this.surface = TimeOfDay.valueOf(proto.getTimeOfDay());
        this.laps = proto.getLaps();
        this.maxPlayers = proto.getMaxPlayers();
	}

    public void reset() {
    }

	public RaceType getMode() {
		return mode;
	}

    @Override
    public RoomSettingsProto parseFrom(byte[] input) throws InvalidProtocolBufferException {
        return null;
    }
}
