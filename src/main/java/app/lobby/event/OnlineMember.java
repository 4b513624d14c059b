/*
 * One participant of an online race, decoded from OnlineMemberProto: member id, role, lobby and
 * race status, race id, user info and car. The constructor is private, so instances come only from
 * fromProto, which returns null for a null proto. readFrom itself throws on null. Role, lobby
 * status and race status start as CLIENT, MLS_JOINING and LOADING until a proto replaces them.
 */
package app.lobby.event;

import app.codec.MessageCodec;
import app.game.logic.car.Car;
import app.player.UserInfo;
import game.race2.OnlineFinishParams;
import app.messages.LobbyProtos.OnlineMemberProto;
import app.messages.LobbyProtos.OnlineMemberProto.LobbyStatus;
import app.messages.LobbyProtos.OnlineMemberProto.RaceStatus;
import app.messages.LobbyProtos.OnlineMemberProto.Role;
import app.util2.Logger;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.concurrent.atomic.AtomicInteger;

public class OnlineMember implements MessageCodec<OnlineMemberProto> {

    private long memberId;

    private int seat = 0;

    private Role role = Role.CLIENT;

    private LobbyStatus lobbyStatus = LobbyStatus.MLS_JOINING;

    private RaceStatus raceStatus = RaceStatus.LOADING;

    private final OnlineFinishParams counter = new OnlineFinishParams();

    private final AtomicInteger sequence = new AtomicInteger();

    private UserInfo info;

    private Car car;

    private long raceId;

    private Logger extras = Logger.getInstance();

    private OnlineMember() {

    }

    public static OnlineMember fromProto(OnlineMemberProto proto) {
        if (proto == null) {
            return null;
        }
        OnlineMember result = new OnlineMember();
        result.readFrom(proto);
        return result;
    }

    @Override
    public void readFrom(OnlineMemberProto proto) {
        // Rejects null with IllegalArgumentException, unlike fromProto, which maps null to null.
        if (proto == null) {
            throw new IllegalArgumentException("proto is null");
        }

        reset();

        this.memberId = proto.getId();
        this.role = proto.getRole();
        this.lobbyStatus = proto.getLobbyStatus();
        this.raceStatus = proto.getRaceStatus();
        this.raceId = proto.getRaceId();

        // Info and car are replaced with new objects on each call rather than updated in place.
        // Any reference taken before a later readFrom keeps the old data.
        this.info = UserInfo.fromProto(proto.getInfo());
        this.car = Car.fromNetworkState(proto.getCar());
    }

    public Car getCar() {
        return car;
    }

    public Role getRole() {
        return role;
    }

    public long getId() {
        return memberId;
    }

    public void reset() {
    }

    @Override
    public OnlineMemberProto parseFrom(byte[] input) throws InvalidProtocolBufferException {
        return OnlineMemberProto.parseFrom(input);
    }

    @Override
    public String toString() {
        // Prints the ids of info and car rather than the objects themselves; the part labeled type
        // holds the role.
        final StringBuilder sb = new StringBuilder("OnlineMember{");
        sb.append("id=").append(memberId);
        sb.append(", type=").append(role);
        sb.append(", lobbyStatus=").append(lobbyStatus);
        sb.append(", raceStatus=").append(raceStatus);
        sb.append(", info=").append(info.getId());
        sb.append(", car=").append(car.getId());
        sb.append(", raceId=").append(raceId);
        sb.append('}');
        return sb.toString();
    }

}
