/*
 * Holds one clan's state: a leader kept apart from a map of other members, one reward flag per
 * upgrade type, member records, two facility pools, deposit and limit wallets, and a lock state,
 * all of which can be rebuilt from a ClanProto. fromProto and fromBytes build a clan through the
 * validating constructor and then call readFrom, which clears the maps and overwrites each field
 * it reads from the message. Upgrade bonuses are not stored directly: getUpgradeStats recomputes
 * one shared ClanBonuses from the upgrade flags, the lock state and the limit wallet on every
 * call. hasRoom and getMaxMembers both go through that recomputation.
 */
package app.guild;

import com.google.protobuf.InvalidProtocolBufferException;

import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.guild.facility.Facility;
import app.guild.facility.FacilityType;
import app.messages.ClanMessages.ClanProto;
import app.game.net.proto.messages.ClanProtos.UpgradeProto;
import app.game.network.proto.messages.GuildProtos.GuildSummaryProto;
import app.game.network.proto.messages.GuildProtos.GuildMemberProto;
import app.reward.flag.AttemptsFlag;
import app.reward.flag.BlueprintsFlag;
import app.reward.flag.FlagType;
import app.reward.flag.FrictionFlag1;
import app.reward.flag.FrictionFlag2;
import app.reward.flag.FrictionFlag3;
import app.reward.flag.MassFlag1;
import app.reward.flag.MassFlag2;
import app.reward.flag.MassFlag3;
import app.reward.flag.MaxMembersFlag;
import app.reward.flag.MoneyFlag;
import app.reward.flag.PaintBoxesFlag;
import app.reward.flag.ReputationFlag;
import app.reward.flag.RewardFlag;
import app.reward.flag.TorqueFlag1;
import app.reward.flag.TorqueFlag2;
import app.reward.flag.TorqueFlag3;
import app.reward.flag.TuningBoxesFlag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import net.engio.mbassy.bus.MBassador;

public class Clan implements MessageCodec<ClanProto> {

    private long clanId;
    private long expiryTime = 0;
    private MBassador bus = null;
    private boolean locked = false;

    private ClanNames names;
    private GuildMember leader;

    private Facility upgradePool;
    private Facility paintPool;

    private String motto = "";


    /**
     * Keyed by member id; findMember and isManager check the leader field before looking in this
     * map.
     */
    private ConcurrentHashMap<Long, GuildMember> members;
    /**
     * One flag per FlagType, created by initUpgrades; readFrom only updates flags already present,
     * so the set of keys comes from initUpgrades alone.
     */
    private ConcurrentHashMap<FlagType, RewardFlag> upgrades;
    /**
     * Keyed by the guild id each summary reports.
     */
    private ConcurrentHashMap<Long, GuildSummary> memberRecords;

    private Wallet totalDeposit;
    private Wallet maxLimits;

    private ClanBonuses upgradeStats;
    /**
     * Stays -1 until setLevel or readFrom assigns it; getRank returns it.
     */
    private int level = -1;
    /**
     * -1 means no region is chosen; readFrom sets it back to -1 when the message has no region.
     */
    private int regionId = -1;

    private ReentrantLock lock = new ReentrantLock();

    private void initUpgrades() {
        upgrades = new ConcurrentHashMap<>();
        upgrades.put(FlagType.MONEY_FLAG, new MoneyFlag());
        upgrades.put(FlagType.BLUEPRINTS_FLAG, new BlueprintsFlag());
        upgrades.put(FlagType.ATTEMPTS_FLAG, new AttemptsFlag());
        upgrades.put(FlagType.REPUTATION_FLAG, new ReputationFlag());


        upgrades.put(FlagType.TORQUE_FLAG_1, new TorqueFlag1());
        upgrades.put(FlagType.TORQUE_FLAG_2, new TorqueFlag2());
        upgrades.put(FlagType.TORQUE_FLAG_3, new TorqueFlag3());

        upgrades.put(FlagType.FRICTION_FLAG_1, new FrictionFlag1());
        upgrades.put(FlagType.FRICTION_FLAG_2, new FrictionFlag2());
        upgrades.put(FlagType.FRICTION_FLAG_3, new FrictionFlag3());

        upgrades.put(FlagType.MASS_FLAG_1, new MassFlag1());
        upgrades.put(FlagType.MASS_FLAG_2, new MassFlag2());
        upgrades.put(FlagType.MASS_FLAG_3, new MassFlag3());

        upgrades.put(FlagType.TUNING_BOXES, new TuningBoxesFlag());
        upgrades.put(FlagType.PAINT_BOXES, new PaintBoxesFlag());

        upgrades.put(FlagType.MAX_MEMBERS, new MaxMembersFlag());
    }

