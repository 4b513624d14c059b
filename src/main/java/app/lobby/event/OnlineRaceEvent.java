/*
 * A race-progress message for one lobby, decoded from RaceEventProto. It holds the event type,
 * progress, an optional track snapshot, an optional award result, and the participating members
 * keyed by member id. parse turns bytes into an event and returns null on null or unparsable input
 * after printing the error; fromProto does the same from an already parsed proto. The public
 * constructor builds an event with only a lobby id and a type, leaving track and result null,
 * members empty and progress at 0.
 */
package app.lobby.event;

import app.codec.MessageCodec;
import i.b.d.i0.award.OfflineRaceAward;
import app.replay.snapshot.CarSnapshot;
import app.messages.LobbyProtos.OnlineMemberProto;
import app.messages.LobbyProtos.RaceEventProto;
import app.messages.LobbyProtos.RaceEventProto.Type;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("Convert2Diamond")
public class OnlineRaceEvent implements MessageCodec<RaceEventProto> {

    private long lobbyId;

    private Type type = Type.LOADING;

    private CarSnapshot track = null;

    /**
     * Keyed by OnlineMember.getId, so if a proto lists two members with the same id, only the
     * later one is kept.
     */
    private Map<Long, OnlineMember> members = new HashMap<Long, OnlineMember>();

    private OfflineRaceAward result = null;

    @SuppressWarnings("unused")
    private OnlineRaceEvent() {

    }

    public static OnlineRaceEvent parse(byte[] buffer) {
        if (buffer == null) {
            return null;
        }

        try {
            return fromProto(RaceEventProto.parseFrom(buffer));
        } catch (InvalidProtocolBufferException parseException) {
            parseException.printStackTrace();
        }

        return null;
    }

    public static OnlineRaceEvent fromProto(RaceEventProto proto) {
        if (proto == null) {
            return null;
        }
        OnlineRaceEvent result = new OnlineRaceEvent();
        result.readFrom(proto);
        return result;
    }

    @Override
    public void readFrom(RaceEventProto proto) {
        if (proto == null) {
            throw new IllegalArgumentException("proto is null");
        }

        // Clears track, result and members so that optional parts missing from this proto do not
        // survive from an earlier one. lobbyId, type and progress are always overwritten below.
        reset();

        this.lobbyId = proto.getLobbyId();
        this.type = proto.getType();
        this.progress = proto.getProgress();

        if (proto.hasTrack()) {
            this.track = CarSnapshot.fromProto(proto.getTrack());
        }

        if (proto.hasResult()) {
            this.result = OfflineRaceAward.fromProto(proto.getResult());
        }

        for (OnlineMemberProto memberProto : proto.getMembersList()) {
            OnlineMember member = OnlineMember.fromProto(memberProto);
            members.put(member.getId(), member);
        }
    }

    public OfflineRaceAward getResult() {
        return result;
    }

    public long getLobbyId() {
        return lobbyId;
    }

    /**
     * Returns the live map rather than a copy.
     */
    public Map<Long, OnlineMember> getMembers() {
        return members;
    }

    public CarSnapshot getTrack() {
        return track;
    }

    public Type getType() {
        return type;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Although it is declared after the getters, this field is initialized along with the other
     * field initializers before any constructor body runs.
     */
    private float progress = 0.0f;

    public OnlineRaceEvent(long lobbyId, Type eventType) {
        this.lobbyId = lobbyId;
        this.type = eventType;
    }

    @Override
    public RaceEventProto parseFrom(byte[] input) throws InvalidProtocolBufferException {
        return RaceEventProto.parseFrom(input);
    }

    public void reset() {
        track = null;
        result = null;
        members.clear();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnlineRaceEvent{");
        sb.append("lobbyId=").append(lobbyId);
        sb.append(", type=").append(type);
        sb.append(", track=").append(track);
        sb.append(", members=").append(members);
        sb.append('}');
        return sb.toString();
    }
}
