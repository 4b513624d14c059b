/*
 * Holds one tournament's settings: sizes and limits, a name, a name filter, a rating limit, a
 * phase, a rank mode and five Wallet values, copied field by field to and from a protobuf message.
 * The constructor sets defaults, readFrom overwrites every field from a message, and toProto
 * writes them all back. matchesName, withinRating and isValidScore are checks driven by the name
 * filter, the rating limit and the phase.
 */
package app.scheduler.tournament;

import com.google.protobuf.InvalidProtocolBufferException;

import app.chat.counter.Wallet;
import app.messages.CarProtos2;
import app.messages.Section;
import app.codec.MessageCodec;
import game.race2.RaceType;

public class TournamentConfig implements MessageCodec<CarProtos2.TournamentConfigProto> {
    /**
     * Has no default; it stays null until readFrom sets it.
     */
    private CarProtos2.TournamentType rules;
    private int tournamentId;
    private RaceType type;
    private int groupSize;
    private int minPlayers;
    private int maxPlayers;
    private int roundLimit;
    private int pointLimit;
    private int teamSize;
    private int seedLimit;
    private int playerCount;
    /**
     * 0 or below disables the check in withinRating.
     */
    private int ratingLimit;
    /**
     * Empty means any name matches; see matchesName.
     */
    private String nameFilter;
    private String name;
    private int entryCount;
    /**
     * The five Wallet objects are created once in the constructor and filled in place by readFrom,
     * so the getters hand out live objects that later loads change.
     */
    private Wallet startingBalance;
    private Wallet prizePool;
    private Wallet rewardTable;
    private Wallet penaltyTable;
    private Wallet scoringRules;
    private int entryLimit;
    private int entryMinimum;
    private int winnerCount;
    private int maxRounds;
    /**
     * Chooses the score rule in isValidScore.
     */
    private int phase;
    private int rankMode;

    public TournamentConfig(int tournamentId) {
        this.startingBalance = Wallet.empty();
        this.prizePool = Wallet.empty();
        this.rewardTable = Wallet.empty();
        this.penaltyTable = Wallet.empty();
        this.scoringRules = Wallet.empty();
        // Defaults: 5 rounds, phase 0 accepting any score, no rating limit, and -1 for most counts
        // and limits.
        this.maxRounds = 5;
        this.phase = 0;
        this.rankMode = 0;
        this.type = RaceType.TOURNAMENT;
        this.groupSize = -1;
        this.minPlayers = -1;
        this.maxPlayers = -1;
        this.roundLimit = -1;
        this.pointLimit = -1;
        this.teamSize = -1;
        this.seedLimit = -1;
        this.playerCount = -1;
        this.ratingLimit = 0;
        this.nameFilter = "";
        this.name = "";
        this.entryCount = -1;
        this.entryLimit = -1;
        this.entryMinimum = -1;
        this.winnerCount = -1;
        // tournamentId is the only value the caller supplies; readFrom can replace it later.
        this.tournamentId = tournamentId;
    }

    public String getName() {
        return this.name;
    }

    public int getPlayerCount() {
        return this.playerCount;
    }

    public int getEntryCount() {
        return this.entryCount;
    }

    public Wallet getScoringRules() {
        return this.scoringRules;
    }

    public Wallet getPrizePool() {
        return this.prizePool;
    }

    public Wallet getRewardTable() {
        return this.rewardTable;
    }

    public Wallet getPenaltyTable() {
        return this.penaltyTable;
    }

    public CarProtos2.TournamentType getRules() {
        return this.rules;
    }

    public int getPhase() {
        return this.phase;
    }

    @Override
    public CarProtos2.TournamentConfigProto parseFrom(byte[] array) throws InvalidProtocolBufferException {
        return CarProtos2.TournamentConfigProto.parseFrom(array);
    }

    /**
     * Restores only the rating limit, phase and name filter; readFrom overwrites those three again
     * right after calling it.
     */
    public void reset() {
        this.ratingLimit = 0;
        this.phase = 0;
        this.nameFilter = "";
    }

