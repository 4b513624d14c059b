/*
 * Holds the outcome of an offline race and the rewards it grants. An instance is either rebuilt
 * from an OfflineRaceAwardProto through fromBytes, fromProto and readFrom, or built with a race
 * type and filled in through the setters. writeTo then applies the rewards to a player. Experience
 * and content are both read from the same dropbox session state, so the wallet it holds is the
 * single source for both values.
 */
package i.b.d.i0.award;

import app.messages.ServerProtos;
import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.error.GameException;

import app.messages.ContractTables;
import app.champ.Champ;
import app.player.Player;
import game.race2.RaceResult;
import game.race2.RaceType;
import app.contest.Contest;
import app.race.state.SessionState;
import app.chat.counter.Wallet;

public class OfflineRaceAward implements RaceAward, MessageCodec<ContractTables.OfflineRaceAwardProto> {

    /**
     * Stays NONE until setResult or readFrom assigns it.
     */
    private RaceResult result = RaceResult.NONE;
    private RaceType type;
    /**
     * Created once and only ever reset in place, never replaced, so the object returned by
     * getDropbox sees every later reset and readFrom.
     */
    private SessionState dropbox = new SessionState();
    private Champ newChampionship;
    private Champ oldChampionship;
    private boolean finished = false;
    /**
     * The times start at -1 and keep that value until readFrom copies them from the message.
     */
    private float timeA = -1f;
    private float timeB = -1f;
    private int countA = 0;
    private int countB = 0;
    private int clanPoints = 0;
    private float awardMulti = 1f;
    /**
     * The value reported by getWithdrawFuelCount.
     */
    private int countC = 0;
    private ContractTables.Multiplier eventType = ContractTables.Multiplier.x1;
    private boolean flagB = false;
    private int[] sectorTimes = new int[]{-1};
    private float timeC = -1f;
    private ServerProtos.BreakReason sourceProto;
    private Contest penalty = null;
    private Player user;

    public OfflineRaceAward(RaceType type) {
        this.type = type;
    }

    /**
     * Starts with type NONE, which readFrom replaces with the message's type.
     */
    public static OfflineRaceAward fromProto(ContractTables.OfflineRaceAwardProto proto) {
        OfflineRaceAward player = new OfflineRaceAward(RaceType.NONE);
        player.readFrom(proto);
        return player;
    }

    /**
     * Returns null instead of throwing when the bytes do not parse, so callers must check for
     * null.
     */
    public static OfflineRaceAward fromBytes(byte[] bytes) {
        try {
            return fromProto(ContractTables.OfflineRaceAwardProto.parseFrom(bytes));
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    @Override
    public void readFrom(ContractTables.OfflineRaceAwardProto proto) {
        // Runs first so the dropbox is cleared before the message's session state is read into it.
        reset();
        dropbox.readFrom(proto.getDropbox());
        // Each championship is assigned only when the message carries one; otherwise the instance
        // keeps whatever value it already had.
        if (proto.hasNewChampionshipResult()) {
            newChampionship = Champ.fromProto(proto.getNewChampionshipResult());
        }
        if (proto.hasOldChampionshipResult()) {
            oldChampionship = Champ.fromProto(proto.getOldChampionshipResult());
        }
        // The result is converted by number (RaceResult's codes are the message's numbers), the type
        // by name, so valueOf throws IllegalArgumentException if RaceType has no constant of that name.
        result = RaceResult.fromCode(proto.getResult().getNumber());
        type = RaceType.valueOf(proto.getType().toString());
        finished = proto.getFinished();
        timeA = proto.getTimeA();
        timeB = proto.getTimeB();
        timeC = proto.getTimeC();
        countA = proto.getCountA();
        countB = proto.getCountB();
        clanPoints = proto.getClanPoints();
        awardMulti = proto.getAwardMulti();
        flagB = proto.getFlagB();
        countC = proto.getCountC();
        eventType = proto.getEventType();

        // Like the championships, the penalty is replaced only when present in the message.
        if (proto.hasPenalty()) {
            penalty = Contest.fromProto(proto.getPenalty());
        }
    }

    public Contest getPenalty() {
        return penalty;
    }

    @Override
    public ContractTables.OfflineRaceAwardProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return ContractTables.OfflineRaceAwardProto.parseFrom(bytes);
    }

    /**
     * Clears only the dropbox, the finished flag, countA, countB and the multiplier, which goes
     * back to x1; every other field keeps its value.
     */
    public void reset() {
        dropbox.reset();
        finished = false;
        countA = 0;
        countB = 0;
        eventType = ContractTables.Multiplier.x1;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public OfflineRaceAward withSource(ServerProtos.BreakReason proto) {
        this.sourceProto = proto;
        return this;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPenalty(Contest penalty) {
        this.penalty = penalty;
    }

    public void setResult(RaceResult result) {
        this.result = result;
    }

    /**
     * The player the award is granted to.
     */
    public void setUser(Player user) {
        this.user = user;
    }

    /**
     * Whether another race against the same opponent is offered; carried as flagB.
     */
    public void setCanRaceAgain(boolean canRaceAgain) {
        this.flagB = canRaceAgain;
    }

    @Override
    public Champ getNewChampionship() {
        return newChampionship;
    }

    @Override
    public boolean isCompleted() {
        return finished;
    }

    @Override
    public int getClanPoints() {
        return clanPoints;
    }

    @Override
    public ContractTables.Multiplier getEventType() {
        return eventType;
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

    /**
     * Taken from the dropbox's elapsed wallet, the same object that getContent returns.
     */
    @Override
    public int getExp() {
        return dropbox.getElapsed().getExpPoints();
    }

    @Override
    public Wallet getContent() {
        return dropbox.getElapsed();
    }

    @Override
    public int getWithdrawFuelCount() {
        return countC;
    }

    /**
     * Pays the content first, then copies the new championship into the car state if there is one,
     * then merges the dropbox results into the inventory. A GameException from a later step leaves
     * the earlier steps applied. The same player is returned for chaining.
     */
    public Player writeTo(Player player) throws GameException {
        player.pay(getContent());
        if (newChampionship != null) {
            player.getCarState().setDetails(newChampionship);
        }
        if (dropbox != null) {
            player.getInventory().merge(dropbox.getResults());
        }
        return player;
    }
}
