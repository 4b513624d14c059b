package standin.server;

import app.chat.counter.Wallet;
import app.clan.action.ClanAction;
import app.game.net.proto.messages.ClanProtos.ClanNamesProto;
import app.game.net.proto.messages.ClanProtos.GuildEventProto;
import app.game.net.proto.messages.ClanProtos.MemberProto;
import app.game.net.proto.messages.ClanProtos.RosterProto;
import app.game.net.proto.messages.ClanProtos.UpgradeProto;
import app.game.network.proto.messages.GuildProtos.ContributionListProto;
import app.game.network.proto.messages.GuildProtos.ContributionProto;
import app.game.network.proto.messages.GuildProtos.GuildMemberProto;
import app.game.network.proto.messages.GuildProtos.GuildSummaryProto;
import app.guild.Clan;
import app.guild.Rank;
import app.messages.ClanMessages.ClanProto;
import app.messages.WalletProto.WalletMessage;
import app.reward.flag.FlagType;
import app.reward.flag.RewardFlag;
import app.rpc.RpcCommand;
import app.schedule.UpgradeTable;
import net.ixvevel.Packet;

import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the clans. A player creates a
 * clan for the price the client shows (UpgradeTable.resetPrice) and leads it; members put money into
 * its bank, buy its upgrades from the bank for the prices and durations of the client's flags, park a
 * car in its garage, choose its region, invite players, who join when they accept, and leave; the
 * leader deletes it; staff find a player's clan and fine it (the admin console), which limits it until
 * the fine is paid from its bank, move a member a rank up or down, put a member out, and close the clan
 * or open it again. Ranks allow what Rank allows. Each change is written to the clan's log and pushed
 * to its members online (updateClan). A clan's points are what its members put into its bank; the
 * region of a clan is held by the clan with the most points there.
 */
public class ClanService {

    /** The requests this service answers. */
    static final RpcCommand[] COMMANDS = {RpcCommand.createClan, RpcCommand.getClan, RpcCommand.selectRegion,
            RpcCommand.buyClanUpgrade, RpcCommand.donateToClan, RpcCommand.leaveClan, RpcCommand.deleteClan,
            RpcCommand.deleteFromClan, RpcCommand.updateClanMemberType, RpcCommand.updateClanInfo,
            RpcCommand.inviteToClan, RpcCommand.acceptInvitation, RpcCommand.setupCarToGarage,
            RpcCommand.payPenalty, RpcCommand.getClanLog, RpcCommand.getClanStatsData,
            RpcCommand.loadClanStatistic, RpcCommand.previewClan, RpcCommand.getRegionsInfo,
            RpcCommand.getRegionTop, RpcCommand.getClanTop, RpcCommand.findClanByUser, RpcCommand.clanChargePenalty,
            RpcCommand.promoteClanMember, RpcCommand.demoteClanMember, RpcCommand.kickClanMember, RpcCommand.lockClan};

    private final GameService game;
    private final Map<Long, ClanProto> clans = new LinkedHashMap<>();
    private final Map<Long, List<GuildEventProto>> logs = new LinkedHashMap<>();
    /** Invited player id to the id of the clan that invited them. */
    private final Map<Long, Long> invitations = new LinkedHashMap<>();
    private long nextClanId = 1;
    private long nextEventId = 1;

    public ClanService(GameService game) {
        this.game = game;
    }

    /** The clan of the player, or null when the player is in none. */
    public synchronized ClanProto findClanOf(long playerId) {
        for (ClanProto clan : clans.values()) {
            if (clan.getLeader().getId() == playerId || indexOf(clan, playerId) >= 0) {
                return clan;
            }
        }
        return null;
    }