    public static Clan fromProto(ClanProto proto) {
        if (proto == null) return null;
        // The constructor checks for a positive id and non-null names and leader before readFrom
        // overwrites them with fresh copies from the same message, so a message with id 0 fails
        // here with IllegalArgumentException.
        Clan clan = new Clan(
                proto.getClanId(),
                ClanNames.fromProto(proto.getNames()),
                GuildMember.fromProto(proto.getLeader())
        );
        clan.readFrom(proto);
        return clan;
    }

    public static Clan fromBytes(byte[] bytes) {
        if (bytes == null) return null;
        try {
            ClanProto proto = ClanProto.parseFrom(bytes);
            return fromProto(proto);
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    public Clan(long clanId, ClanNames names, GuildMember leader) {
        // An id of 0 or below, or either argument null, is refused with an
        // IllegalArgumentException that carries no message.
        if (names == null || leader == null || clanId <= 0) {
            throw new IllegalArgumentException();
        }
        this.clanId = clanId;
        this.names = names;
        // The names take the clan id and the leader is forced to the LEADER rank, so the caller's
        // objects are changed in place.
        this.names.setId(clanId);
        this.leader = leader;
        this.leader.setRank(Rank.LEADER);
        this.upgradePool = new Facility(clanId, FacilityType.TUNING);
        this.paintPool = new Facility(clanId, FacilityType.PAINT);
        this.members = new ConcurrentHashMap<>();
        this.upgrades = new ConcurrentHashMap<>();
        this.memberRecords = new ConcurrentHashMap<>();
        initUpgrades();
        this.totalDeposit = Wallet.empty();
        this.maxLimits = Wallet.empty();
        this.upgradeStats = new ClanBonuses();
        renewExpiry();
    }


    public boolean isClosed() {
        return locked;
    }

    public GuildMember getLeader() {
        return leader;
    }

    public List<GuildMember> getMembers() {
        return new ArrayList<>(members.values());
    }

    public long getId() {
        return clanId;
    }

    public List<GuildMember> getAllMembers() {
        // The leader is appended after the map's members, whose order follows the hash map.
        ArrayList<GuildMember> members = new ArrayList<>(this.members.values());
        members.add(getLeader());
        return members;
    }

    public RewardFlag getUpgrade(FlagType type) {
        return upgrades.get(type);
    }

    /**
     * Clears only the lock flag, both member maps and the upgrade flags; names, leader, wallets,
     * pools, level and region keep their values until readFrom overwrites them.
     */
    public void reset() {
        locked = false;
        members = new ConcurrentHashMap<>();
        memberRecords = new ConcurrentHashMap<>();
        initUpgrades();
    }

    public void setLevel(int rank) {
        this.level = rank;
    }

    public void renewExpiry() {
        // one hour from now
        expiryTime = System.currentTimeMillis() + 3600000L;
    }


    public boolean hasRoom() {
        // getMaxMembers is one more than the capped progress of an active MAX_MEMBERS flag, so
        // with a progress of 4 the clan has room while the map holds fewer than 5 members; the
        // leader is not counted here.
        return this.members.size() < getMaxMembers();
    }

    public ClanNames getNames() {
        return names;
    }

    public String getMotto() {
        return motto;
    }

    public Wallet getMaxLimits() {
        return maxLimits;
    }


    public int getMaxMembers() {
        // The +1 gives a limit of 1 when the MAX_MEMBERS flag is inactive, and the call reloads
        // every bonus each time.
        return this.getUpgradeStats().getMaxMembers() + 1;
    }

    public boolean hasNoMembers() {
        return members.isEmpty();
    }

    public boolean isLimited() {
        // Any nonzero limit in maxLimits counts; getUpgradeStats then suppresses the attempts
        // bonus.
        return !this.maxLimits.isZero();
    }

    public boolean isManager(long guildId) {
        GuildMember member = getLeader();
        // The leader is matched first; any other id is looked up in the members map.
        if (member.getId() != guildId) {
            member = members.get(guildId);
        }
        return Rank.LEADER == member.getRank() || Rank.GENERAL == member.getRank();
    }


    @Override
    public void readFrom(ClanProto proto) {
        // reset runs first, so members and records from the previous state do not survive, and
        // initUpgrades gives fresh flags for the loop below to fill.
        this.reset();
        this.clanId = proto.getClanId();
        this.locked = proto.getLocked();
        this.motto = proto.getMotto();
        this.names = ClanNames.fromProto(proto.getNames());
        // Unlike in the constructor, the names keep the id stored in the message and the leader
        // keeps the rank stored in the message.
        this.leader = GuildMember.fromProto(proto.getLeader());
        for (GuildMemberProto m : proto.getMembersList()) {
            GuildMember member = GuildMember.fromProto(m);
            this.members.put(member.getId(), member);
        }
        for (UpgradeProto flag : proto.getUpgradesList()) {
            // Types that initUpgrades did not create are skipped, so a message flag of any other
            // kind is dropped.
            FlagType type = FlagType.fromCode(flag.getType());
            if (this.upgrades.containsKey(type)) {
                RewardFlag flag1 = this.upgrades.get(type);
                flag1.readFrom(flag);
            }
        }
        for (GuildSummaryProto pr : proto.getMemberRecordsList()) {
            GuildSummary summary = GuildSummary.fromProto(pr);
            // Two records with the same guild id leave only the later one.
            this.memberRecords.put(summary.getGuildId(), summary);
        }
        this.upgradePool = Facility.fromProto(proto.getUpgradePool());
        this.paintPool = Facility.fromProto(proto.getPaintPool());
        this.totalDeposit = Wallet.fromProto(proto.getTotalDeposit());

        this.maxLimits = Wallet.fromProto(proto.getMaxLimits());

        this.level = proto.getLevel();
        this.regionId = proto.hasRegionId() ? proto.getRegionId() : -1;
    }

    @Override
    public ClanProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return ClanProto.parseFrom(bytes);
    }

    public int getRank() {
        return level;
    }

    /**
     * The region the clan has chosen, or -1 when it has none.
     */
    public int getRegionId() {
        return regionId;
    }

    /**
     * Only the clan's managers, the leader and generals, choose its region.
     */
    public boolean canSelectRegion(long guildId) {
        // findMember runs first, so isManager is only reached for an id that is the leader or is
        // in the members map.
        return findMember(guildId) != null && isManager(guildId);
    }


    public ClanBonuses getUpgradeStats() {

        // load resets its fields before reading, so reloading on every call reflects flag changes;
        // the same instance is returned each time, so an earlier result a caller still holds
        // changes too.
        this.upgradeStats.load(upgrades, this.locked);
        this.upgradeStats.setSuppressed(isLimited());

        return upgradeStats;
    }

    public Wallet getDeposit() {
        return totalDeposit;
    }

    public List<GuildSummary> getMemberRecords(Comparator<GuildSummary> comparator) {

        List<GuildSummary> result = new ArrayList<>(this.memberRecords.values());

        if (comparator != null) {
            Collections.sort(result, comparator);
        } else {
            // The default order puts the oldest creation time first; comparing avoids subtracting
            // the two longs.
            Collections.sort(result, (o1, o2) -> {

                if (o1.getCreatedAt() < o2.getCreatedAt()) {
                    return -1;
                }
                if (o1.getCreatedAt() > o2.getCreatedAt()) return 1;
                return 0;
            });
        }
        // The list is new, but the summaries are those held in memberRecords, so setLeader updates
        // them in place; a record whose guild id matches no current member keeps its previous
        // leader value.
        for (GuildSummary info : result) {
            GuildMember member = findMember(info.getGuildId());
            if (member != null) {
                info.setLeader(member.getProfile());
            }
        }
        return result;
    }

    public GuildMember findMember(long guildId) {
        if (leader.getId() == guildId) {
            return leader;
        }
        GuildMember member = members.get(guildId);
        return member;
    }


}
