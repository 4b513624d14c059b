package standin.server;

import app.billing.purchase.InappPurchase;
import app.messages.CarProtos2.ItemData;
import app.messages.CarProtos.AttributeProto;
import app.messages.CatalogTables.CarMessage;
import app.messages.ClanInfoProto.ClanInfo;
import app.messages.FilterProtos.ItemGrant;
import app.messages.FilterProtos.ItemKeyProto;
import app.messages.ItemTypes.ItemType;
import app.messages.SettingsProto;
import app.messages.WalletProto.WalletMessage;
import app.rpc.RpcCommand;
import game.shared.common.commands.Command;
import net.ixvevel.Packet;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.TextFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the game server. It logs a
 * player in (connect, checkVersion with the database hash, checkBan, load with the game database,
 * init with a new or kept player) and then answers each request GameController sends with a reply of
 * the shape GameController reads, built from the request, the player it keeps and the database. A
 * request that buys, sells, selects, installs or renames does just that; the rest change nothing and
 * answer with the player as it is, or with an empty list. Real-money purchases are answered unpaid.
 * There are no other players, clans, markets or races against others here.
 */
public class GameService implements RequestHandler {

    public static final String PLAYER_TEMPLATE = "/gamedata/player.txtpb";

    /** The raw method id FirstStartGarageStage asks the first-ride car with (not in RpcCommand). */
    static final int FIRST_RIDE_CAR = 147;

    /** Google Play's purchase state of a purchase not paid (PENDING). */
    private static final int PURCHASE_UNPAID = 2;

    private static final String PLAYER = "player";
    private static final String LOGIN = "login";

    private interface Handler {
        void handle(Request request, PlayerAccount player) throws IOException;
    }

    private final GameDatabase database;
    private final SettingsProto.Settings playerTemplate;
    private final Map<String, PlayerAccount> players = new ConcurrentHashMap<>();
    private final Map<String, AttributeProto> settings = new LinkedHashMap<>();
    private final Map<RpcCommand, Handler> handlers = new EnumMap<>(RpcCommand.class);
    private final AtomicLong nextPlayerId = new AtomicLong(1);
    private final SecureRandom random = new SecureRandom();

    public GameService(GameDatabase database, SettingsProto.Settings playerTemplate) {
        this.database = database;
        this.playerTemplate = playerTemplate;
        registerHandlers();
    }

    public static SettingsProto.Settings loadPlayerTemplate() throws IOException {
        InputStream in = GameService.class.getResourceAsStream(PLAYER_TEMPLATE);
        if (in == null) {
            throw new IOException("player template not found: " + PLAYER_TEMPLATE);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            SettingsProto.Settings.Builder builder = SettingsProto.Settings.newBuilder();
            TextFormat.merge(reader, builder);
            return builder.build();
        }
    }

    public GameDatabase getDatabase() {
        return database;
    }

    public PlayerAccount findPlayer(long id) {
        for (PlayerAccount player : players.values()) {
            if (player.getId() == id) {
                return player;
            }
        }
        return null;
    }

    public synchronized AttributeProto getSetting(String name) {
        return settings.get(name);
    }

    @Override
    public void handle(Request request) {
        int id = request.getMethodId();
        Packet in = request.getPacket();
        try {
            if (id == Command.checkVersion.getId()) {
                // I version code / L database hash
                request.okLong(database.getHash());
            } else if (id == RpcCommand.checkBan.getId()) {
                // S uuid, S platform, S user id / empty: nobody is banned here
                in.readString();
                String platform = in.readString();
                String userId = in.readString();
                request.getConnection().setAttribute(LOGIN, platform + ":" + userId);
                request.ok();
            } else if (id == RpcCommand.load.getId()) {
                // B(DatabaseRefs) of the tables the client holds / every table
                Packet reply = request.reply();
                database.writeTo(reply);
                request.send(reply);
            } else if (id == RpcCommand.init.getId()) {
                init(request);
            } else if (id == FIRST_RIDE_CAR) {
                firstRideCar(request, player(request));
            } else {
                RpcCommand command = request.getCommand();
                Handler handler = command == null ? null : handlers.get(command);
                PlayerAccount player = player(request);
                if (player == null) {
                    request.fail("USER_IS_NULL");
                } else if (handler == null) {
                    request.ok();
                } else {
                    handler.handle(request, player);
                }
            }
        } catch (IOException | IndexOutOfBoundsException e) {
            request.fail("INVALID_PACK");
        }
    }

