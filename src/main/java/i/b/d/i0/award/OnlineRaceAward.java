/*
 * Holds the outcome of an online race, decoded from a LobbyProtos.OnlineRaceAwardProto through
 * fromBytes, fromProto and readFrom, and applies it to a player through writeTo. Unlike the
 * offline award, experience is stored as its own field, and each opponent's finish data is kept in
 * a map keyed by user id. Three values are fixed no matter what the message holds: the award is
 * never completed, the multiplier is always x1 and the fuel withdrawal count is always 0.
 */
package i.b.d.i0.award;

import app.messages.ServerProtos;
import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.error.GameException;

import app.messages.ContractTables;
import app.messages.LobbyProtos;
import app.champ.Champ;
import app.player.Player;
import game.race2.OnlineFinishParams;
import game.race2.RaceResult;
import game.race2.RaceType;
import app.race.state.SessionState;
import app.chat.counter.Wallet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class OnlineRaceAward implements RaceAward, MessageCodec<LobbyProtos.OnlineRaceAwardProto> {

    private int exp = 0;
    private RaceResult result = RaceResult.NONE;
    private RaceType type;
    /**
     * Keyed by each finisher's user id. A second entry with the same id replaces the first.
     */
    private Map<Long, OnlineFinishParams> finishParams = new HashMap<>();
    private int clanPoints = 0;
    private float awardMulti = 1f;
    private SessionState dropbox = new SessionState();
    private Champ newChampionship;
    private Champ oldChampionship;
    private int withdrawFuelCount = 0;
    private int[] lootIds = new int[0];
    private ServerProtos.BreakReason breakReason;

    public OnlineRaceAward(RaceType type) {
        this.type = type;
    }

    /**
     * Starts with type NONE, which readFrom replaces with the message's type.
     */
    public static OnlineRaceAward fromProto(LobbyProtos.OnlineRaceAwardProto proto) {
        OnlineRaceAward player = new OnlineRaceAward(RaceType.NONE);
        player.readFrom(proto);
        return player;
    }

    /**
     * Returns null instead of throwing when the bytes do not parse.
     */
    public static OnlineRaceAward fromBytes(byte[] bytes) {
        try {
            return fromProto(LobbyProtos.OnlineRaceAwardProto.parseFrom(bytes));
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    @Override
    public void readFrom(LobbyProtos.OnlineRaceAwardProto proto) {
        // Clears the dropbox and both championships, so a championship missing from the message
        // ends up null. finishParams is not cleared, so entries from an earlier read stay in the
        // map.
        reset();
        exp = proto.getExp();
        // The result is converted by number (RaceResult's codes are the message's numbers), the type
        // by name, so valueOf throws IllegalArgumentException if RaceType has no constant of that name.
        result = RaceResult.fromCode(proto.getResult().getNumber());
        type = RaceType.valueOf(proto.getType().toString());
        for (LobbyProtos.OnlineFinishMessage param : proto.getFinishParamsList()) {
            OnlineFinishParams nfp = OnlineFinishParams.fromProto(param);
            finishParams.put(nfp.getUserId(), nfp);
        }
        clanPoints = proto.getClanPoints();
        awardMulti = proto.getAwardMulti();
        dropbox.readFrom(proto.getDropbox());

        if (proto.hasNewChampionshipResult()) {
            newChampionship = Champ.fromProto(proto.getNewChampionshipResult());
        }
        if (proto.hasOldChampionshipResult()) {
            oldChampionship = Champ.fromProto(proto.getOldChampionshipResult());
        }
    }

    /**
     * Returns the live map, so changes made by callers show up in this award.
     */
    public Map<Long, OnlineFinishParams> getFinishParams() {
        return finishParams;
    }

    @Override
    public LobbyProtos.OnlineRaceAwardProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return LobbyProtos.OnlineRaceAwardProto.parseFrom(bytes);
    }

    public void reset() {
        dropbox.reset();
        newChampionship = null;
        oldChampionship = null;
    }

    @Override
    public Champ getNewChampionship() {
        return newChampionship;
    }

    /**
     * Fixed at false for online awards, whatever the message says.
     */
    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public int getClanPoints() {
        return clanPoints;
    }

    @Override
    public ContractTables.Multiplier getEventType() {
        // Fixed at x1; the message's multiplier is not consulted.
        return ContractTables.Multiplier.x1;
    }

    @Override
    public SessionState getDropbox() {
        return dropbox;
    }

    @Override
    public RaceResult getResult() {
        return result;
    }

    @Override
    public RaceType getType() {
        return type;
    }

    @Override
    public Champ getOldChampionship() {
        return oldChampionship;
    }

    @Override
    public int getExp() {
        return exp;
    }

    @Override
    public Wallet getContent() {
        return dropbox.getElapsed();
    }

    @Override
    public int getWithdrawFuelCount() {
        // Fixed at 0; withdrawFuelCount is not read here.
        return 0;
    }

    /**
     * Applies the dropbox as a purchase, adds the stored experience, then sets the car's
     * championship details if there is a new championship. A GameException leaves the earlier
     * steps applied. The same player is returned.
     */
    public Player writeTo(Player player) throws GameException {
        player.applyPurchase(dropbox);
        player.addExperience(getExp());
        if (newChampionship != null) {
            player.getCarState().setDetails(newChampionship);
        }
        return player;
    }

    @Override
    public String toString() {
        // Prints lootIds through Arrays.toString so that the ids themselves appear rather than the
        // array's identity.
        return "OnlineRaceAward{" +
                "exp=" + exp +
                ", result=" + result +
                ", type=" + type +
                ", finishParams=" + finishParams +
                ", clanPoints=" + clanPoints +
                ", awardMulti=" + awardMulti +
                ", dropbox=" + dropbox +
                ", newChampionshipResult=" + newChampionship +
                ", oldChampionshipResult=" + oldChampionship +
                ", withdrawFuelCount=" + withdrawFuelCount +
                ", lootIds=" + Arrays.toString(lootIds) +
                ", breakReason=" + breakReason +
                '}';
    }
}
