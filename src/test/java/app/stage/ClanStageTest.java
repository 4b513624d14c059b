/*
 * Drives ClanStage's requests through the game controller on the render thread. Each request waits
 * on a TestStage; its GuardedTask hides the overlay on success and files errors in the stage. Most
 * tests first fund and create a clan through createWithPrice, then deposit, buy, update, delete,
 * leave or pay a fine against it. A second logged-in player sends raw RPC packets to create a
 * clan, invite and kick, and a KickedNotices subscribed to the game's event bus records the kick.
 * Results pushed later by the server are polled with session.until.
 */
package app.stage;

import app.chat.counter.Wallet;
import app.clan.action.ClanAction;
import app.error.GameException;
import app.game.core.GuardedTask;
import app.guild.Clan;
import app.guild.ClanNames;
import app.guild.ContributionList;
import app.guild.GuildEvent;
import app.guild.Rank;
import app.race.notification.Interval;
import app.messages.WalletProto.WalletMessage;
import app.reward.flag.FlagType;
import app.rpc.RpcCommand;
import i.b.c.controller.GameController;
import net.engio.mbassy.listener.Handler;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The clan, from the city map's clan building (ClanStage and its panels). */
public class ClanStageTest {

    /** What a clan costs (UpgradeTable.resetPrice, as the create panel shows it). */
    private static final WalletMessage PRICE = WalletMessage.newBuilder().setMoney(50000).setGold(2000).build();

    /**
     * A fresh Session for every test method, so each clan test starts from a player with no clan.
     */
    @Rule
    public final Session session = new Session();

    @Test
    public void aClanIsRefusedForWantOfMoneyThenCreatedForItsPriceAndThereOnTheNextLogin() throws Exception {
        // Read before PRICE is earned. Creating the clan spends exactly what was earned, so the
        // balances should end back at these values.
        int money = session.player().getStorage().getMoney();
        int gold = session.player().getStorage().getGold();

        TestStage refused = TestStage.create();
        // No price has been earned yet, so the server refuses. create's finish override hands the
        // reply to handleLoadedPack, and the error is the first in the stage's list.
        create(refused, "Night Riders");
        assertEquals("NOT_ENOUGHT_MONEY", ((GameException) refused.getErrors().get(0)).getMessage());
        assertNull(session.game().getClan());

        session.account().earn(PRICE);
        TestStage stage = TestStage.create();
        // fromName drops the "!" and keeps "Night Riders"; the tag is the first five letters,
        // upper-cased, "NIGHT".
        Clan shown = create(stage, "Night Riders!");
        assertTrue(stage.getErrors().isEmpty());
        assertEquals("Night Riders", shown.getNames().getName());
        assertEquals("NIGHT", shown.getNames().getTag());
        // the leader's card once: the leader stands apart from the members
        assertEquals(session.player().getId(), shown.getLeader().getId());
        assertEquals(Rank.LEADER, shown.getLeader().getRank());
        assertTrue(shown.getMembers().isEmpty());
        // Refreshes the client's player so its storage reflects the price paid.
        session.updatePlayer();
        assertEquals(money, session.player().getStorage().getMoney());
        assertEquals(gold, session.player().getStorage().getGold());

        // A fresh login proves the clan was stored on the server, not only in the client.
        session.logInAgain();
        assertEquals(shown.getId(), session.game().getClan().getId());
    }

    /** The clan name rule of the create panel (ClanNames.fromName): an empty name is refused. */
    @Test
    public void clanNamesAreCleanedCutAndRejectedWhenNothingIsLeft() throws Exception {
        // The padded text is trimmed and cut to 20 characters, "Twenty one letters l", and the tag
        // to five letters, "TWENT".
        ClanNames longName = ClanNames.fromName("  Twenty one letters long  ");
        assertEquals("Twenty one letters l", longName.getName());
        assertEquals("TWENT", longName.getTag());
        // The hyphen is dropped from the tag and the letters upper-cased, so "ab-cd" gives "ABCD".
        assertEquals("ABCD", ClanNames.fromName("ab-cd").getTag());
        // An empty name and one of only symbols and spaces both leave nothing once cleaned.
        for (String name : new String[] {"", "!!! ***"}) {
            try {
                ClanNames.fromName(name);
                fail("the name \"" + name + "\" was taken");
            } catch (GameException e) {
                assertEquals("CLAN_INVALID_NAME", e.getMessage());
                // shown and dismissed on the create panel, not retried by logging in again (HubScreen.onSuccess)
                assertFalse(e.isRetryable());
            }
        }
    }