    private static PlayerAccount player(Request request) {
        return (PlayerAccount) request.getConnection().getAttribute(PLAYER);
    }

    /**
     * S uuid, S platform, S user id, S token, S secret, S client id, S time zone, S language, L client
     * time, I linked [S invited by] / B(Player), L server time, B(time zone), I test mode.
     */
    private void init(Request request) {
        Packet in = request.getPacket();
        in.readString();
        String platform = in.readString();
        String userId = in.readString();
        in.readString();
        in.readString();
        in.readString();
        String timeZone = in.readString();
        String language = in.readString();

        String login = platform + ":" + userId;
        PlayerAccount player = players.computeIfAbsent(login, key -> newPlayer(key, platform, userId, language));
        long now = System.currentTimeMillis();
        synchronized (player) {
            player.getState().setLastLoginDate(now);
        }
        request.getConnection().setAttribute(PLAYER, player);

        Packet reply = request.reply();
        reply.writeBytes(player.toBytes());
        reply.writeLong(now);
        reply.writeBytes(timeZone.getBytes(StandardCharsets.UTF_8));
        reply.writeInt(0);
        request.send(reply);
    }

    private PlayerAccount newPlayer(String login, String platform, String userId, String language) {
        long id = nextPlayerId.getAndIncrement();
        long now = System.currentTimeMillis();
        SettingsProto.Settings.Builder state = playerTemplate.toBuilder();
        state.setId(id);
        state.setCreateDate(now);
        state.setLastLoginDate(now);
        try {
            state.setSocialType(SettingsProto.SocialType.valueOf(platform));
        } catch (IllegalArgumentException e) {
            state.setSocialType(SettingsProto.SocialType.DEMO);
        }
        state.getInfoBuilder().setPlayerId(id).setLanguage(language);
        if (!state.getInfo().hasName()) {
            state.getInfoBuilder().setName("Player " + id);
        }
        return new PlayerAccount(login, state);
    }

    /** Empty / P, L car id: the first car of the database, given when the player has none. */
    private void firstRideCar(Request request, PlayerAccount player) {
        if (player == null) {
            request.fail("USER_IS_NULL");
            return;
        }
        long carId = player.getCurrentCarId();
        if (carId == 0) {
            if (database.getCars().isEmpty()) {
                request.fail("CAR_NOT_FOUND");
                return;
            }
            carId = player.addCar(database.getCars().get(0).getBase().getKey().getLevel());
        }
        Packet reply = playerReply(request, player);
        reply.writeLong(carId);
        request.send(reply);
    }

    private static Packet playerReply(Request request, PlayerAccount player) {
        Packet reply = request.reply();
        reply.writeBytes(player.toBytes());
        return reply;
    }

    private static void answerPlayer(Request request, PlayerAccount player) {
        request.send(playerReply(request, player));
    }

    private void on(RpcCommand command, Handler handler) {
        handlers.put(command, handler);
    }