    synchronized void handle(Request r, PlayerAccount p) throws IOException {
        Packet in = r.getPacket();
        ClanProto clan = findClanOf(p.getId());
        switch (r.getCommand()) {
            case createClan:
                // B(names) / B(clan)
                create(r, p, ClanNamesProto.parseFrom(in.readBytes()), clan);
                break;
            case getClan: {
                // L player id / [B(clan)]
                ClanProto of = findClanOf(in.readLong());
                if (of == null) {
                    r.ok();
                } else {
                    r.ok(of);
                }
                break;
            }
            case acceptInvitation:
                // L clan id / B(clan)
                join(r, p, in.readLong(), clan);
                break;
            case getRegionsInfo:
            case previewClan:
                // [L clan id] / I n, n x B(MemberProto): each region held and its clan
                okList(r, regions());
                break;
            case getRegionTop:
                // I region / I n, n x B(RosterProto)
                okList(r, top(in.readInt()));
                break;
            case getClanTop:
                okList(r, top(-1));
                break;
            case findClanByUser: {
                // the admin console's clans: L player id / B(clan)
                ClanProto of = findClanOf(in.readLong());
                if (of == null) {
                    r.fail("CLAN_NOT_FOUND");
                } else {
                    r.ok(of);
                }
                break;
            }
            case clanChargePenalty: {
                // the admin console's fine: L clan id, B(fine) / empty; the clan is limited until it pays (payPenalty)
                ClanProto fined = clans.get(in.readLong());
                WalletMessage fine = WalletMessage.parseFrom(in.readBytes());
                if (fined == null) {
                    r.fail("CLAN_NOT_FOUND");
                    return;
                }
                // the leader answers for the fine: the penalty window lets the flagged member (banned) pay it
                fined = fined.toBuilder().setMaxLimits(add(fined.getMaxLimits(), fine, 1)).build();
                fined = save(withMember(fined, fined.getLeader().toBuilder().setBanned(true).build()));
                log(fined, event(ClanAction.PENALTY_CHARGE, p).setRegion(fine));
                r.ok();
                push(fined);
                break;
            }
            case promoteClanMember:
            case demoteClanMember: {
                // the admin console's clans: L clan id, L member id / B(the member), a rank up (to
                // GENERAL at most) or down (to GUEST at most)
                ClanProto of = clans.get(in.readLong());
                int index = of == null ? -1 : indexOf(of, in.readLong());
                int rank = index < 0 ? -1 : of.getMembers(index).getRank() + (r.getCommand() == RpcCommand.promoteClanMember ? -1 : 1);
                if (rank <= Rank.LEADER.code || rank > Rank.GUEST.code) {
                    r.fail("NOT_HAVE_PERMISSION");
                    return;
                }
                GuildMemberProto member = of.getMembers(index).toBuilder().setRank(rank).build();
                of = save(withMember(of, member));
                log(of, event(ClanAction.UPDATE_MEMBER_TYPE, p));
                r.ok(member);
                push(of);
                break;
            }
            case kickClanMember: {
                // L clan id, L member id / B(clan): the member (not the leader) out of the clan
                ClanProto of = clans.get(in.readLong());
                long memberId = in.readLong();
                if (of == null || indexOf(of, memberId) < 0) {
                    r.fail("NOT_HAVE_PERMISSION");
                    return;
                }
                GuildMemberProto removed = member(of, memberId);
                of = save(without(of, memberId));
                log(of, event(ClanAction.REMOVE_MEMBER, p).setSecondaryAmount(removed.getProfile()));
                answer(r, of, p);
                pushDeleted(memberId, of.getClanId());
                break;
            }
            case lockClan: {
                // L clan id, I locked, [S reason] / empty: the clan closed (Clan.isClosed) or open again
                ClanProto of = clans.get(in.readLong());
                if (of == null) {
                    r.fail("CLAN_NOT_FOUND");
                    return;
                }
                of = save(of.toBuilder().setLocked(in.readInt() != 0).build());
                r.ok();
                push(of);
                break;
            }
            default:
                if (clan == null) {
                    r.fail("NOT_HAVE_PERMISSION");
                } else {
                    handleMember(r, p, clan);
                }
        }
    }

