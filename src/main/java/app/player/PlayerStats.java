/*
 * Tracks twelve counter pairs, each made of a lifetime total and a qualification count. Every add
 * method calls markDirty and then adds its amount to both members of one pair. refresh zeroes only
 * the qualification side, and readFrom overwrites all 24 fields from a Body2 message and ends with
 * consumeDirty. The three getters read the qualification side, so they report counts since the
 * last refresh or load, not lifetime totals.
 */
package app.player;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.SettingsProto;
import app.core.dirty.DirtyFlag;
import app.codec.MessageCodec;

/**
 * Match counters. Each add method raises a total field and its paired qualification field
 * (totalRace with qualificationRace, totalWin with qualificationWin, totalPurchases with
 * qualificationPurchases, and so on).
 */
public class PlayerStats extends DirtyFlag implements MessageCodec<SettingsProto.Body2> {
    /**
     * Lifetime counters: refresh leaves them alone, and only readFrom or a negative amount passed
     * to an add method can lower them.
     */
    private int totalRace = 0;
    private int totalWin = 0;
    private int totalLost = 0;
    /**
     * The quests-complete pair has no add method here. It changes only through readFrom, and
     * refresh zeroes its qualification side.
     */
    private int totalQuestsComplete = 0;
    private int totalPurchases = 0;
    private int totalTimeTop = 0;
    private int totalTournamentTop = 0;
    private int totalTournamentFirstPlace = 0;
    private int totalTournamentWin = 0;
    private int totalTournamentRace = 0;
    private int totalUpgradeImproved = 0;
    /**
     * Counts since the last refresh or load, raised together with their total partners.
     */
    private int qualificationRace = 0;
    private int qualificationWin = 0;
    private int qualificationLost = 0;
    private int qualificationQuestsComplete = 0;
    private int qualificationPurchases = 0;
    private int qualificationTimeTop = 0;
    private int qualificationTournamentTop = 0;
    private int qualificationTournamentFirstPlace = 0;
    private int qualificationTournamentWin = 0;
    private int qualificationTournamentRace = 0;
    private int qualificationUpgradeImproved = 0;
    private int totalUpgradeImprovedToRed = 0;
    private int qualificationUpgradeImprovedToRed = 0;

    // Hook called before loading values from a proto message
    public void onBeforeLoad() {
    }


    @Override
    public SettingsProto.Body2 parseFrom(byte[] binary) throws InvalidProtocolBufferException {
        // Only decodes; the returned message must still be passed to readFrom before this object
        // changes.
        return SettingsProto.Body2.parseFrom(binary);
    }


    /**
     * Zeros only the paired qualification fields. totalRace, totalWin, totalLost and
     * the other total counters keep their values.
     */
    public void refresh() {
        // Unlike the add methods, refresh does not call markDirty.
        qualificationRace = 0;
        qualificationWin = 0;
        qualificationLost = 0;
        qualificationQuestsComplete = 0;
        qualificationPurchases = 0;
        qualificationTimeTop = 0;
        qualificationTournamentTop = 0;
        qualificationTournamentFirstPlace = 0;
        qualificationTournamentWin = 0;
        qualificationTournamentRace = 0;
        qualificationUpgradeImproved = 0;
        qualificationUpgradeImprovedToRed = 0;
    }


    /**
     * Example: after refresh, two calls of addRaces(2) raise totalRace by 4 and set
     * qualificationRace to 4.
     * Sums use int arithmetic and wrap silently past Integer.MAX_VALUE. Negative amounts are
     * accepted and lower both fields.
     */
    public void addRaces(int g) {
        markDirty();
        this.totalRace+= g;
        this.qualificationRace+=g;
    }

    public void addWins(int p) {
        markDirty();
        this.totalWin+=p;
        this.qualificationWin+=p;
    }

    public void addLosses(int a) {
        markDirty();
        this.totalLost+=a;
        this.qualificationLost+=a;
    }

    /**
     * Adds to the purchases pair; this class has no damage field.
     */
    public void addDamage(int d) {
        markDirty();
        this.totalPurchases+=d;
        this.qualificationPurchases+=d;
    }