    private void registerHandlers() {
        // Garage: cars
        on(RpcCommand.buyCar, (r, p) -> {
            int carId = r.getPacket().readInt();
            r.getPacket().readInt();
            CarMessage car = database.findCar(carId);
            if (car == null) {
                r.fail("CAR_NOT_FOUND", String.valueOf(carId));
                return;
            }
            WalletMessage price = car.getBase().getPrice();
            if (!p.canPay(price)) {
                r.fail("NOT_ENOUGHT_MONEY");
                return;
            }
            p.pay(price);
            p.addCar(carId);
            answerPlayer(r, p);
        });
        on(RpcCommand.chooseFirstCar, (r, p) -> {
            int carId = r.getPacket().readInt();
            if (database.findCar(carId) == null) {
                r.fail("CAR_NOT_FOUND", String.valueOf(carId));
                return;
            }
            long id = p.addCar(carId);
            p.selectCar(id);
            answerPlayer(r, p);
        });
        on(RpcCommand.selectCar, (r, p) -> {
            long carId = r.getPacket().readLong();
            if (!p.selectCar(carId)) {
                r.fail("CAR_NOT_FOUND", String.valueOf(carId));
                return;
            }
            answerPlayer(r, p);
        });
        on(RpcCommand.sellCar, (r, p) -> {
            long carId = r.getPacket().readLong();
            app.messages.CarProto.Car owned = p.findCar(carId);
            if (owned == null) {
                r.fail("CAR_NOT_FOUND", String.valueOf(carId));
                return;
            }
            CarMessage car = database.findCar(owned.getColumnCount());
            p.removeCar(carId);
            if (car != null) {
                p.earn(sellPrice(car.getBase().getPrice()));
            }
            answerPlayer(r, p);
        });
        on(RpcCommand.washCar, (r, p) -> {
            long carId = r.getPacket().readLong();
            if (p.findCar(carId) == null) {
                r.fail("CAR_NOT_FOUND", String.valueOf(carId));
                return;
            }
            answerPlayer(r, p);
        });

        // Garage: parts and items
        on(RpcCommand.buyItem, (r, p) -> {
            ItemType type = ItemType.forNumber(r.getPacket().readInt());
            int level = r.getPacket().readInt();
            ItemData item = type == null ? null : database.findItem(type, level);
            if (item == null) {
                r.fail("ITEM_NOT_FOUND");
                return;
            }
            if (!p.canPay(item.getPrice())) {
                r.fail("NOT_ENOUGHT_MONEY");
                return;
            }
            p.pay(item.getPrice());
            ItemGrant bought = p.addItem(type, level, 1);
            Packet reply = playerReply(r, p);
            reply.writeBytes(bought.toByteArray());
            r.send(reply);
        });
        on(RpcCommand.installUpgrade, (r, p) -> install(r, p, r.getPacket().readLong()));
        on(RpcCommand.installSwapUpgrade, (r, p) -> install(r, p, r.getPacket().readLong()));
        on(RpcCommand.uninstallUpgrade, (r, p) -> {
            long carId = r.getPacket().readLong();
            String error = p.uninstall(carId, r.getPacket().readString());
            if (error != null) {
                r.fail(error);
                return;
            }
            answerPlayer(r, p);
        });
        on(RpcCommand.sellItem, (r, p) -> {
            ItemKeyProto key = ItemKeyProto.parseFrom(r.getPacket().readBytes());
            int count = r.getPacket().readInt();
            if (!sellItem(p, key, count)) {
                r.fail("NOT_ENOUGH_ITEMS");
                return;
            }
            answerPlayer(r, p);
        });
        on(RpcCommand.sellItems, (r, p) -> {
            int n = r.getPacket().readInt();
            for (int i = 0; i < n; i++) {
                ItemKeyProto key = ItemKeyProto.parseFrom(r.getPacket().readBytes());
                ItemGrant item = p.findItem(key);
                if (item != null) {
                    sellItem(p, key, Math.max(item.getCount(), 1));
                }
            }
            answerPlayer(r, p);
        });
        on(RpcCommand.consumeUserStore, (r, p) -> {
            ItemKeyProto key = ItemKeyProto.parseFrom(r.getPacket().readBytes());
            int count = r.getPacket().readInt();
            if (!p.removeItem(key, count)) {
                r.fail("NOT_ENOUGH_ITEMS");
                return;
            }
            answerPlayer(r, p);
        });
        on(RpcCommand.installMainSwapUpgrade, (r, p) -> {
            // B(ItemKeyData), S slot, I container / P, B(ItemGrant)
            app.messages.CarProtos2.ItemKeyData key = app.messages.CarProtos2.ItemKeyData.parseFrom(r.getPacket().readBytes());
            String slot = r.getPacket().readString();
            ItemKeyProto itemKey = ItemKeyProto.newBuilder().setType(key.getType()).setVariant(key.getLevel()).build();
            ItemGrant item = p.findItem(itemKey);
            if (item == null) {
                r.fail("UPGRADE_NOT_FOUND");
                return;
            }
            String error = p.install(p.getCurrentCarId(), item.getKey(), slot);
            if (error != null) {
                r.fail(error);
                return;
            }
            Packet reply = playerReply(r, p);
            reply.writeBytes(item.toBuilder().setCount(1).build().toByteArray());
            r.send(reply);
        });

        // The player's own settings
        on(RpcCommand.updateUserName, (r, p) -> {
            String name = r.getPacket().readString();
            synchronized (p) {
                p.getState().getInfoBuilder().setName(name);
            }
            answerPlayer(r, p);
        });
        on(RpcCommand.updateUserInfo, (r, p) -> {
            // B(the profile), [B(avatar image)] / no reply: the name and avatar the player shows
            ClanInfo info = ClanInfo.parseFrom(r.getPacket().readBytes());
            synchronized (p) {
                ClanInfo.Builder kept = p.getState().getInfoBuilder();
                if (info.hasName()) {
                    kept.setName(info.getName());
                }
                if (info.hasAvatar()) {
                    kept.setAvatar(info.getAvatar());
                }
            }
        });
        on(RpcCommand.writeSetting, (r, p) -> {
            AttributeProto setting = AttributeProto.parseFrom(r.getPacket().readBytes());
            synchronized (this) {
                settings.put(setting.getName(), setting);
            }
            r.ok();
        });

        // Real-money purchases: answered unpaid
        on(RpcCommand.inappPurchase, (r, p) -> r.fail("INVALID_PURCHASE"));
        on(RpcCommand.checkPurchaseStatus, (r, p) -> {
            InappPurchase purchase = InappPurchase.parseFrom(r.getPacket().readBytes());
            r.ok(purchase.toBuilder().setPurchaseState(PURCHASE_UNPAID).build());
        });
        on(RpcCommand.canGetWebPaymentLink, (r, p) -> r.okInt(0));
        on(RpcCommand.getWebPaymentLink, (r, p) -> r.fail("INVALID_PURCHASE"));
        // The bank offers nothing here: no packs, no exchange cards
        on(RpcCommand.getBank, (r, p) -> r.ok());
        on(RpcCommand.exchange, (r, p) -> r.fail("ITEM_NOT_FOUND", String.valueOf(r.getPacket().readInt())));

        // Races: played alone, against no one
        on(RpcCommand.createRace, (r, p) -> {
            Packet reply = playerReply(r, p);
            reply.writeBytes(randomBytes(16));
            reply.writeBytes(randomBytes(16));
            reply.writeInt(0);
            r.send(reply);
        });
        on(RpcCommand.getRaceAward, (r, p) -> {
            Packet reply = playerReply(r, p);
            reply.writeBytes(new byte[0]);
            r.send(reply);
        });
        on(RpcCommand.lobbyFind, (r, p) -> r.okInt(0));

        // Replies that are the player and one thing more
        for (RpcCommand c : new RpcCommand[] {RpcCommand.buyNumber, RpcCommand.registerCar}) {
            on(c, (r, p) -> {
                Packet reply = playerReply(r, p);
                reply.writeBytes(new byte[0]);
                r.send(reply);
            });
        }
        for (RpcCommand c : new RpcCommand[] {RpcCommand.buyInMarket, RpcCommand.sellInMarket,
                RpcCommand.recallFromMarket, RpcCommand.buyVinyl}) {
            on(c, (r, p) -> {
                Packet reply = playerReply(r, p);
                reply.writeInt(0);
                r.send(reply);
            });
        }

        // Replies that are the player as it is
        for (RpcCommand c : new RpcCommand[] {RpcCommand.check, RpcCommand.getUser, RpcCommand.onLevelUp,
                RpcCommand.updateUserVersion, RpcCommand.refuel, RpcCommand.openLootBox,
                RpcCommand.giveGameTaskReward, RpcCommand.giveAllAutoReward, RpcCommand.giveMoneyAllCompletedReward,
                RpcCommand.giveRewardForGameTasks, RpcCommand.consumeContractReward,
                RpcCommand.consumeContractPremiumReward, RpcCommand.completeCurrentDailyq,
                RpcCommand.startRaceWithTop, RpcCommand.registerInTournament, RpcCommand.brakeRace,
                RpcCommand.saveDynoTest, RpcCommand.saveSuspension, RpcCommand.saveTires,
                RpcCommand.saveTransmission, RpcCommand.configUpgrades, RpcCommand.upgradeEngine,
                RpcCommand.payPenalty, RpcCommand.setupCarToGarage, RpcCommand.assembleItems,
                RpcCommand.craftUpgrade, RpcCommand.swapNumbers, RpcCommand.getVinylMarketBlock,
                RpcCommand.addVinylToFavourites, RpcCommand.removeVinylFromFavourites, RpcCommand.addFavourites,
                RpcCommand.removeFavourites, RpcCommand.revokeVinyl, RpcCommand.sellVinyl,
                RpcCommand.loadPrivatePaint, RpcCommand.applyPaint, RpcCommand.sharePaint,
                RpcCommand.unSharePaint, RpcCommand.deletePaint, RpcCommand.resetPaint,
                RpcCommand.saveUserColor, RpcCommand.saveCurrentPaint, RpcCommand.createBid,
                RpcCommand.createAsk, RpcCommand.removeVinylFromUser, RpcCommand.donateToClan}) {
            on(c, GameService::answerPlayer);
        }

        // Replies that are an empty list (I 0)
        for (RpcCommand c : new RpcCommand[] {RpcCommand.getUserBankPurchasesWithFirstBuyBonus,
                RpcCommand.getRotationCars, RpcCommand.getCustomCars, RpcCommand.loadTournamentTop,
                RpcCommand.getClanLog, RpcCommand.getClanStatsData, RpcCommand.previewClan,
                RpcCommand.getRegionsInfo, RpcCommand.getRegionTop, RpcCommand.getClanTop,
                RpcCommand.getNumbersShopForRegions, RpcCommand.getPurchaseList, RpcCommand.getHistory}) {
            on(c, (r, p) -> r.okInt(0));
        }

        // Replies that are one empty message
        for (RpcCommand c : new RpcCommand[] {RpcCommand.updateTop, RpcCommand.getContract,
                RpcCommand.changeTask, RpcCommand.updateChampionshipEnemies, RpcCommand.updateEnemies,
                RpcCommand.loadWalletPage, RpcCommand.loadFilteredWallet, RpcCommand.getMarketPage,
                RpcCommand.loadClanStatistic, RpcCommand.getStockMarketSlots, RpcCommand.getStockUserStore,
                RpcCommand.getStockMarketSlot, RpcCommand.getStockAsks, RpcCommand.getStockBids,
                RpcCommand.getStockHistory, RpcCommand.getMarket}) {
            on(c, (r, p) -> emptyMessages(r, 1));
        }
        on(RpcCommand.updatePointsEnemies, (r, p) -> emptyMessages(r, 2));
        on(RpcCommand.getStockMarketGraphic, (r, p) -> emptyMessages(r, 2));
        on(RpcCommand.loadUserCarPaints, (r, p) -> r.ok(p.getState().getUserCarPaints()));

        // Replies that are one number or text
        on(RpcCommand.syncClientServerTime, (r, p) -> r.okLong(System.currentTimeMillis()));
        on(RpcCommand.startDynoTest, (r, p) -> r.okInt(1));
        on(RpcCommand.deleteClan, (r, p) -> r.okInt(0));
        on(RpcCommand.leaveClan, (r, p) -> r.okInt(0));
        on(RpcCommand.isAccountLinked, (r, p) -> r.okInt(1));
        on(RpcCommand.unlinkTelegramRegistration, (r, p) -> r.okInt(0));
        on(RpcCommand.setClientSecret, (r, p) -> r.okInt(0));
        on(RpcCommand.getSeasonEnd, (r, p) -> r.okLong(0));
        on(RpcCommand.getEconomyStatistic, (r, p) -> r.okString(""));
        on(RpcCommand.getChampionshipStatistic, (r, p) -> r.okString(""));
        on(RpcCommand.getCheatEngines, (r, p) -> r.ok());
        on(RpcCommand.getPlayersCount, (r, p) -> {
            Packet reply = r.reply();
            reply.writeLong(players.size());
            reply.writeLong(players.size());
            reply.writeLong(players.size());
            r.send(reply);
        });
        on(RpcCommand.generateLinkingCode, (r, p) -> {
            Packet reply = r.reply();
            reply.writeString(String.format("%06d", random.nextInt(1000000)));
            reply.writeLong(600);
            r.send(reply);
        });
        for (RpcCommand c : new RpcCommand[] {RpcCommand.addTester, RpcCommand.removeTester,
                RpcCommand.removeNewbie}) {
            // 0 done, 1 no such player
            on(c, (r, p) -> r.okInt(findPlayer(r.getPacket().readLong()) != null ? 0 : 1));
        }

        // Requests that expect no reply
        for (RpcCommand c : new RpcCommand[] {RpcCommand.hacking, RpcCommand.getStatistic,
                RpcCommand.updateClanLeadershipRegions, RpcCommand.startRandomClanTournament, RpcCommand.clearTop,
                RpcCommand.lobbyJoin, RpcCommand.exitLobby, RpcCommand.saveRaceSnapshots, RpcCommand.selectRoom,
                RpcCommand.removeStockHistoryForUser, RpcCommand.restoreStockHistoryForUser,
                RpcCommand.onStockUpdateUserStore, RpcCommand.deletePersonalData}) {
            on(c, (r, p) -> {
            });
        }
        // Every other request is answered with an empty reply (done, or nothing to tell).
    }

