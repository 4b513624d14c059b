/*
 * Carries a race request between a message and objects. readFrom turns the message into a Car, a
 * CarSnapshot and a list of CarState participants, and build goes the other way, writing only the
 * parts that are present. The fluent setters let a caller fill user, track and participants before
 * build.
 */
package game.race2;

import java.util.ArrayList;
import java.util.List;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.CarProto.CarMessage;
import app.messages.ContractTables.RaceRequestMessage;
import app.vehicle.state.CarState;

import app.codec.MessageCodec;
import app.game.logic.car.Car;
import app.replay.snapshot.CarSnapshot;

public class RaceRequest implements MessageCodec<RaceRequestMessage> {
    private long lobbyId;
    private long userId;
    private Car car;
    private CarSnapshot track;
    private List<CarState> participants;

    @Override
    public void readFrom(RaceRequestMessage proto) {
        this.lobbyId = proto.getLobbyId();
        this.userId = proto.getUserId();
        // car and track are assigned only when the message has them, and readFrom does not clear
        // them first, so a reused instance keeps its earlier car or track when the message omits
        // one.
        if (proto.hasCar()) {
            this.car = Car.fromNetworkCopy(proto.getCar());
        }
        if (proto.hasTrack()) {
            this.track = CarSnapshot.fromProto(proto.getTrack());
        }
        // The participant list is always replaced by a new one, empty when the message lists none;
        // each state gets -1 as its id argument.
        this.participants = new ArrayList<>();

        for(CarMessage carProto : proto.getParticipantsList()) {
            CarState carState = CarState.fromMessage(-1L, carProto);
            this.participants.add(carState);
        }
    }

    @Override
    public RaceRequestMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return RaceRequestMessage.parseFrom(data);
    }

    public RaceRequest setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public RaceRequest setParticipants(List<CarState> participants) {
        this.participants = participants;
        return this;
    }

    public RaceRequest setTrack(CarSnapshot track) {
        this.track = track;
        return this;
    }

    public RaceRequestMessage build() {
        // lobbyId and userId are always written; a null participant list, car or track is left out
        // of the message.
        RaceRequestMessage.Builder builder = RaceRequestMessage.newBuilder().setLobbyId(this.lobbyId).setUserId(this.userId);
        if (this.participants != null) {
            for (CarState state : this.participants) {
                builder.addParticipants(state.toMessage());
            }
        }

        if (this.car != null) {
            builder.setCar(this.car.toMessage());
        }
        if (this.track != null) {
            builder.setTrack(this.track.toProto());
        }
        return builder.build();
    }
}
