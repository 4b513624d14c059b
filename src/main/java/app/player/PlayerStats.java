package app.player;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.SettingsProto;
import app.core.dirty.DirtyFlag;
import app.codec.MessageCodec;

/**
 * Match counters. Each add method raises a main field and its paired field (goals with shots,
 * points with pointsBonus, damage with damageTotal, and so on).
 */
public class PlayerStats extends DirtyFlag implements MessageCodec<SettingsProto.Body2> {
    private int goals = 0;
    private int points = 0;
    private int passes = 0;
    private int rebounds = 0;
    private int damage = 0;
    private int fouls = 0;
    private int assists = 0;
    private int steals = 0;
    private int blocks = 0;
    private int turnovers = 0;
    private int timePlayed = 0;
    private int shots = 0;
    private int pointsBonus = 0;
    private int passesBonus = 0;
    private int reboundsBonus = 0;
    private int damageTotal = 0;
    private int foulsTotal = 0;
    private int assistsTotal = 0;
    private int stealsTotal = 0;
    private int blocksTotal = 0;
    private int turnoversTotal = 0;
    private int timeTotal = 0;
    private int redUpgrades = 0;
    private int redUpgradesTotal = 0;

    // Hook called before loading values from a proto message
    public void onBeforeLoad() {
    }


    @Override
    public SettingsProto.Body2 parseFrom(byte[] binary) throws InvalidProtocolBufferException {
        return SettingsProto.Body2.parseFrom(binary);
    }


    /**
     * Zeros only the paired fields (shots, the Bonus and Total fields). goals, points, passes and
     * the other main counters keep their values.
     */
    public void refresh() {
        shots = 0;
        pointsBonus = 0;
        passesBonus = 0;
        reboundsBonus = 0;
        damageTotal = 0;
        foulsTotal = 0;
        assistsTotal = 0;
        stealsTotal = 0;
        blocksTotal = 0;
        turnoversTotal = 0;
        timeTotal = 0;
        redUpgradesTotal = 0;
    }


    /**
     * Example: after refresh, two calls of addRaces(2) raise goals by 4 and set shots to 4.
     * Sums use int arithmetic and wrap silently past Integer.MAX_VALUE. Negative amounts are
     * accepted and lower both fields.
     */
    public void addRaces(int g) {
        markDirty();
        this.goals+= g;
        this.shots+=g;
    }

    public void addWins(int p) {
        markDirty();
        this.points+=p;
        this.pointsBonus+=p;
    }

    public void addLosses(int a) {
        markDirty();
        this.passes+=a;
        this.passesBonus+=a;
    }

    public void addDamage(int d) {
        markDirty();
        this.damage+=d;
        this.damageTotal+=d;
    }

    public void addFouls(int f) {
        markDirty();
        this.fouls+=f;
        this.foulsTotal+=f;
    }

    public void addAssists(int a) {
        markDirty();
        this.assists+=a;
        this.assistsTotal+=a;
    }

    public void addTournamentWins(int b) {
        markDirty();
        this.blocks+=b;
        this.blocksTotal+=b;
    }

    public void addSteals(int s) {
        markDirty();
        this.steals+=s;
        this.stealsTotal+=s;
    }

    public void addTournaments(int t) {
        markDirty();
        this.turnovers+=t;
        this.turnoversTotal+=t;
    }

    public void addSlotUpgrades(int t) {
        markDirty();
        this.timePlayed+=t;
        this.timeTotal+=t;
    }

    public void addRedSlotUpgrades(int r) {
        markDirty();
        this.redUpgrades+=r;
        this.redUpgradesTotal+=r;
    }

    @Override
    public void readFrom(SettingsProto.Body2 body) {
        // The hook runs before any field is overwritten. Every field is then replaced from the
        // message and the dirty state is consumed, so loading does not count as a change.
        this.onBeforeLoad();
        goals = body.getTotalRace();
        points = body.getTotalWin();
        passes = body.getTotalLost();
        rebounds = body.getTotalQuestsComplete();
        damage = body.getTotalPurchases();
        fouls = body.getTotalTimeTop();
        assists = body.getTotalTournamentTop();
        steals = body.getTotalTournamentFirstPlace();
        blocks = body.getTotalTournamentWin();
        turnovers = body.getTotalTournamentRace();
        timePlayed = body.getTotalUpgradeImproved();
        redUpgrades = body.getTotalUpgradeImprovedToRed();
        shots = body.getQualificationRace();
        pointsBonus = body.getQualificationWin();
        passesBonus = body.getQualificationLost();
        reboundsBonus = body.getQualificationQuestsComplete();
        damageTotal = body.getQualificationPurchases();
        foulsTotal = body.getQualificationTimeTop();
        assistsTotal = body.getQualificationTournamentTop();
        stealsTotal = body.getQualificationTournamentFirstPlace();
        blocksTotal = body.getQualificationTournamentWin();
        turnoversTotal = body.getQualificationTournamentRace();
        timeTotal = body.getQualificationUpgradeImproved();
        redUpgradesTotal = body.getQualificationUpgradeImprovedToRed();

        this.consumeDirty();
    }

    public int getRaceCount() {
        return shots;
    }

    public int getTournamentsRaceWins() {
        return stealsTotal;
    }

    public int getTournamentTopWins() {
        return assistsTotal;
    }
}
