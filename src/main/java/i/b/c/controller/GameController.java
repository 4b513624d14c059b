/*
 * Turns each game-server request into a packet built from an RpcCommand id and sends it in one of
 * four ways. send passes the packet to the client with a listener and ignores the client's result;
 * request throws DISCONNECTED when the client returns a negative result; post flushes the packet
 * with no listener; call blocks the calling thread for up to ten seconds until the reply arrives.
 * Replies are read field by field in the order the server wrote them, so each reader must match
 * its request's reply layout. checkReply turns a reply carrying flags into a GameException, first
 * applying any player state that follows the error. relay and applyingPlayer wrap a listener so
 * that the player or clan is updated on the render thread before the caller sees the reply, and
 * the handle methods apply what the server sends unasked and post bus events synchronously.
 */
package i.b.c.controller;

import app.BuildConfig;
import app.GameApp;
import app.attributes.Attribute;
import app.billing.purchase.InappPurchase;
import app.car.tuning.CarEngine;
import app.car2.PowerCurve;
import app.champ.ChampSeason;
import app.chat.ChatDialogs;
import app.chat.counter.TransactionFilter;
import app.chat.counter.TransactionHistory;
import app.chat.counter.Wallet;
import app.chat.room.ChatMessage;
import app.chat.room.ChatRoom;
import app.chat.room.ChatService;
import app.chat.room.RoomRegistry;
import app.clan.member.MemberRoster;
import app.clan.member.MemberState;
import app.clan.ui.UpdateRegionEvent;
import app.client.net.proto.messages.MessagesProto;
import app.codec.MessageCodec;
import app.complaint.Complaint;
import app.contest.Contest;
import app.contest.ContestGroup;
import app.contest.ContestList;
import app.replay.snapshot.CarSnapshot;
import app.contract.Contract;
import app.contract.ContractObjective;
import app.engine.common.error.ErrorSeverity;
import app.error.GameException;
import app.filter.state.values.FilterValueMap;
import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import app.garage.cars.CarGarage;
import app.garage.sync.PaintStore;
import app.guild.Clan;
import app.guild.ClanNames;
import app.guild.GuildEvent;
import app.guild.GuildMember;
import app.guild.GuildSummary;
import app.inventory.BaseItem;
import app.inventory.ItemKey;
import app.inventory.ItemKey2;
import app.inventory.ItemFactory;
import app.items.holder.BlueprintHolder;
import app.lobby.event.OnlineRaceEvent;
import app.mail.Mail;
import app.mail.MailService;
import app.market2.MarketFilter;
import app.market2.Period;
import app.market2.StockMarketSlotId;
import app.messages.AdvancedOptions.TournamentEntryMessage;
import app.messages.CarProto;
import app.messages.ComplaintProtos;
import app.messages.HeaderInfo;
import app.messages.ItemTypes;
import app.messages.MailProtos;
import app.messages.PaintProto;
import app.messages.SettingsProto;
import app.messages.Stripe;
import app.messages.VinylProtos;
import app.messages.WalletProto.TransactionHistoryMessage;
import app.net.client.Client;
import app.net.client.RequestPacketListener;
import app.net.market.MarketItemDetail;
import app.net.market.MarketItemStats;
import app.net.market.MarketOrderBook;
import app.net.market.MarketSlotId;
import app.paint.scene.PaintItem;
import app.player.EntryList;
import app.player.Player;
import app.player.PlayerActions;
import app.player.PlayerState;
import app.player.UserInfo;
import app.qualification.Qualification;
import app.qualification.QualificationService;
import app.race.notification.Interval;
import app.race.notification.NotificationEvent;
import app.race.notification.NotificationFactory;
import app.race.state.SessionState;
import app.race.state.rating.RatingEntry;
import app.race.task.GameTask;
import app.race.tasks.TaskList;
import app.registry.ConfigIndexSet;
import app.registry.SettingsCache;
import app.reward.flag.FlagType;
import app.rpc.RpcCommand;
import app.schedule.ResetSchedule;
import app.scheduler.Tournament;
import app.scheduler.TournamentController;
import app.scheduler.TournamentEntry;
import app.shop.CarBankItem;
import app.shop.CarProfile;
import app.shop.ExchangeItem;
import app.shop.ShopCatalog;
import app.stage.BaseStage;
import app.stage.HubScreen;
import app.time.Clock;
import app.tournament.data.Leaderboard;
import app.tournament.data.TopCache;
import app.tournament.data.TopRequest;
import app.ui.dialog.error.ConfirmDialog;
import app.util.Callbacks;
import car.plate.Plate;
import car.plate.PlateRegistry;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.google.protobuf.InvalidProtocolBufferException;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.race2.RaceRequest;
import game.race2.RaceResult;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceStatisticsPair;
import game.race2.RaceType;
import game.shared.common.proto.messages.errors.ProtocolCodec;
import i.b.d.i0.award.OfflineRaceAward;
import i.b.d.i0.award.OnlineRaceAward;
import lobby.net.messages.ClanUpdateEvent;
import lobby.net.messages.LevelUpEvent;
import lobby.net.messages.UserUpdateEvent;
import mobi.sr.lobby.Endpoint;
import net.ixvevel.Packet;
import net.ixvevel.PacketFactory;
import ui.chatinfo.model.ResourceLoader;
import ui.chatinfo.model.ResourceRef;
import ui.chatinfo.model.TypedResourceRef;
import ui.notification.model.NotificationData;
import ui.notification.model.PayloadHolder;
import ui.notification.model.SlotIndex;
import ui.notification.model.TournamentHolder;
import vinyl.market.VinylCatalog;
import vinyl.market.VinylEntry;
import vinyl.market.VinylItem;
import vinyl.market.VinylMarketPage;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The player's session on the game server. Each request method writes the arguments of one
 * RpcCommand into a packet and sends it; the matching reader takes the reply apart and applies it
 * to the player. Methods without a listener wait for the reply and throw the server's error.
 * Most replies that change the player carry the player's state (SettingsProto.Settings) first.
 */
public class GameController {

    /**
     * Upper bound for each wait in call. When it passes without a reply, call removes its pending
     * listener from the client and throws TIMEOUT, so a blocked caller waits at most ten seconds
     * per request.
     */
    private static final long REPLY_TIMEOUT_MILLIS = 10000L;

    /**
     * The one player every reply's state is decoded into. applyPlayer and applyPlayerProto
     * overwrite it in place, mark it dirty and post UserUpdateEvent, so screens holding this
     * object see each change.
     */
    private final Player player;
    private final Client client;
    /**
     * Builds every outgoing packet from a method id; create and sendRequest(int) are the only
     * places that use it.
     */
    private final PacketFactory factory;

    /**
     * Created lazily by getEndpoint on first use and then kept for as long as this controller
     * exists.
     */
    private Endpoint endpoint;
    /**
     * One bit per slot index. releaseSlot clears bits and ignores negative indexes.
     */
    private final BitSet usedSlots = new BitSet();
    /**
     * False until saveUser posts a profile. Nothing in this class sets it back to false, so once
     * true it stays true for this controller.
     */
    private boolean dirty;

    public GameController(Player player, Client client, PacketFactory factory) {
        this.player = player;
        this.client = client;
        this.factory = factory;
    }

    public Player getPlayer() {
        return player;
    }

    // ---------------------------------------------------------------------------------------
    // Moderation

