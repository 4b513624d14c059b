/*
 * A lobby snapshot decoded from OnlineLobbyProto: the lobby id, its room settings and a list of
 * members, each holding user info and a car. The instance owns the settings object and the members
 * list, and both are final. readFrom therefore resets them and refills them in place. References
 * obtained from getSettings or getMembers stay valid and show the new contents after each read.
 */
package app.lobby.event;

import app.codec.MessageCodec;
import app.game.logic.car.Car;
import app.player.UserInfo;
import app.messages.LobbyProtos.LobbyMemberProto;
import app.messages.LobbyProtos.OnlineLobbyProto;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("Convert2Diamond")
public class OnlineLobby implements MessageCodec<OnlineLobbyProto> {

    private long lobbyId;

    private final RoomSettings settings = new RoomSettings();
    private final List<Member> members = new ArrayList<Member>();

    public OnlineLobby(OnlineLobbyProto proto) {
        readFrom(proto);
    }

    /**
     * Scans members in proto order and returns the first one whose user id matches, or null if
     * none matches.
     */
    public OnlineLobby.Member findMember(long userId) {
        OnlineLobby.Member result = null;

        for (OnlineLobby.Member member : members) {
            if (member.info.getId() == userId) {
                result = member;
                break;
            }
        }

        return result;
    }

    @Override
    public void readFrom(OnlineLobbyProto proto) {
        // Without this reset, a second readFrom would append the new members after the old ones.
        reset();

        this.lobbyId = proto.getLobbyId();
        settings.readFrom(proto.getSettings());

        for (LobbyMemberProto memberProto : proto.getMembersList()) {
            members.add(new Member(memberProto));
        }
    }

    public RoomSettings getSettings() {
        return settings;
    }

    public long getLobbyId() {
        return lobbyId;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it affect this lobby.
     */
    public List<Member> getMembers() {
        return members;
    }

    public void reset() {
        settings.reset();
        members.clear();
    }

    @Override
    public OnlineLobbyProto parseFrom(byte[] input) throws InvalidProtocolBufferException {
        return null;
    }

    /**
     * One lobby member. The constructor builds new info and car objects; readFrom updates those
     * same objects in place.
     */
    public static class Member implements MessageCodec<LobbyMemberProto>{

        private final UserInfo info;
        private final Car car;

        public Member(LobbyMemberProto proto) {
            this.info = UserInfo.fromProto(proto.getInfo());
            this.car = Car.fromNetworkState(proto.getCar());
        }

        @Override
        public void readFrom(LobbyMemberProto proto) {
            info.readFrom(proto.getInfo());
            car.readFrom(proto.getCar());
        }

        public Car getCar() {
            return car;
        }

        public UserInfo getInfo() {
            return info;
        }

        @Override
        public LobbyMemberProto parseFrom(byte[] input) throws InvalidProtocolBufferException {
            return LobbyMemberProto.parseFrom(input);
        }
    }
}