    @Test
    public void theBankTakesADepositAndPaysForAnUpgrade() throws Exception {
        GameController controller = session.controller();
        Clan clan = createWithPrice();
        // Earns 30000 money and 600 gold for the deposit below.
        session.account().earn(WalletMessage.newBuilder().setMoney(30000).setGold(600).build());
        // Read from the server account after earning, so it includes the 600 gold about to be
        // deposited.
        int gold = session.account().getState().getMoney().getGold();

        // the bank panel's deposit, confirmed (ClanStage.onDonateToClanEvent)
        TestStage stage = TestStage.create();
        session.onRenderThread(() -> controller.donateToClan(Wallet.of(30000, 600), clan.getId(), new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet packet) {
                owner.hideOverlay();
                // onDonated applies the reply to the client, which the clan and storage assertions
                // below read.
                controller.onDonated(packet);
            }
        }));
        stage.await();
        assertEquals(30000, session.game().getClan().getDeposit().getMoney());
        assertEquals(600, session.game().getClan().getDeposit().getGold());
        // Both the client storage and the server account lose the 600 gold.
        assertEquals(gold - 600, session.player().getStorage().getGold());
        assertEquals(gold - 600, session.account().getState().getMoney().getGold());
        // The first member record, here the leader's, shows the gold given.
        assertEquals(600, session.game().getClan().getMemberRecords(null).get(0).getScore().getGold());

        // the upgrades panel's buy button, confirmed (ClanStage.onBuyClanUpgradeEvent): 500 gold from the bank
        assertFalse(session.game().getClan().getUpgrade(FlagType.MONEY_FLAG).isActive());
        TestStage upgrades = TestStage.create();
        session.onRenderThread(() -> controller.buyUpgrade(FlagType.MONEY_FLAG, hiding(upgrades)));
        upgrades.await();
        assertTrue(upgrades.getErrors().isEmpty());
        assertTrue(session.game().getClan().getUpgrade(FlagType.MONEY_FLAG).isActive());
        // 600 deposited minus the 500-gold upgrade leaves 100.
        assertEquals(100, session.game().getClan().getDeposit().getGold());
    }

    @Test
    public void theMemberPutsACarInTheClanGarage() throws Exception {
        // The car is chosen before the clan is made, so the leader has a car to put in the garage.
        long carId = session.chooseFirstCar(1).getId();
        createWithPrice();
        assertNull(session.game().getClan().getLeader().getCar());

        // the own parking place's setup button (ParkingSlotView: ClanRefreshEvent, ClanStage.onSetupCarToGarageEvent)
        TestStage stage = TestStage.create();
        session.onRenderThread(() -> session.controller().setupCarToGarage(hiding(stage)));
        stage.await();
        // Polled, since the leader's car is not read as set straight after the request's await.
        session.until(() -> session.game().getClan().getLeader().getCar() != null);
        assertEquals(carId, session.game().getClan().getLeader().getCar().getId());
    }

    @Test
    public void theLogStatsAndSettingsShowTheClan() throws Exception {
        GameController controller = session.controller();
        Clan clan = createWithPrice();
        TestStage stage = TestStage.create();
        // A 1000-money donation gives the log and the stats an entry to show.
        session.onRenderThread(() -> controller.donateToClan(Wallet.of(1000, 0), clan.getId(), hiding(stage)));
        stage.await();

        // the menu's log (ClanStage.onShowLogEvent): the newest first
        List<List<GuildEvent>> log = new java.util.ArrayList<>();
        TestStage logStage = TestStage.create();
        session.onRenderThread(() -> controller.requestLog(new GuardedTask(logStage) {
            @Override
            public void onSuccess(Packet packet) {
                log.add(controller.parseEvents(packet));
                owner.hideOverlay();
            }
        }));
        logStage.await();
        // Index 0 is the newest entry, the deposit. Index 1 is the leader's own ADD_MEMBER from
        // creating the clan.
        assertEquals(ClanAction.DEPOSIT, log.get(0).get(0).getCause());
        assertEquals(1000, log.get(0).get(0).getAmount().getMoney());
        assertEquals(ClanAction.ADD_MEMBER, log.get(0).get(1).getCause());

        // the menu's stats (ClanStage's clan-stats panel)
        ContributionList[] stats = new ContributionList[1];
        TestStage statsStage = TestStage.create();
        session.onRenderThread(() -> controller.loadStats(new GuardedTask(statsStage) {
            @Override
            public void onSuccess(Packet packet) throws Exception {
                // The stats are built from the clan id and the reply's raw bytes.
                stats[0] = new ContributionList(clan.getId()).withData(packet.readBytes());
                owner.hideOverlay();
            }
        }));
        statsStage.await();
        // The leader is the only contributor, labelled with the player's car-state name.
        assertEquals(1, stats[0].size());
        assertEquals(session.player().getCarState().getName(), stats[0].getSortedContributions().get(0).getLabel());
        // The level holds the 1000 money donated above.
        assertEquals(1000, stats[0].getSortedContributions().get(0).getLevel());

        // the settings panel's update (ClanStage.onUpdateClanInfoEvent passes the name, then the tag)
        TestStage settings = TestStage.create();
        session.onRenderThread(() -> controller.updateClanInfo("Road Riders", "ROAD", hiding(settings)));
        settings.await();
        assertEquals("Road Riders", session.game().getClan().getNames().getName());
        assertEquals("ROAD", session.game().getClan().getNames().getTag());
    }

    @Test
    public void theLeaderDeletesTheClan() throws Exception {
        GameController controller = session.controller();
        Clan clan = createWithPrice();

        // the settings panel's delete, confirmed (ClanStage.onDeleteClanEvent)
        boolean[] deleted = new boolean[1];
        TestStage stage = TestStage.create();
        session.onRenderThread(() -> controller.deleteClan(clan.getId(), new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet packet) {
                owner.hideOverlay();
                // isDeleted reads the server's answer. The test needs both that and the client
                // dropping its clan.
                deleted[0] = controller.isDeleted(packet);
            }
        }));
        stage.await();
        assertTrue(deleted[0]);
        assertNull(session.game().getClan());
        // A fresh login shows the clan is gone on the server too.
        session.logInAgain();
        assertNull(session.game().getClan());
    }

    /** Stands where ClanStage.handleDeleteFromClanEvent listens (its kicked window): the game's event bus. */
    public static class KickedNotices {
        /**
         * A concurrent list, so the test thread can poll its size while the event-bus handler
         * appends.
         */
        final List<Interval> kicks = new CopyOnWriteArrayList<>();

        /**
         * The event bus delivers to this method by its parameter type, so every Interval posted on
         * the game's bus is recorded.
         */
        @Handler
        public void handleDeleteFromClanEvent(Interval event) {
            kicks.add(event);
        }
    }

    @Test
    public void aPlayerJoinsTheClanAnotherPlayerInvitesThemToLeavesItAndIsKickedFromItTheNextTime() throws Exception {
        GameController controller = session.controller();
        KickedNotices notices = new KickedNotices();
        // Subscribed before any kick is sent, so the notice cannot arrive unrecorded.
        session.game().getEventBus().subscribe(notices);
        Session.Other leader = session.logInOther();
        leader.account().earn(PRICE);
        Packet create = leader.create(RpcCommand.createClan);
        // The createClan payload is the cleaned names' proto bytes.
        create.writeBytes(ClanNames.fromName("Road Kings").toProto().toByteArray());
        long[] clanId = new long[1];
        // The reply's clan bytes give the id that the invitation and the player's acceptance refer
        // to.
        leader.send(create, reply -> clanId[0] = Clan.fromBytes(reply.readBytes()).getId());
        // the leader's chat menu invites the player (ChatContextMenu: inviteToClan)
        Packet invite = leader.create(RpcCommand.inviteToClan);
        invite.writeLong(session.player().getId());
        leader.send(invite, reply -> { });

        // the player says yes to the invitation (GameController.handleInviteEvent's dialog)
        TestStage stage = TestStage.create();
        session.onRenderThread(() -> controller.acceptInvitation(clanId[0], hiding(stage)));
        stage.await();
        Clan clan = session.game().getClan();
        assertEquals(clanId[0], clan.getId());
        assertEquals(leader.getId(), clan.getLeader().getId());
        // A player who accepts an invitation joins as NOVICE under the other player as leader.
        assertEquals(Rank.NOVICE, clan.findMember(session.player().getId()).getRank());

        // the menu's leave, confirmed (ClanStage.onLeaveClanEvent)
        boolean[] left = new boolean[1];
        TestStage leave = TestStage.create();
        session.onRenderThread(() -> controller.leaveClan(new GuardedTask(leave) {
            @Override
            public void onSuccess(Packet packet) {
                owner.hideOverlay();
                left[0] = controller.isLeft(packet);
            }
        }));
        leave.await();
        assertTrue(left[0]);
        assertNull(session.game().getClan());
        // Leaving by oneself is not a kick, so no notice is recorded.
        assertTrue(notices.kicks.isEmpty());

        // invited and in again, the leader's member card removes the player (ClanStage.onDeleteClanMemberEvent):
        // the server tells the player (deleteFromClanEvent), whose clan screen shows it
        Packet inviteAgain = leader.create(RpcCommand.inviteToClan);
        inviteAgain.writeLong(session.player().getId());
        leader.send(inviteAgain, reply -> { });
        TestStage again = TestStage.create();
        session.onRenderThread(() -> controller.acceptInvitation(clanId[0], hiding(again)));
        again.await();
        assertEquals(clanId[0], session.game().getClan().getId());
        Packet kick = leader.create(RpcCommand.deleteFromClan);
        kick.writeLong(session.player().getId());
        leader.send(kick, reply -> { });
        // Waits for exactly one notice, the kick; the earlier leave added none.
        session.until(() -> notices.kicks.size() == 1);
        assertNull(session.game().getClan());
    }

    /** Creates a clan as the create panel does, for a player given its price. */
    /** A clan fined by staff (the admin console's clans: ClanPanel.sendFine) pays from its bank in the penalty window. */
    @Test
    public void aFinedClanPaysItsPenaltyFromTheBank() throws Exception {
        GameController controller = session.controller();
        Clan clan = createWithPrice();
        // 3000 money earned and then deposited, so the bank can cover the 2000 fine.
        session.account().earn(WalletMessage.newBuilder().setMoney(3000).build());
        TestStage bank = TestStage.create();
        session.onRenderThread(() -> controller.donateToClan(Wallet.of(3000, 0), clan.getId(), new GuardedTask(bank) {
            @Override
            public void onSuccess(Packet packet) {
                owner.hideOverlay();
                controller.onDonated(packet);
            }
        }));
        bank.await();

        TestStage admin = TestStage.create();
        session.onRenderThread(() -> controller.fineClan(clan.getId(), Wallet.of(2000, 0), hiding(admin)));
        admin.await();
        // The fine's limit reaches the client later, so the test polls until the clan shows as
        // limited.
        session.until(() -> session.game().getClan().isLimited());
        // ClanPenaltyWindow.updatePayButton: the deposit covers the fine and the member may pay it
        assertTrue(session.game().getClan().getDeposit().canAfford(session.game().getClan().getMaxLimits()));
        assertTrue(session.game().getClan().findMember(session.player().getId()).isBanned());

        // its pay button (ClanStage.showClanPenalty)
        TestStage stage = TestStage.create();
        session.onRenderThread(() -> controller.payPenalty(hiding(stage)));
        stage.await();
        session.until(() -> !session.game().getClan().isLimited());
        // 3000 deposited minus the 2000 fine leaves 1000.
        assertEquals(1000, session.game().getClan().getDeposit().getMoney());
    }

    /**
     * Earns PRICE first so creation succeeds, and returns the clan the reply describes.
     */
    private Clan createWithPrice() throws Exception {
        session.account().earn(PRICE);
        TestStage stage = TestStage.create();
        return create(stage, "Night Riders");
    }

    /** The create panel's create button (ClanStage's CreateClanListener.onCreated). */
    private Clan create(TestStage stage, String name) throws Exception {
        // Stays null when the server refuses, as the first creation test expects.
        Clan[] shown = new Clan[1];
        // fromName throws CLAN_INVALID_NAME for a name with nothing left, before any request is
        // sent.
        ClanNames names = ClanNames.fromName(name);
        session.onRenderThread(() -> session.controller().joinClan(names, new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet packet) {
                owner.hideOverlay();
                shown[0] = session.controller().parseClan(packet);
            }

            @Override
            public void finish(Packet reply) {
                // The base finish runs first, then the reply goes to the stage's handleLoadedPack,
                // which files a server error in the stage.
                super.finish(reply);
                // the screen shows the server's error (BaseStage.onPacket)
                owner.handleLoadedPack(reply);
            }
        }));
        stage.await();
        return shown[0];
    }

    /**
     * A task that only hides the overlay, for requests whose reply the test does not read.
     */
    private static GuardedTask hiding(TestStage stage) {
        return new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet packet) {
                owner.hideOverlay();
            }
        };
    }
}