    /**
     * Adds to the totalTimeTop and qualificationTimeTop pair.
     */
    public void addFouls(int f) {
        markDirty();
        this.totalTimeTop+=f;
        this.qualificationTimeTop+=f;
    }

    /**
     * Adds to the tournament-top pair, whose qualification side getTournamentTopWins reads.
     */
    public void addAssists(int a) {
        markDirty();
        this.totalTournamentTop+=a;
        this.qualificationTournamentTop+=a;
    }

    public void addTournamentWins(int b) {
        markDirty();
        this.totalTournamentWin+=b;
        this.qualificationTournamentWin+=b;
    }

    /**
     * Adds to the tournament-first-place pair, whose qualification side getTournamentsRaceWins
     * reads.
     */
    public void addSteals(int s) {
        markDirty();
        this.totalTournamentFirstPlace+=s;
        this.qualificationTournamentFirstPlace+=s;
    }

    /**
     * Adds to the tournament-race pair; addTournamentWins covers the separate tournament-win pair.
     */
    public void addTournaments(int t) {
        markDirty();
        this.totalTournamentRace+=t;
        this.qualificationTournamentRace+=t;
    }

    public void addSlotUpgrades(int t) {
        markDirty();
        this.totalUpgradeImproved+=t;
        this.qualificationUpgradeImproved+=t;
    }

    /**
     * Touches only the red pair: after addRedSlotUpgrades(1) alone, totalUpgradeImprovedToRed
     * rises by 1 and totalUpgradeImproved is unchanged.
     */
    public void addRedSlotUpgrades(int r) {
        markDirty();
        this.totalUpgradeImprovedToRed+=r;
        this.qualificationUpgradeImprovedToRed+=r;
    }

    @Override
    public void readFrom(SettingsProto.Body2 body) {
        // The hook is empty here, so a subclass that overrides it runs before any field is
        // overwritten and still sees the old values.
        this.onBeforeLoad();
        totalRace = body.getTotalRace();
        totalWin = body.getTotalWin();
        totalLost = body.getTotalLost();
        totalQuestsComplete = body.getTotalQuestsComplete();
        totalPurchases = body.getTotalPurchases();
        totalTimeTop = body.getTotalTimeTop();
        totalTournamentTop = body.getTotalTournamentTop();
        totalTournamentFirstPlace = body.getTotalTournamentFirstPlace();
        totalTournamentWin = body.getTotalTournamentWin();
        totalTournamentRace = body.getTotalTournamentRace();
        totalUpgradeImproved = body.getTotalUpgradeImproved();
        totalUpgradeImprovedToRed = body.getTotalUpgradeImprovedToRed();
        qualificationRace = body.getQualificationRace();
        qualificationWin = body.getQualificationWin();
        qualificationLost = body.getQualificationLost();
        qualificationQuestsComplete = body.getQualificationQuestsComplete();
        qualificationPurchases = body.getQualificationPurchases();
        qualificationTimeTop = body.getQualificationTimeTop();
        qualificationTournamentTop = body.getQualificationTournamentTop();
        qualificationTournamentFirstPlace = body.getQualificationTournamentFirstPlace();
        qualificationTournamentWin = body.getQualificationTournamentWin();
        qualificationTournamentRace = body.getQualificationTournamentRace();
        qualificationUpgradeImproved = body.getQualificationUpgradeImproved();
        qualificationUpgradeImprovedToRed = body.getQualificationUpgradeImprovedToRed();

        // Runs after all 24 assignments; readFrom never calls markDirty itself.
        this.consumeDirty();
    }

    /**
     * Returns the qualification count, not totalRace: after refresh it is 0 even if totalRace is
     * 50.
     */
    public int getRaceCount() {
        return qualificationRace;
    }

    public int getTournamentsRaceWins() {
        return qualificationTournamentFirstPlace;
    }

    public int getTournamentTopWins() {
        return qualificationTournamentTop;
    }
}