    public void givePremium(long userId, int type, int days, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.givePremiumStatus);
        packet.writeLong(userId);
        packet.writeInt(type);
        packet.writeInt(days);
        send(packet, listener);
    }

    public void updatePremium(long userId, boolean give, int type, int days, RequestPacketListener listener) {
        // When give is true, the work is handed whole to givePremium. When false, the same
        // arguments go to pickupPremiumStatus. Example: updatePremium(42, false, 1, 7, l) sends
        // pickupPremiumStatus with 42, 1, 7.
        if (give) {
            givePremium(userId, type, days, listener);
            return;
        }
        Packet packet = create(RpcCommand.pickupPremiumStatus);
        packet.writeLong(userId);
        packet.writeInt(type);
        packet.writeInt(days);
        send(packet, listener);
    }

    public void sendMail(long userId, Wallet wallet, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.sendSystemMail);
        packet.writeLong(userId);
        // The wallet travels as a single bytes field holding its protobuf encoding, the same way
        // sendPenalty and fineClan send their amounts.
        packet.writeBytes(wallet.toProto().toByteArray());
        send(packet, listener);
    }

    private void sendUserCommand(RpcCommand command, long userId, RequestPacketListener listener) {
        // Shared by every command whose only argument is a user id: one long after the method id,
        // with the reply going to the listener. This path uses send, so the client's result is not
        // checked.
        Packet packet = create(command);
        packet.writeLong(userId);
        send(packet, listener);
    }

    public void removeBan(long userId, RequestPacketListener listener) {
        sendUserCommand(RpcCommand.removeGameBan, userId, listener);
    }

    public void banUser(long userId, RequestPacketListener listener) {
        sendUserCommand(RpcCommand.addGameBan, userId, listener);
    }

    public void timeTopDisqualified(long userId, RequestPacketListener listener) {
        sendUserCommand(RpcCommand.timeTopDisqualified, userId, listener);
    }

    public void banUserInTournaments(long userId, RequestPacketListener listener) {
        sendUserCommand(RpcCommand.tournamentDisqualified, userId, listener);
    }

    public void unlinkTelegram(long userId, RequestPacketListener listener) {
        sendUserCommand(RpcCommand.unlinkTelegramRegistration, userId, listener);
    }

    public void restoreUser(long userId, RequestPacketListener listener) {
        sendUserCommand(RpcCommand.restoreUser, userId, listener);
    }

    public void addTester(long userId, RequestPacketListener listener) {
        sendUserCommand(RpcCommand.addTester, userId, listener);
    }

    public void removeTester(long userId, RequestPacketListener listener) {
        sendUserCommand(RpcCommand.removeTester, userId, listener);
    }

    public void removePlayer(long userId, RequestPacketListener listener) {
        sendUserCommand(RpcCommand.removeNewbie, userId, listener);
    }

    public void unlinkUser(long userId, RequestPacketListener listener) {
        sendUserCommand(RpcCommand.unlink, userId, listener);
    }

    public void linkUser(long targetId, long userId, RequestPacketListener listener) {
        // targetId is written before userId. Swapping the two arguments swaps which account the
        // server links to which.
        Packet packet = create(RpcCommand.link);
        packet.writeLong(targetId);
        packet.writeLong(userId);
        send(packet, listener);
    }

    public void killBot(RequestPacketListener listener) {
        send(create(RpcCommand.dropTelegramBot), listener);
    }

    public void rebootBots(RequestPacketListener listener) {
        send(create(RpcCommand.rebootTelegramBot), listener);
    }

    public void lockClan(long clanId, String reason, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.lockClan);
        // lockClan and unlockClan use one command. The int flag tells them apart: 1 followed by a
        // reason string locks, 0 with nothing after it unlocks.
        packet.writeLong(clanId);
        writeFlag(packet, true);
        // A null reason is sent as an empty string, so after a lock flag a string field is always
        // present.
        packet.writeString(reason == null ? "" : reason);
        send(packet, listener);
    }

    public void unlockClan(long clanId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.lockClan);
        packet.writeLong(clanId);
        // Unlocking writes no reason field; the packet ends right after the 0 flag.
        writeFlag(packet, false);
        send(packet, listener);
    }

    public void giveLootbox(long userId, int lootboxId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.sendLootboxTo);
        packet.writeLong(userId);
        packet.writeInt(lootboxId);
        send(packet, listener);
    }

    public void sendPenalty(long userId, Wallet penalty, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.chargePenalty);
        packet.writeLong(userId);
        packet.writeBytes(penalty.toProto().toByteArray());
        send(packet, listener);
    }

    public void rollbackTransaction(long userId, long transactionId, RequestPacketListener listener) {
        // refundPenalty layout: L user id, then L id of the transaction to roll back.
        Packet packet = create(RpcCommand.refundPenalty);
        packet.writeLong(userId);
        packet.writeLong(transactionId);
        send(packet, listener);
    }

    public void cancelTransaction(long walletId, long transactionId, RequestPacketListener listener) {
        // revertWebPurchase names the purchase by two longs, wallet id first and transaction id
        // second.
        Packet packet = create(RpcCommand.revertWebPurchase);
        packet.writeLong(walletId);
        packet.writeLong(transactionId);
        send(packet, listener);
    }

    public void sendCar(long userId, int carId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.sendCarTo);
        packet.writeLong(userId);
        packet.writeInt(carId);
        send(packet, listener);
    }

    public void sendCarKey(long userId, int carId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.sendCarKeyTo);
        packet.writeLong(userId);
        packet.writeInt(carId);
        send(packet, listener);
    }

    public void getPlayersCount(RequestPacketListener listener) {
        send(create(RpcCommand.getPlayersCount), listener);
    }

    public void findClanByUserId(long userId, RequestPacketListener listener) {
        sendUserCommand(RpcCommand.findClanByUser, userId, listener);
    }

    public void fineClan(long clanId, Wallet fine, RequestPacketListener listener) throws GameException {
        // This path uses request rather than send, so a send the client refuses throws
        // DISCONNECTED to the caller instead of the client's result being ignored.
        Packet packet = create(RpcCommand.clanChargePenalty);
        packet.writeLong(clanId);
        packet.writeBytes(fine.toProto().toByteArray());
        request(packet, listener);
    }

    private void sendClanMemberCommand(RpcCommand command, long clanId, long userId, RequestPacketListener listener) throws GameException {
        // Clan id comes before user id. Promote, demote and kick all share this layout and this
        // failure rule.
        Packet packet = create(command);
        packet.writeLong(clanId);
        packet.writeLong(userId);
        request(packet, listener);
    }

    public void promoteClanMember(long clanId, long userId, RequestPacketListener listener) throws GameException {
        sendClanMemberCommand(RpcCommand.promoteClanMember, clanId, userId, listener);
    }

    public void demoteClanMember(long clanId, long userId, RequestPacketListener listener) throws GameException {
        sendClanMemberCommand(RpcCommand.demoteClanMember, clanId, userId, listener);
    }

    public void kickClanMember(long clanId, long userId, RequestPacketListener listener) throws GameException {
        sendClanMemberCommand(RpcCommand.kickClanMember, clanId, userId, listener);
    }

    public GuildMember parsePromoteResponse(Packet packet) {
        // promoteClanMember reply: one bytes field holding the member as it stands after the
        // change. parseDemoteResponse reads the same layout.
        return GuildMember.fromBytes(packet.readBytes());
    }

    public GuildMember parseDemoteResponse(Packet packet) {
        return GuildMember.fromBytes(packet.readBytes());
    }

    public Clan parseKickResponse(Packet packet) {
        // kickClanMember reply carries the whole clan in one bytes field, not a single member.
        return Clan.fromBytes(packet.readBytes());
    }

    public void findPurchases(long userId, RequestPacketListener listener) {
        sendUserCommand(RpcCommand.getUserBankPurchasesWithFirstBuyBonus, userId, listener);
    }

    public List<String> parsePurchases(Packet packet) {
        List<String> purchases = new ArrayList<>();
        // A reply with no int left, meaning no count, gives an empty list instead of a read
        // failure.
        if (!packet.canReadInt()) {
            return purchases;
        }
        // A count, then that many strings. Example: 2, "a", "b" gives the list ["a", "b"].
        int count = packet.readInt();
        for (int i = 0; i < count; i++) {
            purchases.add(packet.readString());
        }
        return purchases;
    }

    public void restorePurchaseBonuses(long userId, String purchaseId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.recoverBankFirstPurchaseBonus);
        packet.writeLong(userId);
        // A null purchase id is sent as an empty string, keeping the string field in place after
        // the user id.
        packet.writeString(purchaseId == null ? "" : purchaseId);
        send(packet, listener);
    }

    public void requestEconomyStats(int days, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getEconomyStatistic);
        // days is passed through as given; no range is checked here.
        packet.writeInt(days);
        send(packet, listener);
    }

    public void requestChampionshipStats(int month, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getChampionshipStatistic);
        packet.writeInt(month);
        send(packet, listener);
    }

    public void requestStatsByMail() {
        // Sent with post, so there is no listener and no reply is read by this class.
        post(create(RpcCommand.getStatistic));
    }

    public void resetInfluence() {
        // No arguments and no listener; the packet is just the method id.
        post(create(RpcCommand.updateClanLeadershipRegions));
    }

    public void stopClanTournaments() {
        Packet packet = create(RpcCommand.startRandomClanTournament);
        // Same command and layout as startTournamentInRegion, with the region fixed at 0.
        packet.writeInt(0);
        post(packet);
    }

    public void startTournamentInRegion(int regionId) {
        Packet packet = create(RpcCommand.startRandomClanTournament);
        // The region id goes through unchecked as a single int.
        packet.writeInt(regionId);
        post(packet);
    }

    /**
     * saveTutorial: I the id of the tutorial step the player dismissed.
     */
    public void saveTutorial(int id) {
        // Sent with post, so neither a reply nor an error ever reaches the caller.
        Packet packet = create(RpcCommand.saveTutorial);
        packet.writeInt(id);
        post(packet);
    }

    public void deleteBosses() {
        // clearTop with no arguments and no listener.
        post(create(RpcCommand.clearTop));
    }

    public void updateSetting(Attribute setting, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.writeSetting);
        // The setting travels as its protobuf in one bytes field. request throws DISCONNECTED when
        // the client refuses the send.
        packet.writeBytes(setting.toProto().toByteArray());
        request(packet, listener);
    }

    public void requestCarRotation(RequestPacketListener listener) {
        // getRotationCars with no arguments; readCarBankItems can read the reply.
        send(create(RpcCommand.getRotationCars), listener);
    }

    public void saveCarRotation(List<CarBankItem> cars, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.saveRotationCars);
        // Same body layout as saveCarBank; only the command differs.
        writeCarBankItems(packet, cars);
        send(packet, listener);
    }

    public void requestCarBank(RequestPacketListener listener) {
        // getCustomCars with no arguments; the reply has the same block layout as the rotation
        // list.
        send(create(RpcCommand.getCustomCars), listener);
    }

    public void saveCarBank(List<CarBankItem> cars, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.saveCustomCars);
        writeCarBankItems(packet, cars);
        send(packet, listener);
    }

    public static List<CarBankItem> readCarBankItems(Packet packet) {
        List<CarBankItem> items = new ArrayList<>();
        // Static, so either car list reply can be read without a controller. Items that
        // CarBankItem.fromBytes returns as null are skipped, so the list can be shorter than the
        // count the server sent.
        for (byte[] block : readBlocks(packet)) {
            CarBankItem item = CarBankItem.fromBytes(block);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    private static void writeCarBankItems(Packet packet, List<CarBankItem> cars) {
        packet.writeInt(cars.size());
        for (CarBankItem car : cars) {
            packet.writeBytes(car.build().toByteArray());
        }
    }

    public void banInChat(long userId, String roomName, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.addChatBan);
        packet.writeLong(userId);
        // A null room name is sent as an empty string, so the string field is always there after
        // the user id.
        packet.writeString(roomName == null ? "" : roomName);
        send(packet, listener);
    }

    public void banVinyl(long userId, RequestPacketListener listener) throws GameException {
        // removeVinylFromUser takes only the user id and uses request, so a refused send throws.
        Packet packet = create(RpcCommand.removeVinylFromUser);
        packet.writeLong(userId);
        request(packet, listener);
    }

    public void addToEditorsChoice(long paintId) throws GameException {
        Packet packet = create(RpcCommand.setEditorsChoice);
        // call blocks for at most ten seconds. A server error arrives as the GameException built
        // by checkReply.
        packet.writeLong(paintId);
        call(packet);
    }

    public void removeFromEditorsChoice(long paintId) throws GameException {
        Packet packet = create(RpcCommand.removeEditorsChoice);
        // Same blocking path as addToEditorsChoice, with its own command.
        packet.writeLong(paintId);
        call(packet);
    }

    public void hacking(String name) {
        Packet packet = create(RpcCommand.hacking);
        // A null name is sent as an empty string.
        packet.writeString(name == null ? "" : name);
        post(packet);
    }

    public void getCheatEngines(RequestPacketListener listener) {
        send(create(RpcCommand.getCheatEngines), listener);
    }

    // ---------------------------------------------------------------------------------------
    // Events the server sends on its own (GameApp.onPacket)

    public void handleUpdateInfo(SettingsProto.Settings settings) {
        // Applied from a message that has already been parsed, so there is no checkReply here.
        // checkReply hands the same kind of message to the user session's handleUpdateInfo when an
        // error reply carries player state.
        player.readFrom(settings);
        player.markDirty();
    }

    /**
     * onNewMail: B(the mail). It joins the mailbox and the screens hear of it.
     */
    public void handleOnNewMail(Packet packet) throws GameException {
        // A flagged packet is the server's error and is thrown before any bytes are read as mail.
        checkReply(packet);
        try {
            // The mailbox gets the mail before the event posts. Since post dispatches
            // synchronously, handlers already find the mail in the mailbox.
            Mail mail = Mail.fromProto(MailProtos.MailProto.parseFrom(packet.readBytes()));
            player.getMailbox().addMail(mail);
            post(new PayloadHolder.SessionPayload(mail));
        } catch (InvalidProtocolBufferException e) {
            // Only protobuf parse failures are converted here, to PARSE_ERROR carrying the
            // parser's message.
            throw new GameException("PARSE_ERROR", e.getMessage());
        }
    }

    public void handleLoadMail(Packet packet) throws GameException {
        checkReply(packet);
        // Decodes the whole mailbox over the existing one. decodeChecked turns both parse errors
        // and runtime exceptions into PARSE_ERROR.
        decodeChecked(player.getMailbox(), packet.readBytes());
    }

    /**
     * onNewChatMessage: S room name, B(the message). Rooms the player has not loaded are skipped.
     */
    public void handleOnNewChatMessage(Packet packet) throws GameException {
        checkReply(packet);
        // The room name and message are read before the room check, so the packet is consumed even
        // when the message is dropped.
        String roomName = packet.readString();
        ChatMessage message = ChatMessage.fromBytes(packet.readBytes());
        RoomRegistry rooms = player.getChatRooms();
        // When the rooms are not loaded or the room is not among them, nothing is applied and no
        // event is posted.
        if (rooms.isLoaded() && rooms.hasRoom(roomName)) {
            // A ChatService is built around the player for each message. editMessage is the call
            // used for an incoming message here.
            new ChatService(player).editMessage(roomName, message);
            post(new ResourceRef(roomName, message));
        }
    }

    /**
     * onDeleteChatMessage: S room name, L message id.
     */
    public void handleOnDeleteChatMessage(Packet packet) throws GameException {
        checkReply(packet);
        String roomName = packet.readString();
        long messageId = packet.readLong();
        RoomRegistry rooms = player.getChatRooms();
        // The lookup runs only when the rooms are loaded and hold this room. Otherwise message
        // stays null and the deletion is skipped.
        ChatMessage message = rooms.isLoaded() && rooms.hasRoom(roomName) ? rooms.getMessage(roomName, messageId) : null;
        if (message != null) {
            new ChatService(player).deleteMessage(roomName, messageId);
            // The event carries the message as it was fetched before deleteMessage removed it from
            // the room.
            post(new TypedResourceRef(roomName, message));
        }
    }

    /**
     * onTournamentSchedule, onTournamentStart, onTournamentFinish: B(the tournament).
     */
    public void handleOnTournamentSchedule(Packet packet) throws GameException {
        checkReply(packet);
        // The three tournament handlers differ only in the TournamentController call and the
        // holder type they post. Each reads one bytes field.
        Tournament tournament = Tournament.fromBytes(packet.readBytes());
        new TournamentController(player).applyCreated(tournament);
        post(new TournamentHolder.RunningTournamentHolder(tournament));
    }

    public void handleOnTournamentStart(Packet packet) throws GameException {
        checkReply(packet);
        Tournament tournament = Tournament.fromBytes(packet.readBytes());
        // Start applies the tournament with applyUpdated and posts it in a
        // PendingTournamentHolder.
        new TournamentController(player).applyUpdated(tournament);
        post(new TournamentHolder.PendingTournamentHolder(tournament));
    }

    public void handleOnTournamentFinish(Packet packet) throws GameException {
        checkReply(packet);
        Tournament tournament = Tournament.fromBytes(packet.readBytes());
        // Finish applies it with applyLoaded and posts a ClosedTournamentHolder.
        new TournamentController(player).applyLoaded(tournament);
        post(new TournamentHolder.ClosedTournamentHolder(tournament));
    }

    /**
     * onTopPlaceChanged: B(the player's top, LeaderboardMessage).
     */
    public void handleOnTopPlaceChanged(Packet packet) throws GameException {
        checkReply(packet);
        // TopCache is built around the player for this one update; no event is posted.
        new TopCache(player).applyLeaderboard(Leaderboard.fromBytes(packet.readBytes()));
    }

    /**
     * onTopRatingChanged: B(a vinyl's id and new rating, RatingEntryMessage).
     */
    public void handleOnTopRatingChanged(Packet packet) throws GameException {
        checkReply(packet);
        // Starts as id -1 and rating 0. decodeChecked overwrites both from the bytes, and a parse
        // failure throws PARSE_ERROR before putRating runs.
        RatingEntry entry = new RatingEntry(-1, 0f);
        decodeChecked(entry, packet.readBytes());
        player.getVinylRatings().putRating(entry.getId(), entry.getRating());
    }

    /**
     * onLevelUp: B(the player at the new level), B(the level and its award, SettingsProto.Header).
     * The player is applied first: HubScreen shows a level-up once the player has reached it.
     */
    public void handleLevelUp(Packet packet) throws GameException {
        // applyPlayer runs checkReply first, so an error reply throws before the header is read.
        applyPlayer(packet);
        try {
            // The header is the second bytes field. It can only be parsed after applyPlayer has
            // consumed the player block; read first, it would parse the player bytes as a header.
            post(new LevelUpEvent(player, PlayerState.fromProto(SettingsProto.Header.parseFrom(packet.readBytes()))));
        } catch (InvalidProtocolBufferException e) {
            throw new GameException("PARSE_ERROR", e.getMessage());
        }
    }

    /**
     * onChatRace: B(the racer who took the player's chat challenge), I their race result.
     */
    public void handleOnChatRace(Packet packet) throws GameException {
        checkReply(packet);
        UserInfo racer = UserInfo.fromBytes(packet.readBytes());
        // The race result comes as an int code that RaceResult.fromCode maps.
        post(new NotificationData(racer, RaceResult.fromCode(packet.readInt())));
    }

    /**
     * onShutdown: I the minutes left before the server stops.
     */
    public void handleOnServerShutdown(Packet packet) throws GameException {
        checkReply(packet);
        // An empty body counts as 0 minutes rather than failing the read.
        post(new SlotIndex(packet.canReadInt() ? packet.readInt() : 0));
    }

    /**
     * onUpdateUserEvent, and onStockUpdateUserStore, onVinylRemoved, onVinylBought (a stock order
     * filled, a vinyl taken off or sold on the market): B(the player as it is now).
     */
    public void handleUpdateUserEvent(Packet packet) throws GameException {
        // These handlers only apply the leading player state. A packet with no int after
        // checkReply leaves the player unchanged and posts no event.
        applyPlayer(packet);
    }

    public void handleSetPlayerTop(Packet packet) throws GameException {
        applyPlayer(packet);
    }

    public void handleUnsharePaint(Packet packet) throws GameException {
        applyPlayer(packet);
    }

    public void handleSetMailTemplate(Packet packet) throws GameException {
        applyPlayer(packet);
    }

    /**
     * onNotificationEvent: B(ServerMessage).
     */
    public void handleOnNotificationEvent(Packet packet) throws GameException {
        checkReply(packet);
        byte[] message = packet.readBytes();
        // NotificationFactory gets the first try. When it returns null, a plain NotificationEvent
        // is decoded from the same bytes, so each packet posts exactly one event unless decoding
        // throws.
        NotificationEvent event = NotificationFactory.create(message);
        if (event == null) {
            event = new NotificationEvent();
            decodeChecked(event, message);
        }
        post(event);
    }

    /**
     * updateClan: [B(the player's clan)], nothing when the player has none.
     */
    public void handleUpdateClan(Packet packet) throws GameException {
        checkReply(packet);
        // canReadInt serves as the presence test for the optional clan block.
        Clan clan = packet.canReadInt() ? Clan.fromBytes(packet.readBytes()) : null;
        // Set even when null, which clears the client's clan. The update event posts only when
        // there is a clan.
        GameApp.getInstance().setClan(clan);
        if (clan != null) {
            post(new ClanUpdateEvent(clan));
        }
    }

    /**
     * inviteEvent: B(the clan that invites the player). The player is asked on the current screen;
     * yes accepts the invitation.
     */
    public void handleInviteEvent(Packet packet) throws GameException {
        checkReply(packet);
        final Clan clan = Clan.fromBytes(packet.readBytes());
        // The dialog goes on whatever screen is current when the packet arrives.
        final BaseStage stage = GameApp.getInstance().getScreen().getStage();
        // A yes/no dialog with the L_CLAN_INVITE text, titled with the inviting clan's name.
        final ConfirmDialog dialog = ConfirmDialog.createYesNo("L_CLAN_INVITE").setTitle(clan.getNames().getName());
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onPositive() {
                dialog.hide();
            }

            @Override
            public void onNegative() {
                dialog.hide();
                acceptInvitation(clan.getId(), new GuardedTask(stage));
            }
        });
        dialog.showOnStage(stage);
    }

    /**
     * acceptInvitation reply: the clan the player joined.
     */
    public void acceptInvitation(long clanId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.acceptInvitation);
        packet.writeLong(clanId);
        // relay sets the joined clan from the reply's first bytes field on the render thread
        // before the listener runs. A flagged reply skips setClan.
        send(packet, relay(listener, reply -> GameApp.getInstance().setClan(Clan.fromBytes(reply.readBytes()))));
    }

    /**
     * inviteEventAnswer: the invited player answered; [B(the clan as it is now)].
     */
    public void handleInviteEventAnswer(Packet packet) throws GameException {
        // Same optional-clan layout as updateClan, so the answer is applied exactly the same way.
        handleUpdateClan(packet);
    }

    /**
     * onSelectRegion: I the region the player's clan selected.
     */
    public void handleOnSelectRegion(Packet packet) throws GameException {
        checkReply(packet);
        // Posts the region as an int; the stored clan is left untouched.
        post(new UpdateRegionEvent(packet.readInt()));
    }

    /**
     * requestRatingActivity: the server asks the player to rate the game in the store.
     */
    public void handleRequestRatingActivity(Packet packet) throws GameException {
        checkReply(packet);
        // Handed to the platform API with no data from the packet.
        GameApp.getInstance().getPlatformApi().getFriends().onDone();
    }

    /**
     * onOnlineRaceEvent: B(RaceEventProto).
     */
    public void handleOnOnlineRaceEvent(Packet packet) throws GameException {
        checkReply(packet);
        // The whole body is one bytes field, parsed by OnlineRaceEvent.parse and posted.
        post(OnlineRaceEvent.parse(packet.readBytes()));
    }

    /**
     * lobbySendAward: B(OnlineRaceAwardProto).
     */
    public void handleLobbySendAward(Packet packet) throws GameException {
        checkReply(packet);
        // The award is parsed and posted; the player is not changed here.
        post(OnlineRaceAward.fromBytes(packet.readBytes()));
    }

    /**
     * settingEvent: B(the game setting a staff member wrote, AttributeProto).
     */
    public void handleSettingEvent(Packet packet) throws GameException {
        checkReply(packet);
        // parseOrNull gives null for bytes it cannot read, and then nothing is cached.
        Attribute setting = Attribute.parseOrNull(packet.readBytes());
        if (setting != null) {
            SettingsCache.putSetting(setting);
        }
    }

    /**
     * leaveClan and deleteFromClanEvent: the id of the clan the player left. A kick
     * (deleteFromClanEvent) posts ClanStage's kicked event; the player's own leave does not.
     */
    public void handleDeleteFromClan(Packet packet) throws GameException {
        checkReply(packet);
        long clanId = packet.readLong();
        Clan clan = GameApp.getInstance().getClan();
        // Only the clan the client holds is cleared. A packet naming another clan id leaves it as
        // it is.
        if (clan != null && clan.getId() == clanId) {
            GameApp.getInstance().setClan(null);
            // The method id separates the kick event from the player's own leave, since both
            // arrive at this reader.
            if (packet.getMethodId() == RpcCommand.deleteFromClanEvent.getId()) {
                post(new Interval(0, 0));
            }
        }
    }

    /**
     * Asks for the player's clan again and keeps what the server answers.
     */
    public void refreshClanState() {
        Packet packet = create(RpcCommand.getClan);
        // Asks by this player's own id. With a null target, relay releases the reply itself unless
        // it is pooled.
        packet.writeLong(player.getId());
        // No int left means the player has no clan, and the stored clan is cleared.
        send(packet, relay(null, reply -> GameApp.getInstance().setClan(reply.canReadInt() ? Clan.fromBytes(reply.readBytes()) : null)));
    }

    // ---------------------------------------------------------------------------------------
    // Mail

    public void deleteMail(long mailId) throws GameException {
        Packet packet = create(RpcCommand.deleteMail);
        // The local mailbox changes only after call returns without error, so a failed or
        // timed-out delete leaves it untouched.
        packet.writeLong(mailId);
        call(packet);
        new MailService(player).deleteMail(mailId);
    }

    public void sendMailOpened(long mailId) throws GameException {
        Packet packet = create(RpcCommand.readMail);
        packet.writeLong(mailId);
        // Same order as deleteMail: the server accepts first, then MailService marks the mail
        // opened.
        call(packet);
        new MailService(player).openMail(mailId);
    }

    public void sendReadAll() throws GameException {
        call(create(RpcCommand.readAllMails));
        // Runs only after the server accepted readAllMails; claimAllAttachments is passed null
        // here.
        new MailService(player).claimAllAttachments(null);
    }

    public void sendDeleteRead() throws GameException {
        call(create(RpcCommand.deleteReadedMails));
        // After the server deletes read mails, listMailIds is called on the local mail service.
        new MailService(player).listMailIds();
    }

    /**
     * Asks the server to check the player's pending state (mails, season rewards) and answer with
     * the player's state; processPacket and processResponse apply it.
     */
    public void sendRequest(RequestPacketListener listener) {
        // Plain send with no arguments; the client's result is ignored.
        send(create(RpcCommand.check), listener);
    }

    /**
     * Sends a request by its raw method id and no arguments.
     */
    public void sendRequest(int methodId, RequestPacketListener listener) {
        // Bypasses RpcCommand, so any id the factory accepts can be sent, with an empty body.
        send(factory.createWithMethodId(methodId), listener);
    }

    // ---------------------------------------------------------------------------------------
    // Replies relayed to the caller's listener after the player was updated

    private interface ReplyAction {
        /**
         * May throw anything. relay catches and prints it so the caller's listener still runs.
         */
        void apply(Packet reply) throws Exception;
    }

    /**
     * Wraps the caller's listener: on the render thread, a reply without flags is first applied by
     * the action, then the caller's listener reads the same reply from its start.
     */
    private static RequestPacketListener relay(final RequestPacketListener target, final ReplyAction action) {
        return new RequestPacketListener() {
            @Override
            public boolean shouldRelease() {
                // Answers false to shouldRelease. The runnable below releases the reply itself
                // when no listener takes it.
                return false;
            }

            @Override
            public void execute(final Packet reply) {
                // All work moves to the render thread through postRunnable, so player or clan
                // changes and the caller's handling happen on the thread that draws the screens.
                Gdx.app.postRunnable(() -> {
                    // Flagged replies skip the action and leave state untouched. The caller's
                    // listener still gets them and sees the error.
                    if (reply.hasNoFlags()) {
                        try {
                            action.apply(reply);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Without a target, the reply is released here unless it is pooled. With a
                    // target, what happens to the packet next is left to the target.
                    if (target != null) {
                        target.handle(reply);
                    } else if (!reply.isPooled()) {
                        reply.release();
                    }
                });
            }
        };
    }

    private RequestPacketListener applyingPlayer(RequestPacketListener target) {
        // Applies the leading player block when there is one. Parse failures thrown by
        // applyPlayerProto are caught and printed by relay.
        return relay(target, reply -> applyPlayerProto(reply));
    }

    // ---------------------------------------------------------------------------------------
    // Contracts, bonuses and tasks

    public void refreshContract(int contractId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getContract);
        packet.writeInt(contractId);
        send(packet, listener);
    }

    public Contract parseContract(Packet packet) throws InvalidProtocolBufferException {
        // No checkReply here, so a flagged reply would be parsed as contract bytes.
        return new Contract(Stripe.Reference.parseFrom(packet.readBytes()));
    }

    public void changeContractTask(int contractId, int taskCode, RequestPacketListener listener) {
        // Contract id first, then the code of the task to switch to.
        Packet packet = create(RpcCommand.changeTask);
        packet.writeInt(contractId);
        packet.writeInt(taskCode);
        send(packet, listener);
    }

    public ContractObjective parseContractTask(Packet packet) throws InvalidProtocolBufferException {
        return new ContractObjective(Stripe.ObjectiveProto.parseFrom(packet.readBytes()));
    }

    public void claimDailyBonus(int contractId, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.consumeContractReward);
        // consumeContractReward and consumeContractPremiumReward share this one-int layout;
        // request throws DISCONNECTED on a refused send.
        packet.writeInt(contractId);
        request(packet, listener);
    }

    public void claimWeeklyBonus(int contractId, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.consumeContractPremiumReward);
        packet.writeInt(contractId);
        request(packet, listener);
    }

    public void claimTaskReward(int contractId, int slot, RequestPacketListener listener) throws GameException {
        // Contract id, then the slot of the task whose reward is claimed.
        Packet packet = create(RpcCommand.giveRewardForGameTasks);
        packet.writeInt(contractId);
        packet.writeInt(slot);
        request(packet, listener);
    }

    public void claimDailyBonus(RequestPacketListener listener) throws GameException {
        // Overload with no contract: the packet is the method id alone.
        request(create(RpcCommand.completeCurrentDailyq), listener);
    }

    /**
     * The player state, then the reward of the claimed day when it has one.
     */
    public SessionState readDailyBonusResult(Packet packet) throws GameException {
        applyPlayer(packet);
        // No reward block gives null, but the player state has already been applied.
        if (!packet.canReadInt()) {
            return null;
        }
        SessionState reward = new SessionState();
        decodeChecked(reward, packet.readBytes());
        return reward;
    }

    /**
     * Asks for the player's state again (getUser); the listener gets the reply after it was applied.
     */
    public void requestUserUpdate(RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getUser);
        // getUser by this player's id. applyingPlayer applies the state before the listener runs.
        packet.writeLong(player.getId());
        send(packet, applyingPlayer(listener));
    }

    public void claimTask(GameTask task) throws GameException {
        Packet packet = create(RpcCommand.giveGameTaskReward);
        packet.writeInt(task.getTaskId());
        // callAndApply waits for the reply, throws server errors, then applies the player state
        // the reply leads with.
        callAndApply(packet);
    }

    public void claimTasks(Array<GameTask> tasks) throws GameException {
        Packet packet = create(RpcCommand.giveAllAutoReward);
        // Count, then ids. Example: three tasks with ids 5, 7 and 9 are sent as 3, 5, 7, 9.
        packet.writeInt(tasks.size);
        for (GameTask task : tasks) {
            packet.writeInt(task.getTaskId());
        }
        callAndApply(packet);
    }

    public void claimTaskList(TaskList tasks) throws GameException {
        callAndApply(create(RpcCommand.giveMoneyAllCompletedReward));
        // Local tasks are marked completed only after the server accepted; an error leaves them as
        // they were.
        tasks.markCompleted();
    }

    /**
     * Opens the loot box on the server; the stage's overlay is hidden when the reply arrives and
     * an error is shown on the stage.
     */
    public void openLootBox(int lootBoxId, HubScreen stage) {
        // The single-box overload asks for a count of 1.
        openLootBox(lootBoxId, 1, stage);
    }

    /**
     * Opens count loot boxes of the stack (the inventory's OPEN, ItemCountSlot). The reply is the
     * player, then what came out of the boxes, which the stage reveals (LootBoxScreen).
     */
    public void openLootBox(int lootBoxId, int count, HubScreen stage) {
        Packet packet = create(RpcCommand.openLootBox);
        // Box id, then how many to open.
        packet.writeInt(lootBoxId);
        packet.writeInt(count);
        send(packet, applyingPlayer(new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet reply) throws GameException {
                // owner is the stage the GuardedTask was built with; its overlay is hidden before
                // the reply is read further.
                owner.hideOverlay();
                // the player, applied already, then what came out
                reply.readBytes();
                SessionState result = new SessionState();
                // The opened contents are the second bytes field, decoded into a new SessionState.
                // A parse failure throws PARSE_ERROR out of onSuccess.
                decodeChecked(result, reply.readBytes());
                // The box is rebuilt as an IT_LOOTBOX item with the same id, so the stage can show
                // it together with what came out.
                stage.showLootBox(ItemFactory.createNew(ItemTypes.ItemType.IT_LOOTBOX, lootBoxId), result);
            }
        }));
    }

    public void claimLevelUp() throws GameException {
        // onLevelUp with no arguments, applied like every callAndApply request.
        callAndApply(create(RpcCommand.onLevelUp));
    }

    /**
     * The version the player is raised to is the client's (PlayerActions.upgradeVersion takes the new one).
     */
    public void claimNewVersionReward() throws GameException {
        Packet packet = create(RpcCommand.updateUserVersion);
        packet.writeInt(BuildConfig.defaultSkin.getValue());
        callAndApply(packet);
    }

    /**
     * I the tier's index / P: the player at that tier with its reward (QualificationService's rule).
     */
    public void changeQualification(Qualification qualification) throws GameException {
        Packet packet = create(RpcCommand.changeQualification);
        // Only the tier's index goes to the server.
        packet.writeInt(qualification.getIndex());
        callAndApply(packet);
    }

    /**
     * The rename's price is checked as the game's rule takes it (PlayerActions.renameCar) before the
     * server is asked, which takes the same.
     */
    public void changeName(String name) throws GameException {
        new PlayerActions(player).renameCar(name);
        Packet packet = create(RpcCommand.updateUserName);
        packet.writeString(name);
        callAndApply(packet);
    }

    public void applyEnergyPurchase() throws GameException {
        // refuel with no arguments; the reply's player state is applied once the call returns.
        callAndApply(create(RpcCommand.refuel));
    }

    public boolean isUnlocked(Qualification qualification) {
        // Local check through QualificationService; no request is sent.
        return new QualificationService(player).canChangeQualification(qualification);
    }

    public boolean isCarOwned(int carId) {
        // Local check against the player's car ids; nothing is sent.
        return player.getCarIds().contains(carId);
    }

    // ---------------------------------------------------------------------------------------
    // Championship and tops

    public PaintStore getLeagueData(ChampSeason season) {
        // Read from ConfigIndexSet's mappings by season; nothing is sent.
        return ConfigIndexSet.allMappings().get(season);
    }

    public long getTopTimeLeft() {
        // Clamped at 0, so a passed period end gives 0 rather than a negative value. Example: end
        // 5000, now 7000 gives 0; end 9000, now 7000 gives 2000.
        return Math.max(0L, ResetSchedule.periodEndMillis(ResetSchedule.activePeriod()) - Clock.now());
    }

    public void requestSeasonTimeLeft(ChampSeason season, final Callbacks.ValueCallback<Long> callback, BaseStage stage) {
        Packet packet = create(RpcCommand.getSeasonEnd);
        // The season travels as its protobuf in one bytes field.
        packet.writeBytes(season.toProto().toByteArray());
        send(packet, new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet reply) {
                // The reply is a single long, handed straight to the callback.
                callback.accept(reply.readLong());
            }
        });
    }

    public void requestTop(TopRequest request, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.updateTop);
        // The top request travels as one protobuf bytes field; the reply goes unread to the
        // listener.
        packet.writeBytes(request.toProto().toByteArray());
        send(packet, listener);
    }

    public void startRaceWithTop(TopRequest request, long userId, final ChatDialogs.ChatDialogData data) {
        Packet packet = create(RpcCommand.startRaceWithTop);
        packet.writeBytes(request.toProto().toByteArray());
        packet.writeLong(userId);
        // The overlay is shown before sending, and onSuccess hides it again.
        data.getStage().showOverlay(null);
        send(packet, applyingPlayer(new GuardedTask(data.getStage()) {
            @Override
            public void finish(Packet reply) {
                // super.finish runs first, then the stage gets the same reply through
                // handleLoadedPack.
                super.finish(reply);
                owner.handleLoadedPack(reply);
            }

            @Override
            public void onSuccess(Packet reply) {
                owner.hideOverlay();
            }
        }));
    }

    /**
     * Finishes the championship season (obtainChampionshipRewards) is not asked here: see
     * sendRequest. The contests of the championship are asked for here.
     */
    public void requestChampionshipContests(RequestPacketListener listener) {
        // updateChampionshipEnemies with no arguments.
        send(create(RpcCommand.updateChampionshipEnemies), listener);
    }

    public ContestList readChampionshipContests(Packet packet) throws GameException {
        ContestList contests = ContestList.fromBytes(packet.readBytes());
        // The contests read are also stored on the player through setEquipment before being
        // returned.
        player.setEquipment(contests);
        return contests;
    }

    // ---------------------------------------------------------------------------------------
    // Races

    public void updateEnemies(RequestPacketListener listener) {
        send(create(RpcCommand.updateEnemies), listener);
    }

    public ContestList parseEnemies(Packet packet) throws InvalidProtocolBufferException, GameException {
        // Reads without checkReply, unlike parseContests, so flags are not checked here.
        return ContestList.fromBytes(packet.readBytes());
    }

    /**
     * The reply carries the point contests as a list and as a group: parseContests reads the
     * first block, parseContestGroup the second.
     */
    public void requestContests(RequestPacketListener listener) {
        // No arguments. The reply carries two blocks, so both readers can run on the same packet.
        send(create(RpcCommand.updatePointsEnemies), listener);
    }

    public ContestList parseContests(Packet packet) throws GameException {
        checkReply(packet);
        return ContestList.fromBytes(packet.readBytes());
    }

    public ContestGroup parseContestGroup(Packet packet) throws InvalidProtocolBufferException, GameException {
        checkReply(packet);
        // Skips the first block, the contest list, to reach the group that follows it.
        packet.readBytes();
        return ContestGroup.fromBytes(packet.readBytes());
    }

    public void sendRaceStart(RaceStartParams params, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.createRace);
        // The start parameters go as one protobuf field. request throws DISCONNECTED on a refused
        // send.
        packet.writeBytes(params.toProto().toByteArray());
        request(packet, listener);
    }

    /**
     * createRace reply: the player state, the race's secret and nonce, whether the race runs
     * online, the track, the player's statistics of the race type (the HUD's best and previous run),
     * then the opponent's contest when there is one.
     */
    public SessionData readSession(RaceStartParams params, Packet packet) throws GameException {
        applyPlayer(packet);
        // Read order must match the reply: player, secret, nonce, online flag, track, statistics,
        // then an optional opponent.
        byte[] secret = packet.readBytes();
        byte[] nonce = packet.readBytes();
        // Any non-zero int means the race runs online.
        boolean connected = packet.readInt() != 0;
        CarSnapshot track = CarSnapshot.fromBytes(packet.readBytes());
        RaceStatisticsPair records = RaceStatisticsPair.fromBytes(packet.readBytes());
        // With no int left there is no opponent, and null is passed on.
        Contest opponent = packet.canReadInt() ? Contest.fromBytes(packet.readBytes()) : null;
        // The active car is taken after the player state was applied, so it reflects the garage as
        // this reply left it.
        Car car = player.getGarage().getActiveCar();
        return new SessionData(params, track, car, opponent, secret, nonce, records, connected);
    }

    public void getRaceAward(RaceResultParams params, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.getRaceAward);
        packet.writeBytes(params.toProto().toByteArray());
        request(packet, listener);
    }

    public OfflineRaceAward handleGetRaceAwardResult(RaceResultParams params, Packet packet) throws GameException {
        applyPlayer(packet);
        OfflineRaceAward award = OfflineRaceAward.fromBytes(packet.readBytes());
        // A null from fromBytes becomes PARSE_ERROR with no arguments.
        if (award == null) {
            throw new GameException("PARSE_ERROR");
        }
        return award;
    }

    public void brakeRace() throws GameException {
        // brakeRace with no arguments; the reply's player state is applied.
        callAndApply(create(RpcCommand.brakeRace));
    }

    public void buyRevengeRace(RequestPacketListener listener) {
        send(create(RpcCommand.buyRevengeRace), listener);
    }

    public void requestRace(RaceType type, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.lobbyFind);
        // The race type is sent by its enum name; a null type becomes an empty string through
        // nameOf.
        packet.writeString(nameOf(type));
        send(packet, listener);
    }

    public void searchRace(RaceType type) {
        Packet packet = create(RpcCommand.lobbyFind);
        packet.writeString(nameOf(type));
        // Same packet as requestRace, but posted, so no reply is read.
        post(packet);
    }

    /**
     * lobbyFind reply: 1 when the search was started.
     */
    public boolean checkResponse(Packet packet) {
        // Short-circuits: a flagged reply or an empty body gives false without reading anything.
        return packet.hasNoFlags() && packet.canReadInt() && packet.readInt() == 1;
    }

    public void joinLobby(long lobbyId) {
        Packet packet = create(RpcCommand.lobbyJoin);
        // Lobby id, posted with no listener.
        packet.writeLong(lobbyId);
        post(packet);
    }

    public void cancelLobby(long lobbyId) {
        Packet packet = create(RpcCommand.exitLobby);
        // exitLobby with the lobby id, posted with no listener.
        packet.writeLong(lobbyId);
        post(packet);
    }

    public void registerInTournament(long tournamentId, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.registerInTournament);
        // Tournament id, sent with request so a refused send throws.
        packet.writeLong(tournamentId);
        request(packet, listener);
    }

    public void loadTournamentTop(long tournamentId, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.loadTournamentTop);
        packet.writeLong(tournamentId);
        request(packet, listener);
    }

    public List<TournamentEntry> handleGetNumbersList(Packet packet) throws GameException {
        // Count, then one entry per block. One bad block throws PARSE_ERROR for the whole list.
        checkReply(packet);
        List<TournamentEntry> entries = new ArrayList<>();
        for (byte[] block : readBlocks(packet)) {
            try {
                entries.add(TournamentEntry.fromProto(TournamentEntryMessage.parseFrom(block)));
            } catch (InvalidProtocolBufferException e) {
                throw new GameException("PARSE_ERROR", e.getMessage());
            }
        }
        return entries;
    }

    public void getTournamentEnemy(long tournamentId, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.getTournamentEnemy);
        packet.writeLong(tournamentId);
        request(packet, listener);
    }

    /**
     * getTournamentEnemy reply: the opponent's contest, or nothing when the player leads.
     */
    public Contest handleGetTournamentEnemy(long tournamentId, Packet packet) throws GameException {
        checkReply(packet);
        // canReadInt is the presence test; with no block left the result is null.
        return packet.canReadInt() ? Contest.fromBytes(packet.readBytes()) : null;
    }

    public void onlineLoadCarPredictor(long carId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.onlineLoadCarPredictor);
        // The car id as a long, with a plain send.
        packet.writeLong(carId);
        send(packet, listener);
    }

    public void saveRaceSnapshots(RaceRequest request) {
        Packet packet = create(RpcCommand.saveRaceSnapshots);
        // The request's built protobuf in one bytes field, posted with no listener.
        packet.writeBytes(request.build().toByteArray());
        post(packet);
    }

    public Endpoint getEndpoint() {
        if (endpoint == null) {
            // A WorldEndpoint is built around this controller and then reused on later calls.
            endpoint = new WorldEndpoint(this);
        }
        return endpoint;
    }

    // ---------------------------------------------------------------------------------------
    // Dyno and tuning

    public void requestDynoTest(long carId, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.startDynoTest);
        packet.writeLong(carId);
        request(packet, listener);
    }

    /**
     * startDynoTest reply: 1 when the car may go onto the rollers.
     */
    public boolean isSuccessful(Packet packet) {
        // Same rule as checkResponse: flagged or empty replies give false, and only a 1 gives
        // true.
        return packet.hasNoFlags() && packet.canReadInt() && packet.readInt() == 1;
    }

    public void savePowerCurve(PowerCurve curve, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.saveDynoTest);
        // The curve goes as its protobuf with a plain send; the client's result is not checked.
        packet.writeBytes(curve.toProto().toByteArray());
        send(packet, listener);
    }

    private void saveCar(RpcCommand command, Car car) throws GameException {
        Packet packet = create(command);
        // Car id, then the car's current tune as protobuf. The four tune methods share this and
        // differ only in command.
        packet.writeLong(car.getId());
        packet.writeBytes(car.getTune().toProto().toByteArray());
        callAndApply(packet);
    }

    public void saveSuspensionTune(Car car) throws GameException {
        saveCar(RpcCommand.saveSuspension, car);
    }

    public void saveTiresTune(Car car) throws GameException {
        saveCar(RpcCommand.saveTires, car);
    }

    public void saveTransmissionTune(Car car) throws GameException {
        saveCar(RpcCommand.saveTransmission, car);
    }

    public void saveVehicle(Car car) throws GameException {
        saveCar(RpcCommand.configUpgrades, car);
    }

    public void upgradeEnginePart(long carId, CarEngine.PartType type) throws GameException {
        Packet packet = create(RpcCommand.upgradeEngine);
        // Car id, then the part type by enum name, with an empty string for null.
        packet.writeLong(carId);
        packet.writeString(nameOf(type));
        callAndApply(packet);
    }

    // ---------------------------------------------------------------------------------------
    // Clan

    public void payPenalty(RequestPacketListener listener) {
        // payPenalty with no arguments; the state is applied before the listener runs.
        send(create(RpcCommand.payPenalty), applyingPlayer(listener));
    }

    public void joinClan(ClanNames names, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.createClan);
        packet.writeBytes(names.toProto().toByteArray());
        // The reply's first bytes field is the new clan, set before the listener sees the reply.
        send(packet, relay(listener, reply -> GameApp.getInstance().setClan(Clan.fromBytes(reply.readBytes()))));
    }

    public Clan parseClan(Packet packet) {
        // canReadInt is the presence test; null when no clan block follows.
        return packet.canReadInt() ? Clan.fromBytes(packet.readBytes()) : null;
    }

    public void requestClan(long userId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getClan);
        packet.writeLong(userId);
        send(packet, listener);
    }

    /**
     * getClan reply: the player's clan, or nothing when the player has none.
     */
    public Clan parseClanInfo(Packet packet) {
        Clan clan = parseClan(packet);
        // Stores what was parsed, null included, so a reply without a clan clears the local one.
        GameApp.getInstance().setClan(clan);
        return clan;
    }

    public void loadStats(RequestPacketListener listener) {
        send(create(RpcCommand.loadClanStatistic), listener);
    }

    public void buyUpgrade(FlagType flag, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.buyClanUpgrade);
        // The upgrade is named by its flag code.
        packet.writeInt(flag.getCode());
        send(packet, relay(listener, reply -> GameApp.getInstance().setClan(Clan.fromBytes(reply.readBytes()))));
    }

    public void deleteClan(long clanId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.deleteClan);
        packet.writeLong(clanId);
        send(packet, listener);
    }

    /**
     * deleteClan reply: 1 when the clan was deleted.
     */
    public boolean isDeleted(Packet packet) {
        // No int gives false, and so does any value other than 1; in both cases the clan is kept.
        boolean deleted = packet.canReadInt() && packet.readInt() == 1;
        if (deleted) {
            GameApp.getInstance().setClan(null);
        }
        return deleted;
    }

    public void kickMember(long userId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.deleteFromClan);
        packet.writeLong(userId);
        // deleteFromClan with the member's user id. The reply's clan replaces the local one on
        // success.
        send(packet, relay(listener, reply -> GameApp.getInstance().setClan(Clan.fromBytes(reply.readBytes()))));
    }

    public void donateToClan(Wallet amount, long clanId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.donateToClan);
        // The clan id is written before the amount, opposite to the parameter order.
        packet.writeLong(clanId);
        packet.writeBytes(amount.toProto().toByteArray());
        send(packet, listener);
    }

    /**
     * donateToClan reply: the player state, then the clan with its new bank.
     */
    public void onDonated(Packet packet) {
        try {
            // Player state first, then an optional clan. A parse error becomes
            // IllegalStateException, since this method declares no checked exception.
            applyPlayerProto(packet);
            if (packet.canReadInt()) {
                GameApp.getInstance().setClan(Clan.fromBytes(packet.readBytes()));
            }
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    public void leaveClan(RequestPacketListener listener) {
        send(create(RpcCommand.leaveClan), listener);
    }

    /**
     * leaveClan reply: 1 when the player left.
     */
    public boolean isLeft(Packet packet) {
        // Same rule as isDeleted: only a 1 clears the clan and returns true.
        boolean left = packet.canReadInt() && packet.readInt() == 1;
        if (left) {
            GameApp.getInstance().setClan(null);
        }
        return left;
    }

    public void setupCarToGarage(RequestPacketListener listener) {
        Packet packet = create(RpcCommand.setupCarToGarage);
        // Sends the id of the garage's active car; the listener runs after the state is applied.
        packet.writeLong(player.getGarage().getActiveCarId());
        send(packet, applyingPlayer(listener));
    }

    public void requestLog(RequestPacketListener listener) {
        send(create(RpcCommand.getClanLog), listener);
    }

    public List<GuildEvent> parseEvents(Packet packet) {
        List<GuildEvent> events = new ArrayList<>();
        for (byte[] block : readBlocks(packet)) {
            // No int left gives an empty list.
            events.add(GuildEvent.fromBytes(block));
        }
        return events;
    }

    public void requestStatistics(long clanId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getClanStatsData);
        packet.writeLong(clanId);
        send(packet, listener);
    }

    public List<GuildSummary> parseSummaries(Packet packet) {
        List<GuildSummary> summaries = new ArrayList<>();
        for (byte[] block : readBlocks(packet)) {
            summaries.add(GuildSummary.fromBytes(block));
        }
        return summaries;
    }

    public void updateClanInfo(String name, String description, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.updateClanInfo);
        // Name, then description, both passed without a null check.
        packet.writeString(name);
        packet.writeString(description);
        send(packet, relay(listener, reply -> GameApp.getInstance().setClan(Clan.fromBytes(reply.readBytes()))));
    }

    public void updateMemberType(long memberId, int rank, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.updateClanMemberType);
        packet.writeLong(memberId);
        // Member id, then the new rank as an int.
        packet.writeInt(rank);
        send(packet, relay(listener, reply -> GameApp.getInstance().setClan(Clan.fromBytes(reply.readBytes()))));
    }

    public void inviteToClan(long userId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.inviteToClan);
        // User id of the invited player, with a plain send.
        packet.writeLong(userId);
        send(packet, listener);
    }

    /**
     * Asks for the members of the player's clan (previewClan); readMembers reads the reply.
     */
    public void addHandler(RequestPacketListener listener) {
        Packet packet = create(RpcCommand.previewClan);
        Clan clan = GameApp.getInstance().getClan();
        // With no clan stored, -1 is sent as the clan id.
        packet.writeLong(clan != null ? clan.getId() : -1L);
        send(packet, listener);
    }

    public Array<MemberState> readMembers(Packet packet) {
        Array<MemberState> members = new Array<>();
        for (byte[] block : readBlocks(packet)) {
            // One MemberState per block; no int left gives an empty array.
            members.add(MemberState.fromBytes(block));
        }
        return members;
    }

    public void requestRegionData(RequestPacketListener listener) {
        send(create(RpcCommand.getRegionsInfo), listener);
    }

    public void getRegionTop(int regionId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getRegionTop);
        // The region id; handleGetRegionTop reads the roster blocks.
        packet.writeInt(regionId);
        send(packet, listener);
    }

    public List<MemberRoster> handleGetRegionTop(Packet packet) {
        List<MemberRoster> rosters = new ArrayList<>();
        for (byte[] block : readBlocks(packet)) {
            rosters.add(MemberRoster.fromBytes(block));
        }
        return rosters;
    }

    public void getClanTop(RequestPacketListener listener) {
        send(create(RpcCommand.getClanTop), listener);
    }

    public void selectRegion(int regionId, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.selectRegion);
        packet.writeInt(regionId);
        // A refused send throws, and a reply without flags sets the clan before the listener runs.
        request(packet, relay(listener, reply -> GameApp.getInstance().setClan(Clan.fromBytes(reply.readBytes()))));
    }

    // ---------------------------------------------------------------------------------------
    // Garage, cars and parts

    public CarGarage getCarManager() {
        return player.getGarage();
    }

    public void selectCar(long carId) throws GameException {
        Packet packet = create(RpcCommand.selectCar);
        packet.writeLong(carId);
        // The server must accept first; a thrown error leaves the local active car as it was.
        callAndApply(packet);
        // Runs after applyPlayer, so this setActiveCar is the last word on the local active car.
        player.getGarage().setActiveCar(carId);
    }

    public void sellCar(long carId) throws GameException {
        Packet packet = create(RpcCommand.sellCar);
        packet.writeLong(carId);
        callAndApply(packet);
    }

    public void buyCar(int carId, int color, RequestPacketListener listener) throws GameException {
        // Car id, then color.
        Packet packet = create(RpcCommand.buyCar);
        packet.writeInt(carId);
        packet.writeInt(color);
        request(packet, listener);
    }

    public void chooseFirstCar(int carId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.chooseFirstCar);
        packet.writeInt(carId);
        send(packet, listener);
    }

    /**
     * The reply to the first ride (createFirstRide): the player state, then the id of the car.
     */
    public Car parseCar(Packet packet) {
        try {
            // A parse error becomes IllegalStateException.
            applyPlayerProto(packet);
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
        // The car id is read after the state and looked up in the garage that state just
        // refreshed.
        return player.getGarage().getCarsById().get(packet.readLong());
    }

    public void washCar(long carId, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.washCar);
        packet.writeLong(carId);
        request(packet, listener);
    }

    public void buyItem(int level, ItemTypes.ItemType type, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.buyItem);
        // The item type's protobuf number comes first, then the level, which is the opposite of
        // the parameter order.
        packet.writeInt(type.getNumber());
        packet.writeInt(level);
        request(packet, listener);
    }

    /**
     * buyItem and installMainSwapUpgrade reply: the player state, then the part as an item grant.
     */
    public PartUpgrade parseUpgrade(Packet packet) throws GameException {
        applyPlayer(packet);
        PartUpgrade upgrade = PartUpgrade.fromBytes(packet.readBytes());
        // A null from fromBytes becomes PARSE_ERROR.
        if (upgrade == null) {
            throw new GameException("PARSE_ERROR");
        }
        return upgrade;
    }

    public void installMainSwapUpgrade(ItemKey key, SlotType slot, boolean container, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.installMainSwapUpgrade);
        // Key as protobuf, slot by name, then the container flag as 1 or 0.
        packet.writeBytes(key.toProto().toByteArray());
        packet.writeString(nameOf(slot));
        writeFlag(packet, container);
        request(packet, listener);
    }

    public void installItem(long carId, ItemKey2 key, SlotType slot, BaseStage stage) throws GameException {
        Packet packet = create(RpcCommand.installUpgrade);
        // Car id, key protobuf, then slot name.
        packet.writeLong(carId);
        packet.writeBytes(key.toProto().toByteArray());
        packet.writeString(nameOf(slot));
        callAndApply(packet);
    }

    public void removeItem(long carId, SlotType slot) throws GameException {
        Packet packet = create(RpcCommand.uninstallUpgrade);
        packet.writeLong(carId);
        packet.writeString(nameOf(slot));
        callAndApply(packet);
    }

    public void assignItemToSlot(ItemKey2 key, SlotType slot) throws GameException {
        Packet packet = create(RpcCommand.installSwapUpgrade);
        // Uses the active car's id instead of a parameter.
        packet.writeLong(player.getGarage().getActiveCarId());
        packet.writeBytes(key.toProto().toByteArray());
        packet.writeString(nameOf(slot));
        callAndApply(packet);
    }

    public void sellStack(ItemKey2 key, int count) throws GameException {
        Packet packet = create(RpcCommand.sellItem);
        // Key, then how many of the stack to sell.
        packet.writeBytes(key.toProto().toByteArray());
        packet.writeInt(count);
        callAndApply(packet);
    }

    public void sendSelected(Array<ItemKey2> keys) {
        Packet packet = create(RpcCommand.sellItems);
        // Count, then each key's protobuf; the state is applied with no listener.
        packet.writeInt(keys.size);
        for (ItemKey2 key : keys) {
            packet.writeBytes(key.toProto().toByteArray());
        }
        send(packet, applyingPlayer(null));
    }

    public void useItems(ItemKey2 key, int count) {
        Packet packet = create(RpcCommand.consumeUserStore);
        // Key, then count; the reply's state is applied with no listener.
        packet.writeBytes(key.toProto().toByteArray());
        packet.writeInt(count);
        send(packet, applyingPlayer(null));
    }

    public BlueprintHolder getHolder(PartUpgrade upgrade) throws GameException {
        // A null upgrade throws UNKNOWN_UPGRADE. When no holder is found, a new holder of the
        // upgrade's level is returned, so the result is never null.
        if (upgrade == null) {
            throw new GameException("UNKNOWN_UPGRADE");
        }
        BlueprintHolder holder = player.getInventory().findByTypeAndLevel(ItemTypes.ItemType.IT_BLUEPRINT_GENERIC, upgrade.getLevel());
        return holder != null ? holder : new BlueprintHolder(upgrade.getLevel());
    }

    public BlueprintHolder getBlueprintFor(PartUpgrade upgrade) throws GameException {
        // Unlike getHolder, a missing holder throws NOT_ENOUGH_BLUEPRINTS with the level as its
        // argument.
        BlueprintHolder holder = player.getInventory().findByTypeAndLevel(ItemTypes.ItemType.IT_BLUEPRINT_GENERIC, upgrade.getLevel());
        if (holder == null) {
            throw new GameException("NOT_ENOUGH_BLUEPRINTS", upgrade.getLevel());
        }
        return holder;
    }

    public void buyBlueprint(long upgradeId, long entryId, int level, RequestPacketListener listener) throws GameException {
        // Upgrade id, entry id, then level.
        Packet packet = create(RpcCommand.assembleItems);
        packet.writeLong(upgradeId);
        packet.writeLong(entryId);
        packet.writeInt(level);
        request(packet, listener);
    }

    public void startCraft(int count, int upgradeId, int sourceCount, BaseItem[] items, boolean alternate, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.craftUpgrade);
        // Layout: count, upgrade id, source count, item count, one key per item, then the
        // alternate flag. Example: two items with alternate true end with 2, key1, key2, 1.
        packet.writeInt(count);
        packet.writeInt(upgradeId);
        packet.writeInt(sourceCount);
        packet.writeInt(items.length);
        for (BaseItem item : items) {
            packet.writeBytes(item.getKey().toProto().toByteArray());
        }
        writeFlag(packet, alternate);
        request(packet, listener);
    }

    /**
     * Marks the player's state as changed, so the screens showing it read it again.
     */
    public void savePlayer(Player user) {
        // Only marks the player; nothing is sent.
        user.markDirty();
    }

    /**
     * Sends the user's profile, with the avatar image when there is one, and marks this session's
     * user as changed (isDirty).
     */
    public void saveUser(UserInfo info, byte[] avatar) {
        Packet packet = create(RpcCommand.updateUserInfo);
        packet.writeBytes(info.toProto().toByteArray());
        // Avatar bytes are written only when present, so the packet has one bytes field or two.
        if (avatar != null) {
            packet.writeBytes(avatar);
        }
        post(packet);
        // Set right after the post, whatever the server later does with the packet.
        dirty = true;
    }

    /**
     * Whether this session has already saved the user's profile (saveUser with a UserInfo).
     */
    public boolean isDirty() {
        return dirty;
    }

    public void releaseSlot(int slot) {
        if (slot >= 0) {
            // Negative indexes are skipped, since BitSet.clear throws IndexOutOfBoundsException
            // for them.
            usedSlots.clear(slot);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Plates

    public void purchasePlate(long carId, Plate plate, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.buyNumber);
        // Car id, then the plate's protobuf.
        packet.writeLong(carId);
        packet.writeBytes(plate.toProto().toByteArray());
        request(packet, listener);
    }

    /**
     * buyNumber and registerCar reply: the player state, then the car's new plate.
     */
    public Plate readPlate(Packet packet) throws GameException {
        applyPlayer(packet);
        try {
            // A parse error becomes PARSE_ERROR with the parser's message.
            return new Plate(CarProto.Bounds.parseFrom(packet.readBytes()));
        } catch (InvalidProtocolBufferException e) {
            throw new GameException("PARSE_ERROR", e.getMessage());
        }
    }

    public void requestShopItems(PlateRegistry.Region region, List<Integer> levels, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.getNumbersShopForRegions);
        // Region name, then a count and that many levels.
        packet.writeString(nameOf(region));
        packet.writeInt(levels.size());
        for (Integer level : levels) {
            packet.writeInt(level);
        }
        request(packet, listener);
    }

    /**
     * getNumbersShopForRegions reply: a count of batches, each with its region, level and plate ids.
     */
    public List<AdBatch> readShopBatches(Packet packet) {
        List<AdBatch> batches = new ArrayList<>();
        // No int gives 0 batches and an empty list.
        int count = packet.canReadInt() ? packet.readInt() : 0;
        for (int i = 0; i < count; i++) {
            // Enum.valueOf throws IllegalArgumentException for a name that is not one of the
            // regions.
            PlateRegistry.Region region = PlateRegistry.Region.valueOf(packet.readString());
            int level = packet.readInt();
            // The array is sized by the count read. Example: region name, 3, 2, 10, 11 gives a
            // batch of level 3 with ids [10, 11].
            int[] ids = new int[packet.readInt()];
            for (int j = 0; j < ids.length; j++) {
                ids[j] = packet.readInt();
            }
            batches.add(new AdBatch(region, level, ids));
        }
        return batches;
    }

    public void registerCarNumber(long carId, PlateRegistry.Region region, int number, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.registerCar);
        packet.writeLong(carId);
        // Car id, region name, then the number as an int.
        packet.writeString(nameOf(region));
        packet.writeInt(number);
        request(packet, listener);
    }

    public Plate parseRegistrationResult(Packet packet, Car car) throws InvalidProtocolBufferException, GameException {
        applyPlayer(packet);
        // Same layout as readPlate, but a parse error escapes as InvalidProtocolBufferException
        // instead of PARSE_ERROR.
        return new Plate(CarProto.Bounds.parseFrom(packet.readBytes()));
    }

    public void swapPlates(long firstCarId, long secondCarId) throws GameException {
        Packet packet = create(RpcCommand.swapNumbers);
        // First car id, then second, each as a long.
        packet.writeLong(firstCarId);
        packet.writeLong(secondCarId);
        callAndApply(packet);
    }

    // ---------------------------------------------------------------------------------------
    // Bank and purchases

    public void purchaseBank(ExchangeItem item, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.exchange);
        // Only the item's slot is sent.
        packet.writeInt(item.getSlot());
        send(packet, listener);
    }

    public void requestBank(List ids, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getBank);
        // Count, then each id as its String.valueOf text, so numbers go as decimal strings and a
        // null element as "null".
        packet.writeInt(ids.size());
        for (Object id : ids) {
            packet.writeString(String.valueOf(id));
        }
        send(packet, listener);
    }

    public ShopCatalog parseBank(Packet packet) {
        // canReadInt is the presence test; null when no catalog follows.
        return packet.canReadInt() ? ShopCatalog.fromBytes(packet.readBytes()) : null;
    }

    public void requestPurchaseList(RequestPacketListener listener) {
        send(create(RpcCommand.getPurchaseList), listener);
    }

    public void checkTransaction(InappPurchase purchase, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.checkPurchaseStatus);
        // The purchase goes as its own bytes.
        packet.writeBytes(purchase.toByteArray());
        send(packet, listener);
    }

    public void verifyPurchase(InappPurchase purchase, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.inappPurchase);
        // Same body as checkTransaction, sent under inappPurchase.
        packet.writeBytes(purchase.toByteArray());
        send(packet, listener);
    }

    /**
     * inappPurchase reply: the player state, then the bought product.
     */
    public CarProfile parseCarProfile(Packet packet) throws GameException {
        applyPlayer(packet);
        // An optional product follows the state; null when absent.
        return packet.canReadInt() ? CarProfile.fromBytes(packet.readBytes()) : null;
    }

    public void runWebShopCheck(RequestPacketListener listener) {
        send(create(RpcCommand.canGetWebPaymentLink), listener);
    }

    public void requestEmailPurchase(String itemId, String email, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getWebPaymentLink);
        // Item id, then email.
        packet.writeString(itemId);
        packet.writeString(email);
        send(packet, listener);
    }

    public void requestTransactions(long cursor, int count, int page, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.loadWalletPage);
        // Cursor, page size, page number.
        packet.writeLong(cursor);
        packet.writeInt(count);
        packet.writeInt(page);
        send(packet, listener);
    }

    public void requestFilteredTransactions(long cursor, int count, TransactionFilter filter, long startTime, boolean hasMore, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.loadFilteredWallet);
        packet.writeLong(cursor);
        packet.writeInt(count);
        // A null filter is sent as a zero-length bytes field, keeping the fields after it in
        // place.
        packet.writeBytes(filter != null ? filter.toProto().toByteArray() : new byte[0]);
        packet.writeLong(startTime);
        // The hasMore flag goes as 1 or 0 after the start time.
        writeFlag(packet, hasMore);
        send(packet, listener);
    }

    public TransactionHistory loadHistory(Packet packet) throws InvalidProtocolBufferException, GameException {
        checkReply(packet);
        // After checkReply, the history is parsed as TransactionHistoryMessage.
        return TransactionHistory.fromProto(TransactionHistoryMessage.parseFrom(packet.readBytes()));
    }

    public void clearSession() {
        // deletePersonalData with no arguments, posted.
        post(create(RpcCommand.deletePersonalData));
    }

    // ---------------------------------------------------------------------------------------
    // Account linking and secret

    public void requestLinkingCode(RequestPacketListener listener) {
        send(create(RpcCommand.generateLinkingCode), listener);
    }

    public void submitLinkingCode(String code, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.linkByCode);
        // The code as entered, with no null handling.
        packet.writeString(code);
        send(packet, listener);
    }

    public void requestUnlink(EntryList.Entry entry, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.deleteLink);
        // The entry to drop goes as its protobuf.
        packet.writeBytes(entry.toProto().toByteArray());
        send(packet, listener);
    }

    public void requestLinkedAccounts(RequestPacketListener listener) {
        send(create(RpcCommand.getLinkedAccounts), listener);
    }

    public void requestAccountDeletionInfo(RequestPacketListener listener) {
        send(create(RpcCommand.isAccountLinked), listener);
    }

    public void requestTelegramLinkCode(RequestPacketListener listener) {
        send(create(RpcCommand.getTelegramRegistration), listener);
    }

    public void checkSecret(long userId, String secret, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.setClientSecret);
        // User id, then the secret string.
        packet.writeLong(userId);
        packet.writeString(secret);
        send(packet, listener);
    }

    public void sendSecretHash(String hash, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getAccountInfo);
        // getAccountInfo with the hash string as its only field.
        packet.writeString(hash);
        send(packet, listener);
    }

    // ---------------------------------------------------------------------------------------
    // Vinyl market

    public void requestVinyls(int ownerId, int page, FilterValueMap filter, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getMarketPage);
        // Owner id, page, then the filter's protobuf.
        packet.writeInt(ownerId);
        packet.writeInt(page);
        packet.writeBytes(filter.toProto().toByteArray());
        send(packet, listener);
    }

    public VinylMarketPage toMarketPage(Packet packet) {
        try {
            // A parse error becomes IllegalStateException.
            return new VinylMarketPage(VinylProtos.MarketPageProto.parseFrom(packet.readBytes()));
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    public void requestVinylMarket(RequestPacketListener listener) throws GameException {
        // No arguments; request throws on a refused send.
        request(create(RpcCommand.getVinylMarketBlock), listener);
    }

    public void requestFastRatingVinyls(int count, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getRandomVinyls);
        // How many vinyls to fetch for fast rating.
        packet.writeInt(count);
        send(packet, listener);
    }

    public VinylCatalog readFastRatingVinyls(Packet packet) {
        // No int gives null instead of a parse attempt.
        if (!packet.canReadInt()) {
            return null;
        }
        try {
            return new VinylCatalog(VinylProtos.SensorState.parseFrom(packet.readBytes()));
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * getRandomVinyl reply: the vinyl, then its paint.
     */
    public void requestNextVinyl(RequestPacketListener listener) {
        send(create(RpcCommand.getRandomVinyl), listener);
    }

    public VinylItem readVinylItem(Packet packet) {
        // Parses the next bytes field; readPaintItem reads the one after it.
        return VinylItem.parse(packet.readBytes());
    }

    public PaintItem readPaintItem(Packet packet) {
        return PaintItem.fromBytes(packet.readBytes());
    }

    public void rateVinyl(VinylItem vinyl, float rating) throws GameException {
        Packet packet = create(RpcCommand.rateVinyl);
        // The vinyl's paint id, then the rating as a float.
        packet.writeLong(vinyl.getPaintId());
        packet.writeFloat(rating);
        call(packet);
    }

    public void rateVinyl(VinylItem vinyl, int rating) throws GameException {
        // The int rating is widened to float, so 4 is sent as 4.0.
        rateVinyl(vinyl, (float) rating);
    }

    public void addFavorite(VinylItem vinyl) throws GameException {
        Packet packet = create(RpcCommand.addVinylToFavourites);
        // Vinyl overload: the paint id as a long, with state applied.
        packet.writeLong(vinyl.getPaintId());
        callAndApply(packet);
    }

    public void addFavorite(int slotNumber) throws GameException {
        // Slot overload: the slot number as an int.
        Packet packet = create(RpcCommand.addFavourites);
        packet.writeInt(slotNumber);
        callAndApply(packet);
    }

    public void removeFavorite(int slotNumber) throws GameException {
        Packet packet = create(RpcCommand.removeFavourites);
        packet.writeInt(slotNumber);
        callAndApply(packet);
    }

    public void removeFavorite(VinylItem vinyl) throws GameException {
        Packet packet = create(RpcCommand.removeVinylFromFavourites);
        packet.writeLong(vinyl.getPaintId());
        callAndApply(packet);
    }

    public void buyVinyl(long vinylId, Wallet price, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.buyVinyl);
        // Vinyl id, then the price's protobuf.
        packet.writeLong(vinylId);
        packet.writeBytes(price.toProto().toByteArray());
        request(packet, listener);
    }

    /**
     * buyVinyl reply: the player state, then 1 when the vinyl was bought.
     */
    public boolean readBuyResult(Packet packet) throws GameException {
        applyPlayer(packet);
        // State is applied first; anything other than 1, or no int, gives false.
        return packet.canReadInt() && packet.readInt() == 1;
    }

    public void revokeVinyl(long vinylId, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.revokeVinyl);
        packet.writeLong(vinylId);
        request(packet, listener);
    }

    public void sellVinyl(VinylEntry entry, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.sellVinyl);
        // The entry goes as its protobuf.
        packet.writeBytes(entry.toProto().toByteArray());
        request(packet, listener);
    }

    // ---------------------------------------------------------------------------------------
    // Paints

    public void requestPaints(RequestPacketListener listener) throws GameException {
        // No arguments; request throws on a refused send.
        request(create(RpcCommand.loadUserCarPaints), listener);
    }

    public void applyPaintsResponse(Packet packet) throws InvalidProtocolBufferException {
        // Raw decode with no checkReply; parse errors reach the caller as the checked exception.
        decode(player.getCarPaints(), packet.readBytes());
    }

    public void requestPaintData(long paintId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.loadPrivatePaint);
        packet.writeLong(paintId);
        send(packet, listener);
    }

    public void applyPaintTo(long paintId, long carId) throws GameException {
        Packet packet = create(RpcCommand.applyPaint);
        // Paint id first, then car id.
        packet.writeLong(paintId);
        packet.writeLong(carId);
        callAndApply(packet);
    }

    public void publishPaint(long paintId) throws GameException {
        Packet packet = create(RpcCommand.sharePaint);
        packet.writeLong(paintId);
        callAndApply(packet);
    }

    public void unpublishPaint(long paintId) throws GameException {
        Packet packet = create(RpcCommand.unSharePaint);
        packet.writeLong(paintId);
        callAndApply(packet);
    }

    public void deletePaint(long paintId) {
        Packet packet = create(RpcCommand.deletePaint);
        packet.writeLong(paintId);
        // State is applied from the reply; no listener.
        send(packet, applyingPlayer(null));
    }

    public void resetPaintCommand(long carId, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.saveCurrentPaint);
        packet.writeLong(carId);
        send(packet, listener);
    }

    public void resetPaint() throws GameException {
        Packet packet = create(RpcCommand.resetPaint);
        // Resets the paint of the active car.
        packet.writeLong(player.getGarage().getActiveCarId());
        callAndApply(packet);
    }

    public void savePaintColor(int slot, int paletteIndex) {
        Packet packet = create(RpcCommand.saveUserColor);
        // Slot, then palette index; state is applied with no listener.
        packet.writeInt(slot);
        packet.writeInt(paletteIndex);
        send(packet, applyingPlayer(null));
    }

    public void sendPaintHistory(long carId, PaintProto.PaintHistoryProto history, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.paintCar);
        // Car id, then the paint history's bytes.
        packet.writeLong(carId);
        packet.writeBytes(history.toByteArray());
        request(packet, listener);
    }

    // ---------------------------------------------------------------------------------------
    // Chat

    public ChatMessage createMessage(String text) {
        // The message is built from the player's id and car state, with visible set to true.
        return ChatMessage.fromProto(MessagesProto.MessageProto.newBuilder()
                .setSenderId(player.getId())
                .setAuthor(player.getCarState().toProto())
                .setText(text)
                .setVisible(true)
                .build());
    }

    /**
     * The newest message of the named room; unknown names fall back to a public room.
     */
    public ChatMessage loadMail(String roomName) throws GameException {
        ChatRoom room = player.getChatRooms().findRoom(roomName);
        // An unknown or empty room throws CHAT_ROOM_EMPTY with the room name.
        if (room == null || room.getMessages().isEmpty()) {
            throw new GameException("CHAT_ROOM_EMPTY", roomName);
        }
        // Index 0 is taken as the newest message.
        return room.getMessages().get(0);
    }

    public void sendMessage(String roomName, ChatMessage message) throws GameException {
        Packet packet = create(RpcCommand.sendChatMessage);
        // Room name, then message protobuf; call blocks until the server answers.
        packet.writeString(roomName);
        packet.writeBytes(message.toProto().toByteArray());
        call(packet);
    }

    /**
     * Rooms known by id only are named by their id.
     */
    public void sendMessage(long roomId, ChatMessage message) throws GameException {
        // Example: room id 17 is sent as the name "17".
        sendMessage(Long.toString(roomId), message);
    }

    public void sendReply(String roomName, ChatMessage message, long targetId) throws GameException {
        Packet packet = create(RpcCommand.sendPrivateChatMessage);
        // Target id first, then room name and message.
        packet.writeLong(targetId);
        packet.writeString(roomName);
        packet.writeBytes(message.toProto().toByteArray());
        call(packet);
    }

    public void markRoomRead(String roomName) {
        try {
            // Unknown rooms are ignored, and a GameException from the lookup is printed instead of
            // thrown.
            if (player.getChatRooms().hasRoom(roomName)) {
                player.getChatRooms().getRoom(roomName).resetUnread();
                post(new ResourceLoader(roomName));
            }
        } catch (GameException e) {
            e.printStackTrace();
        }
    }

    public void setActiveChannel(String roomName) throws GameException {
        // An unknown room throws before anything is sent.
        if (!player.getChatRooms().hasRoom(roomName)) {
            throw new GameException("CHAT_ROOM_NOT_FOUND", roomName);
        }
        Packet packet = create(RpcCommand.selectRoom);
        packet.writeString(roomName);
        post(packet);
    }

    public void renameRoom(String roomName, String title) throws GameException {
        Packet packet = create(RpcCommand.renameChannel);
        packet.writeString(roomName);
        packet.writeString(title);
        call(packet);
        // The description changes only after the server accepted.
        player.getChatRooms().getRoom(roomName).setDescription(title);
    }

    public void deleteRoom(final String roomName, RequestPacketListener listener) throws GameException {
        Packet packet = create(RpcCommand.removeChannel);
        packet.writeString(roomName);
        // Removal happens only for a reply without flags, and only if the room is still present.
        request(packet, relay(listener, reply -> {
            RoomRegistry rooms = player.getChatRooms();
            if (rooms.hasRoom(roomName)) {
                rooms.removeRoom(rooms.getRoom(roomName));
            }
        }));
    }

    /**
     * createChannel reply: the room's info; the room is added under its code before the caller
     * reads the reply.
     */
    public void createRoom(final String code, final String name, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.createChannel);
        packet.writeString(code);
        packet.writeString(name);
        send(packet, relay(listener, reply -> {
            RoomRegistry rooms = player.getChatRooms();
            // A room already held under this code is left as it is.
            if (!rooms.hasRoom(code)) {
                // a new channel has no messages: loaded, as ChatService.createRoom makes it
                ChatRoom room = ChatRoom.createChannel(code, name);
                room.setMessages(new ArrayList<>());
                rooms.addRoom(room);
            }
        }));
    }

    public void complainAboutUser(long userId, RequestPacketListener listener) {
        // Sender is this player, recipient userId, reason COMPLAIN_USER, subject SUBJECT_INSULT.
        sendComplaint(new Complaint().setSenderId(player.getId()).setRecipientId(userId)
                .setTarget(ComplaintProtos.ComplaintReason.COMPLAIN_USER).setSubject(ComplaintProtos.ComplaintSubject.SUBJECT_INSULT), listener);
    }

    public void sendComplaint(Complaint complaint, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.sendComplaint);
        // The built complaint goes as one bytes field.
        packet.writeBytes(complaint.build().toByteArray());
        send(packet, listener);
    }

    // ---------------------------------------------------------------------------------------
    // Item market

    public void requestMarketItems(int slotId, int count, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getHistory);
        // Slot id, then count.
        packet.writeInt(slotId);
        packet.writeInt(count);
        send(packet, listener);
    }

    public List<MarketItemStats> parseMarketItems(Packet packet) {
        List<MarketItemStats> points = new ArrayList<>();
        for (byte[] block : readBlocks(packet)) {
            // Each block is decoded into a new stats object; a bad block throws
            // IllegalStateException.
            MarketItemStats stats = new MarketItemStats();
            try {
                decode(stats, block);
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException(e);
            }
            points.add(stats);
        }
        return points;
    }

    public MarketOrderBook parseMarketOrderBook(Packet packet) throws GameException {
        checkReply(packet);
        // checkReply, then the raw bytes go to MarketOrderBook.
        return new MarketOrderBook(packet.readBytes());
    }

    /**
     * buyInMarket, sellInMarket and recallFromMarket send -1, the count, the listing's slot and
     * price; the list requests send the two filters.
     */
    private Packet marketTrade(RpcCommand command, int first, int second) {
        Packet packet = create(command);
        // Two ints after the method id; callers append more fields after them.
        packet.writeInt(first);
        packet.writeInt(second);
        return packet;
    }

    public void submitBuy(MarketSlotId slot, Wallet price, int count, RequestPacketListener listener) throws GameException {
        // Layout: -1, count, slot, price. Example: count 5 sends -1, 5, slot, price.
        Packet packet = marketTrade(RpcCommand.buyInMarket, -1, count);
        packet.writeBytes(slot.toProto().toByteArray());
        packet.writeBytes(price.toProto().toByteArray());
        request(packet, listener);
    }

    /**
     * The market tab's lists (MarketStage.refreshMarket), each read with parseMarketOrderBook: the
     * lots on sale, what the player can list, and the player's own lots, in the two category filters
     * (-1 none).
     */
    public void buyDirect(int filter1, int filter2, RequestPacketListener listener) {
        // getMarket with the two filters.
        send(marketTrade(RpcCommand.getMarket, filter1, filter2), listener);
    }

    /**
     * buyInMarket reply: the player state, then the count bought.
     */
    public int readSpent(Packet packet) throws GameException {
        applyPlayer(packet);
        // State first, then an int count.
        return packet.readInt();
    }

    public void submitSell(MarketSlotId slot, Wallet price, int count, RequestPacketListener listener) throws GameException {
        Packet packet = marketTrade(RpcCommand.sellInMarket, -1, count);
        // Same layout as submitBuy under sellInMarket.
        packet.writeBytes(slot.toProto().toByteArray());
        packet.writeBytes(price.toProto().toByteArray());
        request(packet, listener);
    }

    public void sellDirect(int filter1, int filter2, RequestPacketListener listener) {
        send(marketTrade(RpcCommand.getInventoryMarket, filter1, filter2), listener);
    }

    /**
     * sellInMarket reply: the player state, then the sold items.
     */
    public List<MarketItemDetail> readSoldItems(Packet packet) throws GameException {
        applyPlayer(packet);
        List<MarketItemDetail> sold = new ArrayList<>();
        for (byte[] block : readBlocks(packet)) {
            sold.add(MarketItemDetail.fromBytes(block));
        }
        return sold;
    }

    public void recallItem(MarketSlotId slot, int count, RequestPacketListener listener) throws GameException {
        // Recall: -1, count, slot, and no price.
        Packet packet = marketTrade(RpcCommand.recallFromMarket, -1, count);
        packet.writeBytes(slot.toProto().toByteArray());
        request(packet, listener);
    }

    public void recallDirect(int filter1, int filter2, RequestPacketListener listener) {
        send(marketTrade(RpcCommand.getMyLotsInMarket, filter1, filter2), listener);
    }

    /**
     * recallFromMarket reply: the player state, then the count recalled.
     */
    public int readRecalled(Packet packet) throws GameException {
        applyPlayer(packet);
        return packet.readInt();
    }

    // ---------------------------------------------------------------------------------------
    // Stock market

    public void requestChart(StockMarketSlotId slot, Period period, int points, int orders, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getStockMarketGraphic);
        packet.writeBytes(slot.toProto().toByteArray());
        // The period goes in seconds.
        packet.writeInt(period.getSeconds());
        packet.writeInt(points);
        packet.writeInt(orders);
        send(packet, listener);
    }

    public void requestOrderBook(int hash, MarketFilter filter, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getStockMarketSlots);
        // Hash, then the filter's protobuf.
        packet.writeInt(hash);
        packet.writeBytes(filter.toProto().toByteArray());
        send(packet, listener);
    }

    public void requestPortfolio(RequestPacketListener listener) {
        // consumeUserStore with an empty body; useItems sends the same command with a key and
        // count.
        send(create(RpcCommand.consumeUserStore), listener);
    }

    public SessionState parseSession(Packet packet) throws GameException {
        checkReply(packet);
        SessionState portfolio = new SessionState();
        // After checkReply, the bytes are decoded into a new SessionState.
        decodeChecked(portfolio, packet.readBytes());
        return portfolio;
    }

    public void requestMarketSlot(StockMarketSlotId slot, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getStockMarketSlot);
        packet.writeBytes(slot.toProto().toByteArray());
        send(packet, listener);
    }

    /** A buy order is an ask (the buy dialog's L_STOCKMARKET_SEND_ASK), a sell order a bid. */
    public void sendBuy(StockMarketSlotId slot, int price, int quantity) throws GameException {
        Packet packet = create(RpcCommand.createAsk);
        // Slot, then price before quantity.
        packet.writeBytes(slot.toProto().toByteArray());
        packet.writeInt(price);
        packet.writeInt(quantity);
        callAndApply(packet);
    }

    public void sendSell(StockMarketSlotId slot, int quantity, int price) throws GameException {
        // The parameters come as (quantity, price), but the wire order is price then quantity, as
        // in sendBuy.
        Packet packet = create(RpcCommand.createBid);
        packet.writeBytes(slot.toProto().toByteArray());
        packet.writeInt(price);
        packet.writeInt(quantity);
        callAndApply(packet);
    }

    public void requestHistory(int page, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getStockAsks);
        packet.writeInt(page);
        send(packet, listener);
    }

    public void requestForecast(int page, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getStockBids);
        packet.writeInt(page);
        send(packet, listener);
    }

    public void requestIndexDetail(int hash, RequestPacketListener listener) {
        Packet packet = create(RpcCommand.getStockHistory);
        packet.writeInt(hash);
        send(packet, listener);
    }

    public void requestWatchlist(RequestPacketListener listener) {
        send(create(RpcCommand.getStockUserStore), listener);
    }

    /** An order's recall (the orders' list): cancelAsk, B(SlotIdMsg), S order id. */
    public void addWatch(StockMarketSlotId slot, String watchId) {
        Packet packet = create(RpcCommand.cancelAsk);
        // Slot protobuf and order id string, posted.
        packet.writeBytes(slot.toProto().toByteArray());
        packet.writeString(watchId);
        post(packet);
    }

    public void removeWatch(StockMarketSlotId slot, String watchId) {
        Packet packet = create(RpcCommand.cancelBid);
        // Same layout as addWatch under cancelBid.
        packet.writeBytes(slot.toProto().toByteArray());
        packet.writeString(watchId);
        post(packet);
    }

    /** A deal of the history removed (tag) or restored (note): S order id, I order type. */
    private void sendOrderText(RpcCommand command, String text, HeaderInfo.OrderMsg.OrderType type) {
        Packet packet = create(command);
        // A null text is sent as an empty string, then the order type's number.
        packet.writeString(text == null ? "" : text);
        packet.writeInt(type.getNumber());
        post(packet);
    }

    public void sendTagUpdate(String tag, HeaderInfo.OrderMsg.OrderType type) {
        sendOrderText(RpcCommand.removeStockHistoryForUser, tag, type);
    }

    public void sendNoteUpdate(String note, HeaderInfo.OrderMsg.OrderType type) {
        sendOrderText(RpcCommand.restoreStockHistoryForUser, note, type);
    }

    // ---------------------------------------------------------------------------------------
    // Transport

    private Packet create(RpcCommand command) {
        // The enum's id becomes the packet's method id.
        return factory.createWithMethodId(command.getId());
    }

    /**
     * Sends the request; the listener gets the reply. Nothing is sent without a connection.
     */
    private void send(Packet packet, RequestPacketListener listener) {
        // The client's result is ignored.
        client.sendRequest(packet, listener);
    }

    /**
     * Like send, but a missing connection is reported to the caller.
     */
    private void request(Packet packet, RequestPacketListener listener) throws GameException {
        // A negative result means the packet was not sent.
        if (client.sendRequest(packet, listener) < 0) {
            throw new GameException("DISCONNECTED");
        }
    }

    /**
     * Sends a request that expects no reply.
     */
    private void post(Packet packet) {
        // sendFlush with no listener.
        client.sendFlush(packet);
    }

    /**
     * Sends the request and waits for its reply on the calling thread. A reply with flags is the
     * server's error and is thrown.
     */
    private Packet call(Packet packet) throws GameException {
        // A one-element array holds the reply, since the anonymous listener can only assign
        // through a final reference.
        final Packet[] reply = new Packet[1];
        // The latch is counted down by execute. Once await returns true, the write to reply[0] is
        // visible to this thread.
        final CountDownLatch latch = new CountDownLatch(1);
        RequestPacketListener listener = new RequestPacketListener() {
            @Override
            public boolean shouldRelease() {
                // Answers false to shouldRelease, as relay does.
                return false;
            }

            @Override
            public void execute(Packet pack) {
                reply[0] = pack;
                latch.countDown();
            }
        };
        // Not sent means DISCONNECTED, thrown before any waiting.
        if (client.sendRequest(packet, listener) < 0) {
            throw new GameException("DISCONNECTED");
        }
        try {
            // Example: with no reply within 10000 ms, the listener is removed and TIMEOUT is
            // thrown.
            if (!latch.await(REPLY_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
                client.removeHandlersById(listener.getLength());
                throw new GameException("TIMEOUT");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
            throw new GameException("TIMEOUT");
        }
        // reply[0] is set here, since it was assigned before countDown.
        checkReply(reply[0]);
        return reply[0];
    }

    /**
     * Sends the request, waits for the reply and applies the player state it carries.
     */
    private Packet callAndApply(Packet packet) throws GameException {
        // Errors throw before any state is applied.
        Packet reply = call(packet);
        applyPlayer(reply);
        return reply;
    }

    private static GameException toException(Packet packet) {
        try {
            // The error block is the reply's first bytes field.
            ProtocolCodec codec = ProtocolCodec.parseFrom(packet.readBytes());
            // The error key and arguments come from the codec.
            GameException e = new GameException(codec.getErrorKey(), codec.getArgsList().toArray());
            if (codec.getSeverity() == ProtocolCodec.Severity.CRITICAL) {
                e.setSeverity(ErrorSeverity.CRITICAL);
            }
            if (codec.getExpected()) {
                e.markExpected();
            }
            return e;
        } catch (RuntimeException | InvalidProtocolBufferException e) {
            return new GameException("UNKNOWN_ERROR");
        }
    }

    private static void checkReply(Packet packet) throws GameException {
        if (packet == null) {
            throw new GameException("TIMEOUT");
        }
        if (packet.hasFlags()) {
            // from its start: the screen (BaseStage.onPacket) may have read it first
            packet.flip();
            GameException e = toException(packet);
            // Bytes after the error block are the player's state, applied before throwing; a parse
            // failure there is ignored.
            if (packet.canReadInt()) {
                try {
                    GameApp.getInstance().getUserSession().handleUpdateInfo(app.messages.SettingsProto.Settings.parseFrom(packet.readBytes()));
                } catch (InvalidProtocolBufferException ignored) {
                    // the error itself is what the caller gets
                }
            }
            throw e;
        }
    }

    private static void post(Object event) {
        // now() dispatches synchronously, so handlers run before post returns.
        GameApp.getInstance().getEventBus().post(event).now();
    }

    /**
     * Reads one bytes field into the codec's object.
     */
    private static <P> void decode(MessageCodec<P> target, byte[] bytes) throws InvalidProtocolBufferException {
        // parseFrom, then readFrom on the same target.
        target.readFrom(target.parseFrom(bytes));
    }

    private static <P> void decodeChecked(MessageCodec<P> target, byte[] bytes) throws GameException {
        try {
            decode(target, bytes);
        } catch (InvalidProtocolBufferException | RuntimeException e) {
            // Parse and runtime errors both become PARSE_ERROR.
            throw new GameException("PARSE_ERROR", e.getMessage());
        }
    }

    /**
     * Reads the player state that leads most replies and applies it.
     */
    public void applyPlayer(Packet packet) throws GameException {
        checkReply(packet);
        // canReadInt is the presence test; when absent, nothing changes and no event posts.
        if (packet.canReadInt()) {
            decodeChecked(player, packet.readBytes());
            player.markDirty();
            // The event posts synchronously after markDirty.
            GameApp.getInstance().getEventBus().post(new UserUpdateEvent(player)).now();
        }
    }

    public void applyPlayerProto(Packet packet) throws InvalidProtocolBufferException {
        // Same as applyPlayer but without checkReply, and with the raw parse exception.
        if (packet.canReadInt()) {
            decode(player, packet.readBytes());
            player.markDirty();
            GameApp.getInstance().getEventBus().post(new UserUpdateEvent(player)).now();
        }
    }

    private static List<byte[]> readBlocks(Packet packet) {
        List<byte[]> blocks = new ArrayList<>();
        if (!packet.canReadInt()) {
            return blocks;
        }
        // A count, then that many bytes fields.
        int count = packet.readInt();
        for (int i = 0; i < count; i++) {
            blocks.add(packet.readBytes());
        }
        return blocks;
    }

    private static void writeFlag(Packet packet, boolean value) {
        // true is written as 1, false as 0.
        packet.writeInt(value ? 1 : 0);
    }

    private static String nameOf(Enum<?> value) {
        // null gives "" instead of throwing.
        return value == null ? "" : value.name();
    }
}