    private void create(Request r, PlayerAccount p, ClanNamesProto names, ClanProto current) {
        WalletMessage price = UpgradeTable.resetPrice.toProto();
        if (current != null) {
            r.fail("NOT_HAVE_PERMISSION");
            return;
        }
        if (!p.canPay(price)) {
            r.fail("NOT_ENOUGHT_MONEY");
            return;
        }
        p.pay(price);
        long id = nextClanId++;
        GuildMemberProto leader = newMember(p, Rank.LEADER);
        ClanProto clan = ClanProto.newBuilder().setClanId(id).setNames(names.toBuilder().setId(id))
                .setLeader(leader).addMemberRecords(newRecord(leader)).setLevel(1).build();
        clans.put(id, clan);
        logs.put(id, new ArrayList<>());
        log(clan, event(ClanAction.ADD_MEMBER, p));
        r.ok(clan);
        // the reply is the clan: the player's money taken is told apart
        byte[] player = p.toBytes();
        PlayerEvents.push(game.findConnection(p.getId()), RpcCommand.onUpdateUserEvent, packet -> packet.writeBytes(player));
    }

    private void join(Request r, PlayerAccount p, long clanId, ClanProto current) {
        ClanProto clan = clans.get(clanId);
        Long invited = invitations.get(p.getId());
        if (clan == null || invited == null || invited != clanId) {
            r.fail("NOT_HAVE_PERMISSION");
            return;
        }
        if (current != null) {
            r.fail("NOT_HAVE_PERMISSION");
            return;
        }
        if (!model(clan).hasRoom()) {
            r.fail("NOT_HAVE_PERMISSION");
            return;
        }
        invitations.remove(p.getId());
        GuildMemberProto member = newMember(p, Rank.NOVICE);
        clan = save(clan.toBuilder().addMembers(member).addMemberRecords(newRecord(member)).build());
        log(clan, event(ClanAction.ADD_MEMBER, p));
        r.ok(clan);
        push(clan);
    }