    public CarProtos2.TournamentConfigProto toProto() {
        CarProtos2.TournamentConfigProto.Builder builder = CarProtos2.TournamentConfigProto.newBuilder();
        builder.setTournamentId(this.tournamentId);
        // Converted by constant name, so both enums must share names; a name missing from
        // Section.RaceType makes valueOf throw IllegalArgumentException.
        builder.setType(Section.RaceType.valueOf(this.type.toString()));
        builder.setGroupSize(this.groupSize);
        builder.setMinPlayers(this.minPlayers);
        builder.setMaxPlayers(this.maxPlayers);
        builder.setRoundLimit(this.roundLimit);
        builder.setPointLimit(this.pointLimit);
        builder.setTeamSize(this.teamSize);
        builder.setSeedLimit(this.seedLimit);
        builder.setPlayerCount(this.playerCount);
        builder.setName(this.name);
        builder.setRatingLimit(this.ratingLimit);
        builder.setNameFilter(this.nameFilter);
        builder.setStartingBalance(this.startingBalance.toProto());
        builder.setPrizePool(this.prizePool.toProto());
        builder.setRewardTable(this.rewardTable.toProto());
        builder.setPenaltyTable(this.penaltyTable.toProto());
        builder.setScoringRules(this.scoringRules.toProto());
        builder.setEntryLimit(this.entryLimit);
        builder.setEntryMinimum(this.entryMinimum);
        builder.setWinnerCount(this.winnerCount);
        builder.setMaxRounds(this.maxRounds);
        builder.setPhase(this.phase);
        builder.setRules(this.rules);
        builder.setEntryCount(this.entryCount);
        builder.setRankMode(this.rankMode);
        return builder.build();
    }

    public boolean matchesName(String value) {
        // Exact, case-sensitive match, e.g. filter "Alpha" rejects "alpha"; a null value fails
        // unless the filter is empty.
        return this.nameFilter.isEmpty() ? true : this.nameFilter.equals(value);
    }

    public boolean withinRating(int value) {
        // With limit 1500, a value of 1500 passes and 1501 fails.
        if (this.ratingLimit <= 0) {
            return true;
        } else {
            return this.ratingLimit < value ? false : true;
        }
    }

    public boolean isValidScore(float score) {
        // Phase 1 needs exactly 100, phase 2 exactly 0, and phase 3 strictly between them, so 50
        // passes but 0 and 100 fail; any phase other than 0 to 3 rejects every score.
        switch(this.phase) {
            case 0:
                return true;
            case 1:
                // Exact float equality, so 99.9999 fails phase 1.
                return score == 100.0F;
            case 2:
                return score == 0.0F;
            case 3:
                if (score > 0.0F && score < 100.0F) {
                    return true;
                }

                return false;
            default:
                return false;
        }
    }

    @Override
    public void readFrom(CarProtos2.TournamentConfigProto proto) {
        this.reset();
        this.tournamentId = proto.getTournamentId();
        // The reverse name conversion; a type name missing from RaceType makes valueOf throw
        // IllegalArgumentException.
        this.type = RaceType.valueOf(proto.getType().toString());
        this.groupSize = proto.getGroupSize();
        this.minPlayers = proto.getMinPlayers();
        this.maxPlayers = proto.getMaxPlayers();
        this.roundLimit = proto.getRoundLimit();
        this.pointLimit = proto.getPointLimit();
        this.teamSize = proto.getTeamSize();
        this.seedLimit = proto.getSeedLimit();
        this.playerCount = proto.getPlayerCount();
        this.name = proto.getName();
        this.ratingLimit = proto.getRatingLimit();
        this.nameFilter = proto.getNameFilter();
        this.startingBalance.readFrom(proto.getStartingBalance());
        this.prizePool.readFrom(proto.getPrizePool());
        this.rewardTable.readFrom(proto.getRewardTable());
        this.penaltyTable.readFrom(proto.getPenaltyTable());
        this.scoringRules.readFrom(proto.getScoringRules());
        this.entryLimit = proto.getEntryLimit();
        this.entryMinimum = proto.getEntryMinimum();
        this.winnerCount = proto.getWinnerCount();
        this.maxRounds = proto.getMaxRounds();
        // The phase arrives from the message unchecked; a value outside 0 to 3 makes isValidScore
        // reject every score.
        this.phase = proto.getPhase();
        this.rules = proto.getRules();
        this.entryCount = proto.getEntryCount();
        this.rankMode = proto.getRankMode();
    }

    public int getRankMode() {
        return this.rankMode;
    }

    public String getNameFilter() {
        return this.nameFilter;
    }

    public Wallet getStartingBalance() {
        return this.startingBalance;
    }

    public int getMaxRounds() {
        return this.maxRounds;
    }

    public int getRatingLimit() {
        return this.ratingLimit;
    }

    public int getTournamentId() {
        return this.tournamentId;
    }
}
