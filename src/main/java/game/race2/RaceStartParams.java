/*
 * Mutable form of a race start message: a caller fills it through setters or readFrom and turns it
 * into a message with toProto. RaceController and RaceSession read the race type, tuning car, time
 * limit and start multiplier from it. -1, null and the x1 multiplier mark unset values, and reset
 * returns every field to them.
 */
package game.race2;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.ContractTables.Multiplier;
import app.messages.ContractTables.RaceStartMessage;
import app.messages.Section;

import app.codec.MessageCodec;
import app.game.logic.car.Car;
import app.weather.TimeOfDay;

public class RaceStartParams implements MessageCodec<RaceStartMessage> {
    private RaceType raceType = RaceType.NONE;
    private long lobbyId = -1;
    private long carId = -1;
    private int laps = -1;
    private int gridPosition = -1;
    /**
     * When no tuning car is given, RaceController passes this value to getCar to find the player's
     * car.
     */
    private long timeLimit = -1;
    private byte[] hashA = null;
    private byte[] hashB = null;
    /**
     * When null, RaceController looks up the player's own car instead, checks its slots and
     * updates the rating; when set, those steps are skipped.
     */
    private Car tuning = null;
    private TimeOfDay trackSettings = null;
    /**
     * Read by RaceSession.start; defaults to Multiplier.x1 both here and after reset.
     */
    private Multiplier startType;

    public RaceStartParams() {
        this.startType = Multiplier.x1;
    }

    public void setHashA(byte[] hashA) {
        this.hashA = hashA;
    }

    public void setStartType(Multiplier startType) {
        this.startType = startType;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public void setLaps(int laps) {
        this.laps = laps;
    }

    public void setRaceType(RaceType raceType) {
        this.raceType = raceType;
    }

    public RaceStartParams setTuning(Car tuning) {
        this.tuning = tuning;
        return this;
    }

    public void setHashB(byte[] hashB) {
        this.hashB = hashB;
    }

    /**
     * hashA and hashB are copied only when they are set.
     */
    public RaceStartMessage toProto() {
        RaceStartMessage.Builder builder = RaceStartMessage.newBuilder();
        builder.setRaceType(Section.RaceType.valueOf(this.raceType.toString()));
        builder.setLobbyId(this.lobbyId);

        if (this.hashA != null) {
            builder.setHashA(ByteString.copyFrom(this.hashA));
        }
        // hashB is guarded the same way as hashA above.
        if (this.hashB != null) {
            builder.setHashB(ByteString.copyFrom(this.hashB));
        }
        // Numeric fields are always written and carry -1 when they were never set.
        builder.setCarId(this.carId);
        builder.setLaps(this.laps);
        builder.setGridPosition(this.gridPosition);
        builder.setTimeLimit(this.timeLimit);

        if (this.tuning != null) {
            builder.setTuning(this.tuning.toMessage());
        }

        builder.setStartType(this.startType);
        return builder.build();
    }

    @Override
    public void readFrom(RaceStartMessage proto) {
        // Resetting first clears a previous tuning car, since tuning is only assigned when the
        // message has one.
        this.reset();
        this.raceType = RaceType.valueOf(proto.getRaceType().toString());
        this.lobbyId = proto.getLobbyId();
        // Unlike toProto, both hashes are taken without a presence check.
        this.hashA = proto.getHashA().toByteArray();

        this.hashB = proto.getHashB().toByteArray();
        this.carId = proto.getCarId();
        this.laps = proto.getLaps();
        this.gridPosition = proto.getGridPosition();
        this.timeLimit = proto.getTimeLimit();

        if (proto.hasTuning()) {
            // Built with Car.fromNetworkState, while toProto writes it with toMessage.
            this.tuning = Car.fromNetworkState(proto.getTuning());
        }

        this.startType = proto.getStartType();
    }

    public Multiplier getStartType() {
        return this.startType;
    }

    public long getCarId() {
        return this.carId;
    }

    public RaceType getRaceType() {
        return this.raceType;
    }

    public Car getTuning() {
        return this.tuning;
    }

    public byte[] getHashB() {
        return this.hashB;
    }

    @Override
    public RaceStartMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return RaceStartMessage.parseFrom(data);
    }

    public void reset() {
        this.raceType = RaceType.NONE;
        this.lobbyId = -1;
        this.carId = -1;
        this.laps = -1;
        this.gridPosition = -1;
        this.timeLimit = -1;
        this.hashA = null;
        this.hashB = null;
        this.tuning = null;
        this.startType = Multiplier.x1;
    }

    public void setTimeLimit(long limit) {
        this.timeLimit = limit;
    }

    public void setLobbyId(long lobbyId) {
        this.lobbyId = lobbyId;
    }

    public long getTimeLimit() {
        return this.timeLimit;
    }
}