    /** The requests of a member about the member's own clan. */
    private void handleMember(Request r, PlayerAccount p, ClanProto clan) throws IOException {
        Packet in = r.getPacket();
        Rank rank = Rank.fromCode(member(clan, p.getId()).getRank());
        switch (r.getCommand()) {
            case selectRegion: {
                // I region / B(clan)
                int region = in.readInt();
                if (!model(clan).isManager(p.getId())) {
                    r.fail("NOT_HAVE_PERMISSION");
                    return;
                }
                clan = save(clan.toBuilder().setRegionId(region).build());
                log(clan, event(ClanAction.SELECT_REGION, p).setSlot(region));
                answer(r, clan, p);
                break;
            }
            case buyClanUpgrade: {
                // I flag / B(clan): paid from the bank
                FlagType type = FlagType.fromCode(in.readInt());
                RewardFlag flag = model(clan).getUpgrade(type);
                if (flag == null || !flag.isExpired()) {
                    r.fail("UPGRADE_NOT_FOUND", type.name());
                    return;
                }
                if (!rank.canManageFunds) {
                    r.fail("NOT_HAVE_PERMISSION");
                    return;
                }
                WalletMessage price = flag.getConfig().toProto();
                if (!covers(clan.getTotalDeposit(), price)) {
                    r.fail("NOT_ENOUGHT_MONEY");
                    return;
                }
                UpgradeProto bought = UpgradeProto.newBuilder().setType(type.getCode())
                        .setExpiry(System.currentTimeMillis() + flag.getDuration())
                        .setLevel(flag.getCappedProgress() + 1).build();
                ClanProto.Builder changed = clan.toBuilder().setTotalDeposit(add(clan.getTotalDeposit(), price, -1));
                changed.clearUpgrades();
                for (UpgradeProto upgrade : clan.getUpgradesList()) {
                    if (upgrade.getType() != type.getCode()) {
                        changed.addUpgrades(upgrade);
                    }
                }
                clan = save(changed.addUpgrades(bought).build());
                log(clan, event(ClanAction.BUY_UPGRADE, p).setBonus(bought).setRegion(price));
                answer(r, clan, p);
                break;
            }
            case donateToClan: {
                // L clan id, B(amount) / P, B(clan)
                in.readLong();
                WalletMessage amount = WalletMessage.parseFrom(in.readBytes());
                if (!p.canPay(amount)) {
                    r.fail("NOT_ENOUGHT_MONEY");
                    return;
                }
                p.pay(amount);
                ClanProto.Builder changed = clan.toBuilder().setTotalDeposit(add(clan.getTotalDeposit(), amount, 1));
                for (int i = 0; i < changed.getMemberRecordsCount(); i++) {
                    GuildSummaryProto record = changed.getMemberRecords(i);
                    if (record.getGuildId() == p.getId()) {
                        changed.setMemberRecords(i, record.toBuilder().setScore(add(record.getScore(), amount, 1)));
                    }
                }
                clan = save(changed.build());
                log(clan, event(ClanAction.DEPOSIT, p).setRegion(amount));
                Packet reply = r.reply();
                reply.writeBytes(p.toBytes());
                reply.writeBytes(clan.toByteArray());
                r.send(reply);
                push(clan);
                break;
            }
            case leaveClan:
                // empty / I 1 when the player left; the leader deletes the clan instead
                if (rank == Rank.LEADER) {
                    r.okInt(0);
                    return;
                }
                clan = save(without(clan, p.getId()));
                log(clan, event(ClanAction.LEAVE_CLAN, p));
                r.okInt(1);
                push(clan);
                break;
            case deleteClan:
                // L clan id / I 1 when the clan was deleted
                if (in.readLong() != clan.getClanId() || rank != Rank.LEADER) {
                    r.okInt(0);
                    return;
                }
                long clanId = clan.getClanId();
                clans.remove(clanId);
                logs.remove(clanId);
                invitations.values().removeIf(id -> id == clanId);
                r.okInt(1);
                for (GuildMemberProto member : clan.getMembersList()) {
                    pushDeleted(member.getId(), clanId);
                }
                break;
            case deleteFromClan: {
                // L member id / B(clan)
                long memberId = in.readLong();
                int index = indexOf(clan, memberId);
                if (index < 0 || !rank.canEditSettings || rank.code >= clan.getMembers(index).getRank()) {
                    r.fail("NOT_HAVE_PERMISSION");
                    return;
                }
                GuildMemberProto removed = clan.getMembers(index);
                clan = save(without(clan, memberId));
                log(clan, event(ClanAction.REMOVE_MEMBER, p).setSecondaryAmount(removed.getProfile()));
                answer(r, clan, p);
                pushDeleted(memberId, clan.getClanId());
                break;
            }
            case updateClanMemberType: {
                // L member id, I rank / B(clan)
                long memberId = in.readLong();
                Rank target = Rank.fromCode(in.readInt());
                int index = indexOf(clan, memberId);
                if (index < 0 || !rank.canAssign(Rank.fromCode(clan.getMembers(index).getRank()), target)) {
                    r.fail("NOT_HAVE_PERMISSION");
                    return;
                }
                clan = save(clan.toBuilder().setMembers(index, clan.getMembers(index).toBuilder().setRank(target.code)).build());
                log(clan, event(ClanAction.UPDATE_MEMBER_TYPE, p));
                answer(r, clan, p);
                break;
            }
            case updateClanInfo: {
                // S name, S tag / B(clan)
                String name = in.readString();
                String tag = in.readString();
                if (!rank.canEditSettings) {
                    r.fail("NOT_HAVE_PERMISSION");
                    return;
                }
                clan = save(clan.toBuilder().setNames(clan.getNames().toBuilder().setTag(tag).setName(name)).build());
                answer(r, clan, p);
                break;
            }
            case inviteToClan: {
                // L player id / empty; the player is asked (inviteEvent, B(clan))
                long playerId = in.readLong();
                if (!rank.canInvite || game.findPlayer(playerId) == null || findClanOf(playerId) != null) {
                    r.fail("NOT_HAVE_PERMISSION");
                    return;
                }
                invitations.put(playerId, clan.getClanId());
                r.ok();
                byte[] invitation = clan.toByteArray();
                PlayerEvents.push(game.findConnection(playerId), RpcCommand.inviteEvent, packet -> packet.writeBytes(invitation));
                break;
            }
            case setupCarToGarage: {
                // L car id / P: the car stands in the member's place of the clan garage
                app.messages.CarProto.Car car = p.findCar(in.readLong());
                if (car == null) {
                    r.fail("CAR_NOT_FOUND");
                    return;
                }
                clan = save(withMember(clan, member(clan, p.getId()).toBuilder().setTitle(car).build()));
                log(clan, event(ClanAction.OFFER_CAR, p));
                answerPlayer(r, p);
                push(clan);
                break;
            }
            case payPenalty: {
                // empty / P: the penalty is paid from the bank
                WalletMessage penalty = clan.getMaxLimits();
                if (!covers(clan.getTotalDeposit(), penalty)) {
                    r.fail("NOT_ENOUGHT_MONEY");
                    return;
                }
                clan = clan.toBuilder().setTotalDeposit(add(clan.getTotalDeposit(), penalty, -1)).clearMaxLimits().build();
                clan = save(withMember(clan, clan.getLeader().toBuilder().clearBanned().build()));
                log(clan, event(ClanAction.PENALTY_PAYMENT, p).setRegion(penalty));
                answerPlayer(r, p);
                push(clan);
                break;
            }
            case getClanLog:
                // empty / I n, n x B(GuildEventProto), the newest first
                okList(r, logs.get(clan.getClanId()));
                break;
            case getClanStatsData:
                // L clan id / I n, n x B(GuildSummaryProto)
                okList(r, clan.getMemberRecordsList());
                break;
            case loadClanStatistic: {
                // empty / B(ContributionListProto): each member, what they put into the bank, last login
                ContributionListProto.Builder stats = ContributionListProto.newBuilder().setTimestamp(System.currentTimeMillis());
                for (GuildSummaryProto record : clan.getMemberRecordsList()) {
                    PlayerAccount player = game.findPlayer(record.getGuildId());
                    stats.addContributions(ContributionProto.newBuilder().setId(record.getGuildId())
                            .setLabel(record.getLeader().getName()).setLevel(record.getScore().getMoney())
                            .setLastTime(player == null ? 0 : player.getState().getLastLoginDate()));
                }
                r.ok(stats.build());
                break;
            }
            default:
                r.ok();
        }
    }