    private void install(Request r, PlayerAccount p, long carId) throws InvalidProtocolBufferException {
        ItemKeyProto key = ItemKeyProto.parseFrom(r.getPacket().readBytes());
        String error = p.install(carId, key, r.getPacket().readString());
        if (error != null) {
            r.fail(error);
            return;
        }
        answerPlayer(r, p);
    }

    private boolean sellItem(PlayerAccount p, ItemKeyProto key, int count) {
        ItemGrant item = p.findItem(key);
        if (item == null || !p.removeItem(key, count)) {
            return false;
        }
        ItemData data = database.findItem(item.getKey().getType(), item.getKey().getVariant());
        if (data != null) {
            WalletMessage price = sellPrice(data.getPrice());
            for (int i = 0; i < count; i++) {
                p.earn(price);
            }
        }
        return true;
    }

    /** What a sold thing brings: half its money and a third of its gold, as car.Car.buildReducedWallet shows it. */
    private static WalletMessage sellPrice(WalletMessage price) {
        return WalletMessage.newBuilder().setMoney(price.getMoney() / 2).setGold(price.getGold() / 3).build();
    }

    private static void emptyMessages(Request r, int count) {
        Packet reply = r.reply();
        for (int i = 0; i < count; i++) {
            reply.writeBytes(new byte[0]);
        }
        r.send(reply);
    }

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }
}