    /** The reply of a change: the clan; the members online are told. */
    private void answer(Request r, ClanProto clan, PlayerAccount p) {
        r.ok(clan);
        push(clan);
    }

    private static void answerPlayer(Request r, PlayerAccount p) {
        Packet reply = r.reply();
        reply.writeBytes(p.toBytes());
        r.send(reply);
    }

    /**
     * The client's model of the clan, whose rules the stand-in applies; the members' cars are left
     * out, as the stand-in has no car catalog of the client's loaded.
     */
    private static Clan model(ClanProto clan) {
        ClanProto.Builder rules = clan.toBuilder();
        rules.getLeaderBuilder().clearTitle();
        for (GuildMemberProto.Builder member : rules.getMembersBuilderList()) {
            member.clearTitle();
        }
        return Clan.fromProto(rules.build());
    }

    private ClanProto save(ClanProto clan) {
        clans.put(clan.getClanId(), clan);
        return clan;
    }

    private GuildMemberProto newMember(PlayerAccount p, Rank rank) {
        long now = System.currentTimeMillis();
        return GuildMemberProto.newBuilder().setId(p.getId()).setRank(rank.code).setProfile(p.getState().getInfo())
                .setJoinTime(now).setLastSeen(now).build();
    }

    private static GuildSummaryProto newRecord(GuildMemberProto member) {
        return GuildSummaryProto.newBuilder().setGuildId(member.getId()).setCreatedAt(member.getJoinTime())
                .setScore(WalletMessage.getDefaultInstance()).setLeader(member.getProfile()).build();
    }

    private static int indexOf(ClanProto clan, long playerId) {
        for (int i = 0; i < clan.getMembersCount(); i++) {
            if (clan.getMembers(i).getId() == playerId) {
                return i;
            }
        }
        return -1;
    }

    private static GuildMemberProto member(ClanProto clan, long playerId) {
        int index = indexOf(clan, playerId);
        return index < 0 ? clan.getLeader() : clan.getMembers(index);
    }

    private static ClanProto withMember(ClanProto clan, GuildMemberProto member) {
        int index = indexOf(clan, member.getId());
        return index < 0 ? clan.toBuilder().setLeader(member).build() : clan.toBuilder().setMembers(index, member).build();
    }

    private static ClanProto without(ClanProto clan, long playerId) {
        ClanProto.Builder changed = clan.toBuilder().removeMembers(indexOf(clan, playerId)).clearMemberRecords();
        for (GuildSummaryProto record : clan.getMemberRecordsList()) {
            if (record.getGuildId() != playerId) {
                changed.addMemberRecords(record);
            }
        }
        return changed.build();
    }

    private GuildEventProto.Builder event(ClanAction action, PlayerAccount p) {
        return GuildEventProto.newBuilder().setId(nextEventId++).setCause(action.code)
                .setTimestamp(System.currentTimeMillis()).setPrimaryAmount(p.getState().getInfo());
    }

    private void log(ClanProto clan, GuildEventProto.Builder event) {
        logs.get(clan.getClanId()).add(0, event.build());
    }

    /** Points: what the members put into the bank. */
    private static int points(ClanProto clan) {
        int points = 0;
        for (GuildSummaryProto record : clan.getMemberRecordsList()) {
            points += record.getScore().getMoney();
        }
        return points;
    }

    /** The clans of a region (all clans for -1), the most points first. */
    private List<RosterProto> top(int region) {
        List<ClanProto> ranked = new ArrayList<>();
        for (ClanProto clan : clans.values()) {
            if (region == -1 || clan.hasRegionId() && clan.getRegionId() == region) {
                ranked.add(clan);
            }
        }
        ranked.sort(Comparator.comparingInt(ClanService::points).reversed());
        List<RosterProto> top = new ArrayList<>();
        for (ClanProto clan : ranked) {
            RosterProto.Builder roster = RosterProto.newBuilder().setClan(clan.getNames()).setPoints(points(clan))
                    .setRank(top.size() + 1).addMemberIds((int) clan.getLeader().getId());
            for (GuildMemberProto member : clan.getMembersList()) {
                roster.addMemberIds((int) member.getId());
            }
            top.add(roster.build());
        }
        return top;
    }

    /** Each region with clans and the clan that holds it. */
    private List<MemberProto> regions() {
        Map<Integer, MemberProto> held = new LinkedHashMap<>();
        for (ClanProto clan : clans.values()) {
            if (clan.hasRegionId() && !held.containsKey(clan.getRegionId())) {
                RosterProto first = top(clan.getRegionId()).get(0);
                held.put(clan.getRegionId(), MemberProto.newBuilder().setLevel(clan.getRegionId()).setClan(first.getClan()).build());
            }
        }
        return new ArrayList<>(held.values());
    }

    private static void okList(Request r, List<? extends MessageLite> list) {
        Packet reply = r.reply();
        reply.writeInt(list.size());
        for (MessageLite message : list) {
            reply.writeBytes(message.toByteArray());
        }
        r.send(reply);
    }

    /** Tells the members online that the clan changed (updateClan, B(clan)). */
    private void push(ClanProto clan) {
        List<Long> ids = new ArrayList<>();
        ids.add(clan.getLeader().getId());
        for (GuildMemberProto member : clan.getMembersList()) {
            ids.add(member.getId());
        }
        byte[] update = clan.toByteArray();
        for (long id : ids) {
            PlayerEvents.push(game.findConnection(id), RpcCommand.updateClan, packet -> packet.writeBytes(update));
        }
    }

    /** Tells a player that they are no longer in the clan (deleteFromClanEvent, L clan id). */
    private void pushDeleted(long playerId, long clanId) {
        PlayerEvents.push(game.findConnection(playerId), RpcCommand.deleteFromClanEvent, packet -> packet.writeLong(clanId));
    }

    private static boolean covers(WalletMessage held, WalletMessage price) {
        for (FieldDescriptor field : WalletMessage.getDescriptor().getFields()) {
            if ((Integer) held.getField(field) < (Integer) price.getField(field)) {
                return false;
            }
        }
        return true;
    }

    private static WalletMessage add(WalletMessage held, WalletMessage amount, int sign) {
        WalletMessage.Builder sum = held.toBuilder();
        for (FieldDescriptor field : WalletMessage.getDescriptor().getFields()) {
            int value = (Integer) amount.getField(field);
            if (value != 0) {
                sum.setField(field, (Integer) held.getField(field) + sign * value);
            }
        }
        return sum.build();
    }
}
