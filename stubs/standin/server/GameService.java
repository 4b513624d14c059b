package standin.server;

import app.billing.purchase.InappPurchase;
import app.game.net.proto.messages.Body.ContestListMessage;
import app.game.net.proto.messages.Body.ContestMessage;
import app.game.net.proto.messages.Body.Duration;
import app.messages.CarProtos2.ItemData;
import app.messages.CarProtos.AttributeProto;
import app.messages.CarProtos.LeaderboardMessage;
import app.messages.CarProtos.TopEntryMessage;
import app.messages.CarProto;
import app.messages.PathSource;
import app.messages.CatalogTables.CarMessage;
import app.messages.ClanInfoProto.ClanInfo;
import app.messages.Section;
import app.messages.FilterProtos.ItemGrant;
import app.messages.FilterProtos.ItemKeyProto;
import app.messages.ItemTypes.ItemType;
import app.messages.Filter2;
import app.messages.LobbyProtos.OnlineMemberProto;
import app.messages.LobbyProtos.RaceEventProto;
import app.messages.SettingsProto;
import app.messages.WalletProto.WalletMessage;
import app.rpc.RpcCommand;
import game.shared.common.commands.Command;
import game.shared.common.proto.messages.errors.ProtocolCodec;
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
 * The item and vinyl markets start with stand-in sellers' lots (ItemMarket, VinylMarket), and an
 * online search pairs two players searching, who then race on the online race server (OnlineRaceServer,
 * OnlineRace). The admin console's requests are carried out on the players kept here, or refused where
 * their work cannot be done here.
 */
public class GameService implements RequestHandler {

    public static final String PLAYER_TEMPLATE = "/gamedata/player.txtpb";

    /** The raw method id FirstStartGarageStage asks the first-ride car with (not in RpcCommand). */
    static final int FIRST_RIDE_CAR = 147;

    /** The car wash's price, as the client shows it (UpgradeTable.upgradeCostC). */
    private static final WalletMessage WASH_PRICE = WalletMessage.newBuilder().setMoney(800).build();

    /** Google Play's purchase state of a purchase not paid (PENDING). */
    private static final int PURCHASE_UNPAID = 2;

    private static final String PLAYER = "player";

    /** The energy a full tank holds (the client's EnergyStore.getMaxEnergy). */
    private static final int MAX_ENERGY = 75;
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
    private final Map<Long, Connection> online = new ConcurrentHashMap<>();
    private final java.util.List<app.messages.ComplaintProtos.ComplaintMessage> complaints = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final ClanService clans = new ClanService(this);
    private final ChatRooms chat = new ChatRooms(this);
    private final AccountLinks accountLinks = new AccountLinks(this);
    private final BankAndTasks bankAndTasks = new BankAndTasks(this);
    private final PlateOffice plateOffice = new PlateOffice();
    private final ItemMarket itemMarket;
    private final VinylMarket vinylMarket;
    private final ContractOffice contracts = new ContractOffice(this);
    private final HolidayGifts holidayGifts = new HolidayGifts(this);
    private final StockExchange stockExchange = new StockExchange(this);
    private final RaceService races = new RaceService(this);
    private final AtomicLong nextLobbyId = new AtomicLong(1);
    /** The players the admin console banned (their logins are refused) and took out of the top. */
    private final java.util.Set<Long> banned = ConcurrentHashMap.newKeySet();
    private final java.util.Set<Long> disqualified = ConcurrentHashMap.newKeySet();
    /** Each race type's player waiting for an opponent (lobbyFind) until another player searches for it. */
    private final Map<String, PlayerAccount> searching = new java.util.HashMap<>();
    /** The designer tools' car lists (CarBankItem each): the rotation's cars and the custom cars. */
    private final Map<RpcCommand, java.util.List<byte[]>> carLists = new EnumMap<>(RpcCommand.class);
    /** The hash of each staff player's secret, the first one the player's client sent (getAccountInfo). */
    private final Map<Long, String> secrets = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private OnlineRaceServer onlineServer;

    public GameService(GameDatabase database, SettingsProto.Settings playerTemplate) {
        this.database = database;
        this.playerTemplate = playerTemplate;
        this.itemMarket = new ItemMarket(this);
        this.vinylMarket = new VinylMarket(this);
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

    /** The online race server the players an online search pairs race on. */
    void setOnlineServer(OnlineRaceServer onlineServer) {
        this.onlineServer = onlineServer;
    }

    /** The players' contracts, which count what a player does for their tasks. */
    ContractOffice getContracts() {
        return contracts;
    }

    public PlayerAccount findPlayer(long id) {
        for (PlayerAccount player : players.values()) {
            if (player.getId() == id) {
                return player;
            }
        }
        return null;
    }

    /** Every player, each once (a player's linked logins lead to the same player). */
    java.util.Collection<PlayerAccount> getPlayers() {
        return new java.util.LinkedHashSet<>(players.values());
    }

    /** The login plays the player from its next login on; with no player, a new one. */
    void bindLogin(String login, PlayerAccount player) {
        if (player == null) {
            players.remove(login);
        } else {
            players.put(login, player);
        }
    }

    /** The connection of a player who logged in, to send events to; null when there is none. */
    public Connection findConnection(long playerId) {
        return online.get(playerId);
    }

    /** The connections of the players who logged in. */
    public java.util.Collection<Connection> getConnections() {
        return online.values();
    }

    /** The complaints players sent, in order, for the moderators. */
    public java.util.List<app.messages.ComplaintProtos.ComplaintMessage> getComplaints() {
        return complaints;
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
                // S uuid, S platform, S user id / empty; the player of a login the admin console banned is
                // refused: flags 1, L player id, S reason, B(error), as LoginStage.showBanNotice reads it
                in.readString();
                String platform = in.readString();
                String userId = in.readString();
                request.getConnection().setAttribute(LOGIN, platform + ":" + userId);
                PlayerAccount account = players.get(platform + ":" + userId);
                if (account != null && banned.contains(account.getId())) {
                    Packet reply = request.reply();
                    reply.setFlags(1);
                    reply.writeLong(account.getId());
                    reply.writeString("");
                    reply.writeBytes(ProtocolCodec.newBuilder().setErrorKey("USER_BANNED").setExpected(true).build().toByteArray());
                    request.send(reply);
                } else {
                    request.ok();
                }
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
     * time, I linked [S invited by] / B(Player), L server time, B(time zone), I test mode, [B(clan)].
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
        if (banned.contains(player.getId())) {
            request.fail("USER_BANNED");
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (player) {
            player.getState().setLastLoginDate(now);
            RaceService.keepSeason(player.getState());
        }
        contracts.sign(player);
        holidayGifts.give(player);
        request.getConnection().setAttribute(PLAYER, player);
        online.put(player.getId(), request.getConnection());

        Packet reply = request.reply();
        reply.writeBytes(player.toBytes());
        reply.writeLong(now);
        reply.writeBytes(timeZone.getBytes(StandardCharsets.UTF_8));
        reply.writeInt(0);
        app.messages.ClanMessages.ClanProto clan = clans.findClanOf(player.getId());
        if (clan != null) {
            reply.writeBytes(clan.toByteArray());
        }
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
        // -Dstandin.userType (README): a staff role such as ADMIN or GAME_DESIGNER, so the garage's staff row
        // can be tried; a plain USER by default
        state.getInfoBuilder().setUserType(ClanInfo.Role.valueOf(System.getProperty("standin.userType", "USER")));
        PlayerMail.date(state, now);
        RaceService.schedule(state, now);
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
            carId = player.addCar(database.getCars().get(0));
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
            // the bought car is the player's car, which the paint studio after the purchase paints (ShopStage)
            p.selectCar(p.addCar(car));
            answerPlayer(r, p);
        });
        on(RpcCommand.chooseFirstCar, (r, p) -> {
            int carId = r.getPacket().readInt();
            CarMessage car = database.findCar(carId);
            if (car == null) {
                r.fail("CAR_NOT_FOUND", String.valueOf(carId));
                return;
            }
            long id = p.addCar(car);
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
            // the car in use is not sold (CarSeller)
            if (carId == p.getCurrentCarId()) {
                r.fail("CANT_SELL_ACTIVE_CAR");
                return;
            }
            p.removeCar(carId);
            p.earn(CarValue.of(database, owned));
            answerPlayer(r, p);
        });
        on(RpcCommand.washCar, (r, p) -> {
            long carId = r.getPacket().readLong();
            if (p.findCar(carId) == null) {
                r.fail("CAR_NOT_FOUND", String.valueOf(carId));
                return;
            }
            if (!p.canPay(WASH_PRICE)) {
                r.fail("NOT_ENOUGHT_MONEY");
                return;
            }
            p.pay(WASH_PRICE);
            p.washCar(carId);
            contracts.count(p, "CAR_WASH");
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
            if (!r.hasMore()) {
                // the stock exchange's CONSUME (requestPortfolio)
                stockExchange.consume(r, p);
                return;
            }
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

        // Energy and level, by the game's rules (app.player.PlayerActions refuelCar and levelUpPlayer)
        on(RpcCommand.refuel, (r, p) -> {
            synchronized (p) {
                app.messages.Banner.Version.Builder timers = p.getState().getTimersAndCountersBuilder();
                int index = timers.getVehicleIndex();
                if (index >= app.schedule.UpgradeTable.stageCosts.length) {
                    r.fail("CANT_REFUEL_CAR");
                    return;
                }
                WalletMessage price = app.schedule.UpgradeTable.stageCosts[index].toProto();
                if (!p.canPay(price)) {
                    r.fail("NOT_ENOUGHT_MONEY");
                    return;
                }
                p.pay(price);
                // 100 energy on top of the full tank (EnergyStore: 75); what is above it is bonus energy
                app.messages.Caption.Proto.Builder fuel = p.getState().getFuelBuilder();
                int energy = Math.min(fuel.getEnergy(), MAX_ENERGY) + 100;
                fuel.setEnergy(Math.min(energy, MAX_ENERGY)).setBonusEnergy(fuel.getBonusEnergy() + Math.max(energy - MAX_ENERGY, 0));
                timers.setVehicleIndex(index + 1);
            }
            answerPlayer(r, p);
        });
        on(RpcCommand.onLevelUp, (r, p) -> {
            synchronized (p) {
                SettingsProto.Settings.Builder state = p.getState();
                if (state.getLevel() < app.player.Player.getMaxLevel()) {
                    r.fail("USER_LEVEL_TOO_SMALL");
                    return;
                }
                state.setLevel(app.player.Player.getResetLevel()).setExp(0).setResetCounter(state.getResetCounter() + 1);
                state.getInfoBuilder().setRank(state.getLevel()).setScore(state.getResetCounter());
            }
            answerPlayer(r, p);
        });

        on(RpcCommand.sendComplaint, (r, p) -> {
            complaints.add(app.messages.ComplaintProtos.ComplaintMessage.parseFrom(r.getPacket().readBytes()));
            r.ok();
        });

        // The dyno: the saved run is the player's car data
        on(RpcCommand.saveDynoTest, (r, p) -> {
            app.messages.Style.PowerCurveProto curve = app.messages.Style.PowerCurveProto.parseFrom(r.getPacket().readBytes());
            synchronized (p) {
                p.getState().getCarDataBuilder().setCarId(p.getCurrentCarId()).setPerformance(curve);
            }
            answerPlayer(r, p);
        });

        // Chat channels the player makes (the ChatState rooms of the player's state)
        on(RpcCommand.createChannel, (r, p) -> {
            String code = r.getPacket().readString();
            String name = r.getPacket().readString();
            app.client.net.proto.messages.MessagesProto.RoomProto room = app.client.net.proto.messages.MessagesProto.RoomProto.newBuilder()
                    .setName(code).setDescription(name).setType(app.client.net.proto.messages.MessagesProto.RoomType.CHANNELS).setLoaded(true).build();
            synchronized (p) {
                p.getState().getChatBuilder().addRooms(room);
            }
            r.ok(room);
        });
        on(RpcCommand.renameChannel, (r, p) -> {
            String code = r.getPacket().readString();
            String title = r.getPacket().readString();
            synchronized (p) {
                for (app.client.net.proto.messages.MessagesProto.RoomProto.Builder room : p.getState().getChatBuilder().getRoomsBuilderList()) {
                    if (room.getName().equals(code)) {
                        room.setDescription(title);
                    }
                }
            }
            r.ok();
        });
        on(RpcCommand.removeChannel, (r, p) -> {
            String code = r.getPacket().readString();
            synchronized (p) {
                app.client.net.proto.messages.MessagesProto.ChatState.Builder chat = p.getState().getChatBuilder();
                for (int i = chat.getRoomsCount() - 1; i >= 0; i--) {
                    if (chat.getRooms(i).getName().equals(code)) {
                        chat.removeRooms(i);
                    }
                }
            }
            r.ok();
        });

        // The car's tune (gears, suspension, wheels, timing): L car id, B(the tune) / P
        for (RpcCommand c : new RpcCommand[] {RpcCommand.saveSuspension, RpcCommand.saveTires,
                RpcCommand.saveTransmission, RpcCommand.configUpgrades}) {
            on(c, (r, p) -> {
                long carId = r.getPacket().readLong();
                if (!p.setTune(carId, app.messages.CarProto.Cell2.parseFrom(r.getPacket().readBytes()))) {
                    r.fail("CAR_NOT_FOUND", String.valueOf(carId));
                    return;
                }
                answerPlayer(r, p);
            });
        }

        // A paint of the player's library put on a car: L paint id, L car id / P
        on(RpcCommand.applyPaint, (r, p) -> {
            long paintId = r.getPacket().readLong();
            long carId = r.getPacket().readLong();
            String error = p.applyPaint(paintId, carId);
            if (error != null) {
                r.fail(error);
                return;
            }
            answerPlayer(r, p);
        });

        // An engine part one level up at the price the engine upgrade screen shows: L car id, S part type / P
        on(RpcCommand.upgradeEngine, (r, p) -> {
            long carId = r.getPacket().readLong();
            String type = r.getPacket().readString();
            CarProto.Car car = p.findCar(carId);
            WalletMessage price = car == null ? WalletMessage.getDefaultInstance() : CarValue.engineUpgradePrice(database, car, app.car.tuning.CarEngine.PartType.valueOf(type));
            if (!p.canPay(price)) {
                r.fail("NOT_ENOUGHT_MONEY");
                return;
            }
            if (!p.upgradeEnginePart(carId, app.messages.Profile.Unit.valueOf(type))) {
                r.fail("CAR_NOT_FOUND", String.valueOf(carId));
                return;
            }
            p.pay(price);
            answerPlayer(r, p);
        });

        // The workshop: I count, I recipe id, I layout, n×B(item key of each slot), I alternate /
        // B(GrantBatch taken), B(GrantBatch made), B(price), as CraftStage's CraftResultCallback reads it
        on(RpcCommand.craftUpgrade, this::craft);

        // Blueprints: L slot key, L part id, I blueprint level / P. The part goes one tier up for as
        // many blueprints of its level as the blueprint's tier asks (as UpgradeCraftPanel counts them)
        on(RpcCommand.assembleItems, (r, p) -> {
            r.getPacket().readLong();
            long partId = r.getPacket().readLong();
            int level = r.getPacket().readInt();
            app.messages.CarProtos2.BlueprintProto blueprint = null;
            for (app.messages.CarProtos2.BlueprintProto item : database.getSettings().getLanes().getItemsList()) {
                if (item.getItem().getKey().getLevel() == level) {
                    blueprint = item;
                }
            }
            if (blueprint == null) {
                r.fail("ITEM_NOT_FOUND");
                return;
            }
            int needed = game.car.parts.UpgradeTier.valueOf(blueprint.getColor().name()).getValue();
            synchronized (p) {
                ItemGrant held = p.findItem(ItemKeyProto.newBuilder().setType(ItemType.IT_BLUEPRINT_GENERIC).setVariant(level).build());
                if (held == null || held.getCount() < needed) {
                    r.fail("NOT_ENOUGH_BLUEPRINTS", String.valueOf(level));
                    return;
                }
                String error = p.raiseTier(partId);
                if (error != null) {
                    r.fail(error);
                    return;
                }
                p.removeItem(held.getKey(), needed);
            }
            answerPlayer(r, p);
        });

        // The player's own settings
        on(RpcCommand.updateUserName, (r, p) -> {
            // as PlayerActions.renameCar: the first rename is free, the n-th after it costs n x highReward
            String name = r.getPacket().readString();
            synchronized (p) {
                app.messages.Banner.Version.Builder timers = p.getState().getTimersAndCountersBuilder();
                int renames = timers.getExchangeCount();
                if (renames > 0) {
                    WalletMessage price = app.schedule.UpgradeTable.highReward.copy().multiply(renames).toProto();
                    if (!p.canPay(price)) {
                        r.fail("NOT_ENOUGHT_MONEY");
                        return;
                    }
                    p.pay(price);
                }
                timers.setExchangeCount(renames + 1);
                p.getState().getInfoBuilder().setNickname(name);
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
            for (Connection connection : getConnections()) {
                PlayerEvents.push(connection, RpcCommand.settingEvent, packet -> packet.writeBytes(setting.toByteArray()));
            }
        });

        // Real-money purchases: answered unpaid
        on(RpcCommand.inappPurchase, (r, p) -> r.fail("INVALID_PURCHASE"));
        on(RpcCommand.checkPurchaseStatus, (r, p) -> {
            InappPurchase purchase = InappPurchase.parseFrom(r.getPacket().readBytes());
            r.ok(purchase.toBuilder().setPurchaseState(PURCHASE_UNPAID).build());
        });
        on(RpcCommand.canGetWebPaymentLink, (r, p) -> r.okInt(0));
        on(RpcCommand.getWebPaymentLink, (r, p) -> r.fail("INVALID_PURCHASE"));
        // The bank (its catalog, exchanges and wallet history) and the game task lists' rewards
        for (RpcCommand c : BankAndTasks.COMMANDS) {
            on(c, bankAndTasks::handle);
        }

        // Races: against a rival of the list, or alone
        on(RpcCommand.createRace, races::createRace);
        on(RpcCommand.getRaceAward, races::getRaceAward);
        on(RpcCommand.getTournamentEnemy, races::tournamentEnemy);
        on(RpcCommand.loadTournamentTop, races::tournamentTop);
        on(RpcCommand.buyRevengeRace, races::buyRevengeRace);
        on(RpcCommand.givePremiumStatus, (r, p) -> races.premium(r, true));
        on(RpcCommand.pickupPremiumStatus, (r, p) -> races.premium(r, false));
        // Online races: S race type / I 1 (search started); the player waits until another player
        // online searches for that race type, then the lobby found, the two of them, is pushed to both,
        // with the online race server to race on (pushLobbyFound). L lobby id / nothing: the search is
        // left. lobbyJoin, L lobby id / nothing: the race loads (LOADING: its track and its two members).
        on(RpcCommand.lobbyFind, (r, p) -> {
            String name = r.getPacket().readString();
            r.okInt(1);
            PlayerAccount opponent;
            synchronized (searching) {
                opponent = searching.remove(name);
                if (opponent == null || opponent == p || findConnection(opponent.getId()) == null) {
                    searching.put(name, p);
                    return;
                }
            }
            pushLobbyFound(p, opponent, name);
        });
        on(RpcCommand.exitLobby, (r, p) -> {
            synchronized (searching) {
                searching.values().removeIf(waiting -> waiting == p);
            }
        });
        on(RpcCommand.lobbyJoin, (r, p) -> {
            OnlineRace race = onlineServer.findRace(r.getPacket().readLong());
            if (race != null) {
                race.push(p.getId(), RaceEventProto.newBuilder().setLobbyId(race.getLobbyId()).setType(RaceEventProto.Type.LOADING)
                        .setTrack(race.getTrack()).addAllMembers(race.getMembers()).build());
            }
        });
        // The item market (ItemMarket)
        for (RpcCommand c : ItemMarket.COMMANDS) {
            on(c, itemMarket::handle);
        }
        // The vinyl market (VinylMarket)
        for (RpcCommand c : VinylMarket.COMMANDS) {
            on(c, vinylMarket::handle);
        }
        // Loot boxes: I box id, I count / P: the boxes are taken and their contents rolled
        on(RpcCommand.openLootBox, this::openLootBox);
        // The stock exchange (StockExchange)
        for (RpcCommand c : StockExchange.COMMANDS) {
            on(c, stockExchange::handle);
        }
        on(RpcCommand.registerInTournament, (r, p) -> {
            if (!p.joinTournament(r.getPacket().readLong())) {
                r.fail("TOURNAMENT_NOT_FOUND");
                return;
            }
            answerPlayer(r, p);
        });

        // Clans
        for (RpcCommand c : ClanService.COMMANDS) {
            on(c, clans::handle);
        }
        // Chat messages (ChatRooms) and the logins of a player (AccountLinks)
        for (RpcCommand c : ChatRooms.COMMANDS) {
            on(c, chat::handle);
        }
        // The paint studio's cart, saved colours and the paint library (PaintStudio)
        PaintStudio paints = new PaintStudio(this);
        for (RpcCommand c : PaintStudio.COMMANDS) {
            on(c, paints::handle);
        }
        for (RpcCommand c : AccountLinks.COMMANDS) {
            on(c, (r, p) -> accountLinks.handle(r, p, (String) r.getConnection().getAttribute(LOGIN)));
        }

        // Plates: L car id, S region, I region code / P, B(Bounds): the car gets a plate of the region
        // code, a registered (not default) one, for the price RegCarNumberWindow shows (UpgradeTable.bonusB)
        on(RpcCommand.registerCar, (r, p) -> {
            long carId = r.getPacket().readLong();
            PathSource.Level region = PathSource.Level.valueOf(r.getPacket().readString());
            int code = r.getPacket().readInt();
            WalletMessage price = WalletMessage.newBuilder().setMoney(1000).build();
            CarProto.Bounds plate = CarProto.Bounds.newBuilder().setTimestamp(carId).setDepth(code)
                    .setCount(random.nextInt(100000)).setLevel(region).setEnabled(false).build();
            synchronized (p) {
                if (p.findCar(carId) == null) {
                    r.fail("CAR_NOT_FOUND", String.valueOf(carId));
                    return;
                }
                if (!p.canPay(price)) {
                    r.fail("NOT_ENOUGHT_MONEY");
                    return;
                }
                p.pay(price);
                PlateOffice.setPlate(p, carId, plate);
            }
            Packet reply = playerReply(r, p);
            reply.writeBytes(plate.toByteArray());
            r.send(reply);
        });

        // Daily bonus: empty / P: the next day of the calendar (root) is claimed: the progress goes on by one,
        // one use of the EXCHANGE counter is taken (as PlayerProgress.advance does), and the day's reward, an
        // item (code = item type name, currency id = level, rank = count; BasicDayCard), is given
        on(RpcCommand.completeCurrentDailyq, (r, p) -> {
            app.messages.Footer.Entry day = null;
            synchronized (p) {
                SettingsProto.Settings.Builder state = p.getState();
                int next = state.getDailyqState().getProgress() + 1;
                for (app.messages.Footer.Page page : database.getSettings().getRoot().getPagesList()) {
                    for (app.messages.Footer.Entry entry : page.getEntriesList()) {
                        if (entry.getPosition() == next) {
                            day = entry;
                        }
                    }
                }
                ItemType type = day == null ? null : ItemType.valueOf(day.getCode().startsWith("IT_") ? day.getCode() : "IT_" + day.getCode());
                if (day == null || state.getDailyqState().getLevel() <= 0 || state.getTimersAndCounters().getExchangeValue() >= 3) {
                    r.fail("WRONG_PARAMS");
                    return;
                }
                state.getDailyqStateBuilder().setProgress(next);
                state.getTimersAndCountersBuilder().setExchangeValue(state.getTimersAndCounters().getExchangeValue() + 1);
                p.addItem(type, day.getCurrencyId(), Math.max(day.getRank(), 1));
            }
            answerPlayer(r, p);
        });

        // Game tasks: I task id / P: a finished task of the player's sprint or blitz list is marked claimed
        // and its reward (the task's config, signals2) is paid; the client counts the progress
        on(RpcCommand.giveGameTaskReward, (r, p) -> {
            int taskId = r.getPacket().readInt();
            app.messages.CarProtos2.TaskConfigProto config = null;
            for (app.messages.CarProtos2.TaskConfigProto task : database.getSettings().getSignals2().getItemsList()) {
                if (task.getId() == taskId) {
                    config = task;
                }
            }
            boolean claimed = false;
            synchronized (p) {
                SettingsProto.Settings.Builder state = p.getState();
                for (app.messages.TasksProto.Timestamp.Builder list : new app.messages.TasksProto.Timestamp.Builder[] {
                        state.hasSprintGameTaskContainer() ? state.getSprintGameTaskContainerBuilder() : null,
                        state.hasBlitzGameTaskContainer() ? state.getBlitzGameTaskContainerBuilder() : null}) {
                    for (app.messages.TaskMessages.Proto.Builder task : list == null
                            ? java.util.Collections.<app.messages.TaskMessages.Proto.Builder>emptyList() : list.getTasksBuilderList()) {
                        if (config != null && !claimed && task.getTaskId() == taskId && !task.getCompleted()) {
                            task.setCompleted(true).setProgress(config.getTarget()).setFinishCount(config.getRepeatCount());
                            claimed = true;
                        }
                    }
                }
                if (claimed) {
                    p.earn(config.getReward());
                }
            }
            if (!claimed) {
                r.fail("WRONG_PARAMS");
                return;
            }
            answerPlayer(r, p);
        });

        // Contracts: I contract (template id), I level / P: the claimable rewards of that level of the contract
        // (reached: level <= the contract's stage) are paid and marked consumed
        on(RpcCommand.giveRewardForGameTasks, (r, p) -> {
            int contractId = r.getPacket().readInt();
            int level = r.getPacket().readInt();
            String error = "CONTRACT_NOT_FOUND";
            synchronized (p) {
                for (app.messages.Stripe.Reference.Builder contract : p.getState().getContractsBuilderList()) {
                    if (contract.getTemplateId() != contractId) {
                        continue;
                    }
                    error = level > contract.getStage() ? "CONTRACT_LEVEL_IS_LOW" : "CONTRACT_REWARD_NOT_FOUND";
                    for (app.messages.Stripe.TaskProto.Builder task : contract.getTasksBuilderList()) {
                        if (task.getLevel() != level || level > contract.getStage()) {
                            continue;
                        }
                        error = "CONTRACT_REWARD_IS_CONSUMED";
                        for (app.messages.Stripe.RewardProto.Builder reward : task.getRewardsBuilderList()) {
                            if (reward.getClaimable() && !reward.getConsumed()) {
                                p.earn(reward.getAmount());
                                reward.setConsumed(true);
                                error = null;
                            }
                        }
                    }
                }
            }
            if (error != null) {
                r.fail(error);
                return;
            }
            answerPlayer(r, p);
        });

        // New version: I the client's version / P: the player's version goes up to it with the reward
        // NewVersionWindow gives (PlayerActions.upgradeVersion: UpgradeTable.passiveGain, 100 gold)
        on(RpcCommand.updateUserVersion, (r, p) -> {
            int version = r.getPacket().readInt();
            synchronized (p) {
                if (version <= p.getState().getVersion()) {
                    r.fail("INVALID_VERSION_UPDATE");
                    return;
                }
                p.getState().setVersion(version);
                p.earn(WalletMessage.newBuilder().setGold(100).build());
            }
            answerPlayer(r, p);
        });

        // Tutorial: I the id of a step the player dismissed / nothing: the player keeps it (its tutorial ids,
        // which the client reads at login)
        on(RpcCommand.saveTutorial, (r, p) -> {
            int id = r.getPacket().readInt();
            synchronized (p) {
                if (!p.getState().getTutorialIdsList().contains(id)) {
                    p.getState().addTutorialIds(id);
                }
            }
        });

        // Mail, kept in the player's state (PlayerMail): L mail id / empty
        on(RpcCommand.readMail, (r, p) -> {
            if (!PlayerMail.read(p, r.getPacket().readLong())) {
                r.fail("MAIL_NOT_FOUND");
                return;
            }
            r.ok();
        });
        on(RpcCommand.deleteMail, (r, p) -> {
            if (!PlayerMail.delete(p, r.getPacket().readLong())) {
                r.fail("MAIL_NOT_FOUND");
                return;
            }
            r.ok();
        });
        on(RpcCommand.readAllMails, (r, p) -> {
            PlayerMail.readAll(p);
            r.ok();
        });
        on(RpcCommand.deleteReadedMails, (r, p) -> {
            PlayerMail.deleteRead(p);
            r.ok();
        });
        // The admin console's mail: L player id, B(wallet, the gift) / empty; the mail is pushed (onNewMail)
        on(RpcCommand.sendSystemMail, (r, p) -> {
            long playerId = r.getPacket().readLong();
            WalletMessage gift = WalletMessage.parseFrom(r.getPacket().readBytes());
            PlayerAccount recipient = findPlayer(playerId);
            if (recipient == null) {
                r.fail("USER_NOT_FOUND");
                return;
            }
            app.messages.MailProtos.MailProto mail = PlayerMail.send(recipient, app.messages.MailProtos.MailProto.newBuilder()
                    .setTitle("A gift from the race office").setContent("Race office").setSenderName("It is yours as soon as you read this mail.")
                    .setRecord(app.messages.Options.SessionStateMessage.newBuilder().setElapsed(gift)));
            r.ok();
            PlayerEvents.push(findConnection(playerId), RpcCommand.onNewMail, packet -> packet.writeBytes(mail.toByteArray()));
        });

        // Tops: B(TopRequestMessage) / B(LeaderboardMessage): every player here but those the admin
        // console disqualified, of a class tab's class the players whose car (its catalog car) is of that
        // class, of a stage tab's stage (the database's stages, by position) the players whose level is
        // from the stage's points up to the next stage's, most experience first (rank = player id,
        // position = place, rank value = the catalog id of the player's car, whose name the top shows; the
        // player's info with the player's qualification and, as speed, the car's hp/t as the client reads
        // it: TopEntryRow's QUAL. and hp/t columns)
        on(RpcCommand.updateTop, (r, p) -> {
            app.messages.CarProtos.TopRequestMessage request = app.messages.CarProtos.TopRequestMessage.parseFrom(r.getPacket().readBytes());
            int from = Integer.MAX_VALUE;
            int to = Integer.MAX_VALUE;
            for (app.messages.CarProtos.StandingMessage stage : database.getSettings().getStages().getItemsList()) {
                if (stage.getPosition() == request.getStageId()) {
                    from = stage.getPoints();
                }
            }
            for (app.messages.CarProtos.StandingMessage stage : database.getSettings().getStages().getItemsList()) {
                if (stage.getPoints() > from) {
                    to = Math.min(to, stage.getPoints());
                }
            }
            java.util.List<SettingsProto.Settings> all = new java.util.ArrayList<>();
            java.util.Map<Long, Float> hpt = new java.util.HashMap<>();
            for (PlayerAccount player : getPlayers()) {
                synchronized (player) {
                    all.add(player.getState().build());
                }
                app.game.logic.car.Car active = database.clientPlayer(player).getSocial().getActiveCar();
                hpt.put(player.getId(), active == null ? 0 : active.getPowerToWeight());
            }
            all.sort((a, b) -> Integer.compare(b.getExp(), a.getExp()));
            LeaderboardMessage.Builder top = LeaderboardMessage.newBuilder().setPage(0);
            for (SettingsProto.Settings player : all) {
                int car = 0;
                for (CarProto.Car owned : player.getGarage().getCarsList()) {
                    if (owned.getTimestamp() == player.getGarage().getCurrentId()) {
                        car = owned.getColumnCount();
                    }
                }
                CarMessage model = database.findCar(car);
                if (disqualified.contains(player.getId()) || request.hasCarClass()
                        && (model == null || !model.getClassName().equals(request.getCarClass()))
                        || request.getStageTop() && (player.getLevel() < from || player.getLevel() >= to)) {
                    continue;
                }
                top.addEntries(TopEntryMessage.newBuilder().setRank(player.getId()).setCarInfo(player.getInfo().toBuilder()
                        .setQualification(app.messages.Locale2.Qualification2.valueOf(player.getQualification().name())))
                        .setPosition(top.getEntriesCount() + 1).setRankValue(car).setSpeed(hpt.get(player.getId())));
            }
            r.ok(top.setTotal(top.getEntriesCount()).build());
        });

        // The plate office's number shop and plate swap
        for (RpcCommand c : PlateOffice.COMMANDS) {
            on(c, plateOffice::handle);
        }
        for (RpcCommand c : ContractOffice.COMMANDS) {
            on(c, contracts::handle);
        }

        // Replies that are the player as it is
        for (RpcCommand c : new RpcCommand[] {RpcCommand.getUser,
                RpcCommand.consumeContractPremiumReward,
                RpcCommand.startRaceWithTop, RpcCommand.brakeRace,
                RpcCommand.getVinylMarketBlock,
                RpcCommand.addVinylToFavourites, RpcCommand.removeVinylFromFavourites, RpcCommand.addFavourites,
                RpcCommand.removeFavourites,
                RpcCommand.removeVinylFromUser}) {
            on(c, GameService::answerPlayer);
        }

        // The season end's finish (ChampionshipResultScreen): the ended season done and its rewards paid
        // (RaceService.endSeason) / the player
        on(RpcCommand.check, (r, p) -> {
            races.endSeason(p);
            answerPlayer(r, p);
        });

        // Replies that are an empty list (I 0)
        on(RpcCommand.getUserBankPurchasesWithFirstBuyBonus, (r, p) -> r.okInt(0));
        // The designer tools' car lists: I n, n x B(CarBankItem) / empty, kept as sent; listed the same way
        for (RpcCommand[] c : new RpcCommand[][] {{RpcCommand.saveRotationCars, RpcCommand.getRotationCars},
                {RpcCommand.saveCustomCars, RpcCommand.getCustomCars}}) {
            on(c[0], (r, p) -> {
                java.util.List<byte[]> cars = new java.util.ArrayList<>();
                for (int i = r.getPacket().readInt(); i > 0; i--) {
                    cars.add(r.getPacket().readBytes());
                }
                carLists.put(c[1], cars);
                r.ok();
            });
            on(c[1], (r, p) -> {
                java.util.List<byte[]> cars = carLists.getOrDefault(c[1], java.util.List.of());
                Packet reply = r.reply();
                reply.writeInt(cars.size());
                cars.forEach(reply::writeBytes);
                r.send(reply);
            });
        }

        // Opponents: a rival in each car of the database
        on(RpcCommand.updateEnemies, (r, p) -> r.ok(opponents(Section.RaceType.RACE)));
        on(RpcCommand.updateChampionshipEnemies, (r, p) -> r.ok(opponents(Section.RaceType.CHAMPIONSHIP)));
        on(RpcCommand.updatePointsEnemies, (r, p) -> {
            ContestListMessage contests = opponents(Section.RaceType.RACE);
            Packet reply = r.reply();
            reply.writeBytes(contests.toByteArray());
            reply.writeBytes(Duration.newBuilder().addAllContests(contests.getContestsList())
                    .setCarId(p.getCurrentCarId()).build().toByteArray());
            r.send(reply);
        });
        on(RpcCommand.loadUserCarPaints, (r, p) -> r.ok(p.getState().getUserCarPaints()));

        // Replies that are one number or text
        on(RpcCommand.syncClientServerTime, (r, p) -> r.okLong(System.currentTimeMillis()));
        // L car id / I 1 when the car is the player's, so it may go onto the rollers, else 0
        on(RpcCommand.startDynoTest, (r, p) -> r.okInt(p.findCar(r.getPacket().readLong()) != null ? 1 : 0));
        on(RpcCommand.unlinkTelegramRegistration, (r, p) -> r.okInt(0));
        // The staff secret: S the hash the client keeps / empty, refused when the player's kept hash is
        // another; L player id, S secret / I 0 when its hash (Sha256Hasher) is the player's kept one, else 1
        on(RpcCommand.getAccountInfo, (r, p) -> {
            String hash = r.getPacket().readString();
            if (!secrets.computeIfAbsent(p.getId(), id -> hash).equals(hash)) {
                r.fail("WRONG_SECRET");
                return;
            }
            r.ok();
        });
        on(RpcCommand.setClientSecret, (r, p) -> {
            String kept = secrets.get(r.getPacket().readLong());
            r.okInt(kept != null && kept.equals(new app.crypto.Sha256Hasher().hash(r.getPacket().readString())) ? 0 : 1);
        });
        // B(SeasonProto) / L the time left until the season's end (ResetSchedule's), 0 once it has passed
        on(RpcCommand.getSeasonEnd, (r, p) -> {
            app.champ.ChampSeason season = new app.champ.ChampSeason(0, 0);
            season.readFrom(app.messages.CommentRules.SeasonProto.parseFrom(r.getPacket().readBytes()));
            r.okLong(Math.max(0, app.schedule.ResetSchedule.periodEndMillis(season) - System.currentTimeMillis()));
        });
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
        for (RpcCommand c : new RpcCommand[] {RpcCommand.addTester, RpcCommand.removeTester,
                RpcCommand.removeNewbie}) {
            // 0 done, 1 no such player
            on(c, (r, p) -> r.okInt(findPlayer(r.getPacket().readLong()) != null ? 0 : 1));
        }

        // The admin console's requests about a player: L player id [, more] / empty, or USER_NOT_FOUND.
        // A ban refuses the player's logins (checkBan, init) until it is removed; a player disqualified
        // from the top is left out of it, from the tournaments is entered in none.
        on(RpcCommand.addGameBan, (r, p) -> changePlayer(r, player -> banned.add(player.getId())));
        on(RpcCommand.removeGameBan, (r, p) -> changePlayer(r, player -> banned.remove(player.getId())));
        on(RpcCommand.timeTopDisqualified, (r, p) -> changePlayer(r, player -> disqualified.add(player.getId())));
        on(RpcCommand.tournamentDisqualified, (r, p) -> changePlayer(r, player -> {
            for (app.messages.AdvancedOptions.TournamentSessionMessage.Builder entry : player.getState().getTournamentsBuilder().getEntriesBuilderList()) {
                entry.setJoined(false);
            }
        }));
        // L player id, I box id: a loot box of the database's; L player id, I car id: a catalog car, or its
        // key (an IT_CAR_KEY item of the car's id)
        on(RpcCommand.sendLootboxTo, (r, p) -> withPlayer(r, player -> {
            int boxId = r.getPacket().readInt();
            if (database.getSettings().getGroupList().getRecordsList().stream().noneMatch(box -> box.getBase().getKey().getLevel() == boxId)) {
                return "ITEM_NOT_FOUND";
            }
            player.addItem(ItemType.IT_LOOTBOX, boxId, 1);
            return null;
        }));
        on(RpcCommand.sendCarTo, (r, p) -> withPlayer(r, player -> {
            CarMessage car = database.findCar(r.getPacket().readInt());
            if (car == null) {
                return "CAR_NOT_FOUND";
            }
            player.addCar(car);
            return null;
        }));
        on(RpcCommand.sendCarKeyTo, (r, p) -> withPlayer(r, player -> {
            int carId = r.getPacket().readInt();
            if (database.findCar(carId) == null) {
                return "CAR_NOT_FOUND";
            }
            player.addItem(ItemType.IT_CAR_KEY, carId, 1);
            return null;
        }));
        // Work that cannot be done here: the Telegram bot does not run; no car predictor is kept (an
        // empty reply, which the client reads as none); no web or bank purchase is made (real money is
        // answered unpaid), so none is reverted or has its first-purchase bonus back
        on(RpcCommand.dropTelegramBot, (r, p) -> r.fail("TELEGRAM_BOT_NOT_RUNNING"));
        on(RpcCommand.rebootTelegramBot, (r, p) -> r.fail("TELEGRAM_BOT_NOT_RUNNING"));
        on(RpcCommand.onlineLoadCarPredictor, (r, p) -> r.ok());
        on(RpcCommand.revertWebPurchase, (r, p) -> r.fail("TRANSACTION_NOT_FOUND"));
        on(RpcCommand.recoverBankFirstPurchaseBonus, (r, p) -> r.fail("PURCHASE_NOT_FOUND"));

        // Qualification: I the next tier (Qualification's index) / P, by the client's rule
        // (QualificationService.changeQualification): its conditions met by the player as the client
        // reads it, the tier's reward paid and the qualification raised
        on(RpcCommand.changeQualification, (r, p) -> {
            int index = r.getPacket().readInt();
            app.qualification.Qualification tier = null;
            for (app.qualification.Qualification q : app.qualification.Qualification.values()) {
                if (q.getIndex() == index) {
                    tier = q;
                }
            }
            synchronized (p) {
                WalletMessage reward;
                try {
                    reward = new app.qualification.QualificationService(database.clientPlayer(p)).changeQualification(tier).toProto();
                } catch (app.error.GameException e) {
                    r.fail(e.getErrorKey());
                    return;
                }
                p.getState().setQualification(app.messages.QualificationProtos.Qualification.valueOf(tier.name()));
                p.earn(reward);
            }
            answerPlayer(r, p);
        });

        // Requests that expect no reply
        for (RpcCommand c : new RpcCommand[] {RpcCommand.hacking, RpcCommand.getStatistic,
                RpcCommand.updateClanLeadershipRegions, RpcCommand.startRandomClanTournament, RpcCommand.clearTop,
                RpcCommand.saveRaceSnapshots, RpcCommand.selectRoom,
                RpcCommand.onStockUpdateUserStore}) {
            on(c, (r, p) -> {
            });
        }
        // Every other request is answered with an empty reply (done, or nothing to tell).
    }

    /**
     * The admin console's request about the player whose id it starts with: the work (null when done,
     * else its error key), then an empty reply; USER_NOT_FOUND when there is no such player.
     */
    private void withPlayer(Request r, java.util.function.Function<PlayerAccount, String> work) {
        PlayerAccount player = findPlayer(r.getPacket().readLong());
        String error = "USER_NOT_FOUND";
        if (player != null) {
            synchronized (player) {
                error = work.apply(player);
            }
        }
        if (error != null) {
            r.fail(error);
            return;
        }
        r.ok();
    }

    private void changePlayer(Request r, java.util.function.Consumer<PlayerAccount> work) {
        withPlayer(r, player -> {
            work.accept(player);
            return null;
        });
    }

    /**
     * Gives the player experience by the game's rule (PlayerAccount.addExperience, as a race's award
     * does); a level gained is pushed to the player (onLevelUp).
     */
    public void addExperience(PlayerAccount p, int exp) {
        if (p.addExperience(exp) > 0) {
            pushLevelUp(p);
        }
    }

    /**
     * B(the player), B(the level reached and its award, SettingsProto.Header): the award is the
     * client's rule for the level (PlayerState of the level, as Player.addExperience reckons it),
     * given to the player before the push, its energy into the tank; LevelUpDialog shows it.
     */
    private void pushLevelUp(PlayerAccount p) {
        WalletMessage award = new app.player.PlayerState(p.getState().getLevel()).getSettings().toProto();
        p.earn(award.toBuilder().clearFuelPoints().build());
        RaceService.changeEnergy(p.getState(), award.getFuelPoints());
        PlayerEvents.push(findConnection(p.getId()), RpcCommand.onLevelUp, packet -> {
            packet.writeBytes(p.toBytes());
            packet.writeBytes(SettingsProto.Header.newBuilder().setLevel(p.getState().getLevel())
                    .setDropbox(app.messages.Options.SessionStateMessage.newBuilder().setElapsed(award)).build().toByteArray());
        });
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

    private void craft(Request r, PlayerAccount p) throws IOException {
        Packet in = r.getPacket();
        int count = in.readInt();
        int recipeId = in.readInt();
        in.readInt();
        java.util.List<ItemKeyProto> slots = new java.util.ArrayList<>();
        for (int i = in.readInt(); i > 0; i--) {
            slots.add(ItemKeyProto.parseFrom(in.readBytes()));
        }
        boolean alternate = in.readInt() != 0;
        app.messages.CarProtos.PartUpgradeProto recipe = null;
        for (app.messages.CarProtos.PartUpgradeProto item : database.getSettings().getNested().getItemsList()) {
            if (item.getId() == recipeId) {
                recipe = item;
            }
        }
        if (recipe == null || recipe.getSlotLevelsCount() != slots.size()) {
            r.fail("ITEM_NOT_FOUND");
            return;
        }
        WalletMessage unit = alternate ? recipe.getRefund() : recipe.getCost();
        WalletMessage.Builder price = WalletMessage.newBuilder();
        for (com.google.protobuf.Descriptors.FieldDescriptor field : WalletMessage.getDescriptor().getFields()) {
            price.setField(field, (Integer) unit.getField(field) * count);
        }
        app.messages.FilterProtos.GrantBatch.Builder taken = app.messages.FilterProtos.GrantBatch.newBuilder();
        synchronized (p) {
            for (int i = 0; i < slots.size(); i++) {
                // the slot takes items of its type and level from all their stacks, as the workshop counts
                // them (Inventory.countItems)
                int needed = recipe.getSlotLevels(i) * count;
                for (ItemGrant held : p.findItems(slots.get(i).getType(), slots.get(i).getVariant())) {
                    int take = Math.min(Math.max(held.getCount(), 1), needed);
                    if (take > 0) {
                        taken.addGrants(ItemGrant.newBuilder().setKey(held.getKey()).setCount(take));
                        needed -= take;
                    }
                }
                if (needed > 0) {
                    r.fail("NOT_ENOUGH_ITEMS");
                    return;
                }
            }
            if (!p.canPay(price.build())) {
                r.fail("NOT_ENOUGHT_MONEY");
                return;
            }
            for (ItemGrant grant : taken.getGrantsList()) {
                if (!p.removeItem(grant.getKey(), grant.getCount())) {
                    r.fail("NOT_ENOUGH_ITEMS");
                    return;
                }
            }
            p.pay(price.build());
        }
        ItemGrant made = p.addItem(ItemType.valueOf(recipe.getPartType()), recipe.getLevel(), count);
        Packet reply = r.reply();
        reply.writeBytes(taken.build().toByteArray());
        reply.writeBytes(app.messages.FilterProtos.GrantBatch.newBuilder().addGrants(made).build().toByteArray());
        reply.writeBytes(price.build().toByteArray());
        r.send(reply);
    }

    /**
     * Each box's entries name a loot table (the database's vehicles) and how many draws it gives;
     * a draw picks a row by weight: a THING is an item of the category at the row's item id as level,
     * a CAR the catalog car of that id. A time-limited box (its expire time ahead, as the client reads it:
     * LootBox.isTimeLimited, which gives it no OPEN in the inventory) stays closed.
     */
    private void openLootBox(Request r, PlayerAccount p) {
        int boxId = r.getPacket().readInt();
        int count = r.hasMore() ? r.getPacket().readInt() : 1;
        app.messages.CarProtos2.Record box = null;
        for (app.messages.CarProtos2.Record record : database.getSettings().getGroupList().getRecordsList()) {
            if (record.getBase().getKey().getLevel() == boxId) {
                box = record;
            }
        }
        if (box == null) {
            r.fail("ITEM_NOT_FOUND", String.valueOf(boxId));
            return;
        }
        app.lootbox.model.LootBox rule = new app.lootbox.model.LootBox(boxId);
        rule.readFrom(box);
        if (rule.isTimeLimited()) {
            r.fail("WRONG_PARAMS");
            return;
        }
        // P, then B(SessionStateMessage): what came out (laps: the items, stats: the cars), for the client's reveal
        app.messages.Options.SessionStateMessage.Builder result = app.messages.Options.SessionStateMessage.newBuilder();
        synchronized (p) {
            if (count < 1 || !p.removeItem(ItemKeyProto.newBuilder().setType(ItemType.IT_LOOTBOX).setVariant(boxId).build(), count)) {
                r.fail("NOT_ENOUGH_ITEMS");
                return;
            }
            for (int i = 0; i < count; i++) {
                for (app.messages.CarProtos2.LootBoxEntryProto entry : box.getEntriesList()) {
                    for (app.messages.CarProtos2.Item2 table : database.getSettings().getVehicles().getItemsList()) {
                        for (int n = 0; table.getId() == entry.getEntryId() && n < entry.getCount(); n++) {
                            app.messages.CarProtos2.LootBoxItemProto row = draw(table);
                            if (row != null && "CAR".equals(row.getType())) {
                                p.addCar((int) row.getItemId());
                                result.getStatsBuilder().addCars(p.getState().getGarage().getCars(p.getState().getGarage().getCarsCount() - 1));
                            } else if (row != null) {
                                result.getLapsBuilder().addItems(p.addItem(row.getCategory(), (int) row.getItemId(), 1));
                            }
                        }
                    }
                }
                contracts.count(p, "OPEN_LOOTBOX");
            }
        }
        Packet reply = playerReply(r, p);
        reply.writeBytes(result.build().toByteArray());
        r.send(reply);
    }

    private app.messages.CarProtos2.LootBoxItemProto draw(app.messages.CarProtos2.Item2 table) {
        float total = 0;
        for (app.messages.CarProtos2.LootBoxItemProto row : table.getItemsList()) {
            total += row.getWeight();
        }
        float roll = random.nextFloat() * total;
        for (app.messages.CarProtos2.LootBoxItemProto row : table.getItemsList()) {
            roll -= row.getWeight();
            if (roll < 0) {
                return row;
            }
        }
        return null;
    }

    /**
     * Pushes onLobbyEvent FOUND to both players: a lobby of the race type with the two of them, each
     * told of the other (the event's info, the opponent the search panel shows); then JOIN_TO_HOST, the
     * online race server that hosts the lobby's race (OnlineRace, on a track as RaceService picks one)
     * and the lobby as a RACE lobby, the mode the client's race screen races in (NetRaceStage).
     */
    private void pushLobbyFound(PlayerAccount p, PlayerAccount opponent, String raceType) {
        Filter2.CarMessage track = races.track(app.messages.ContractTables.RaceStartMessage.newBuilder().setRaceType(Section.RaceType.ONLINE).build());
        app.messages.LobbyProtos.RoomSettingsProto.Builder room = app.messages.LobbyProtos.RoomSettingsProto.newBuilder()
                .setTrackId(track.getCarId()).setCarCount(2).setMaxPlayers(2).setLaps(1).setTimeOfDay("DAY");
        try {
            room.setMode(Section.RaceType.valueOf(raceType));
        } catch (IllegalArgumentException e) {
            room.setMode(Section.RaceType.RACE);
        }
        long lobbyId = nextLobbyId.getAndIncrement();
        app.messages.LobbyProtos.OnlineLobbyProto.Builder lobby = app.messages.LobbyProtos.OnlineLobbyProto.newBuilder()
                .setLobbyId(lobbyId).setSettings(room);
        java.util.List<OnlineMemberProto> members = new java.util.ArrayList<>();
        for (PlayerAccount member : new PlayerAccount[] {p, opponent}) {
            synchronized (member) {
                app.messages.CarProto.Car car = member.findCar(member.getCurrentCarId());
                // the car under an id of the lobby's own, the player's id above the car's: two players'
                // car ids may be the same here, and the race tells the cars apart by their ids
                car = (car == null ? app.messages.CarProto.Car.getDefaultInstance() : car).toBuilder()
                        .setTimestamp(member.getId() << 32 | member.getCurrentCarId()).build();
                lobby.addMembers(app.messages.LobbyProtos.LobbyMemberProto.newBuilder().setInfo(member.getState().getInfo())
                        .setCar(car));
                members.add(OnlineMemberProto.newBuilder().setId(member.getId()).setInfo(member.getState().getInfo()).setCar(car)
                        .setRole(member == p ? OnlineMemberProto.Role.HOST : OnlineMemberProto.Role.CLIENT).build());
            }
        }
        onlineServer.open(new OnlineRace(onlineServer, this, lobbyId, track, members));
        app.messages.ServerProtos.LobbyEventProto join = app.messages.ServerProtos.LobbyEventProto.newBuilder()
                .setType(app.messages.ServerProtos.LobbyEventProto.EventType.JOIN_TO_HOST).setLobbyId(lobbyId)
                .setServer(app.messages.LobbyProtos.OnlineServer.newBuilder().setId(1).setHost(onlineServer.getHost())
                        .setTcpPort(onlineServer.getTcpPort()).setUdpPort(onlineServer.getUdpPort()))
                .setLobby(lobby.clone().setSettings(room.clone().setMode(Section.RaceType.RACE))).build();
        for (PlayerAccount member : new PlayerAccount[] {p, opponent}) {
            app.messages.ServerProtos.LobbyEventProto event = app.messages.ServerProtos.LobbyEventProto.newBuilder()
                    .setType(app.messages.ServerProtos.LobbyEventProto.EventType.FOUND).setLobbyId(lobbyId)
                    .setInfo((member == p ? opponent : p).getState().getInfo()).setState(room.getMode()).setLobby(lobby).build();
            PlayerEvents.push(findConnection(member.getId()), RpcCommand.onLobbyEvent, packet -> packet.writeBytes(event.toByteArray()));
            PlayerEvents.push(findConnection(member.getId()), RpcCommand.onLobbyEvent, packet -> packet.writeBytes(join.toByteArray()));
        }
    }

    /**
     * The end of an online race (OnlineRace, times in seconds, -1 for a player disqualified): each
     * player's time is judged and paid as an offline race's result against the other's time
     * (RaceService.award), and the player is told RESULT (that award and the time), lobbySendAward
     * (the award and both players' finish), the player as the award left it (onUpdateUserEvent) and
     * then FINISH_RACE.
     */
    void finishOnlineRace(OnlineRace race, Map<Long, Float> times) {
        java.util.List<app.messages.LobbyProtos.OnlineFinishMessage> finishes = new java.util.ArrayList<>();
        for (OnlineMemberProto member : race.getMembers()) {
            float time = times.get(member.getId());
            finishes.add(app.messages.LobbyProtos.OnlineFinishMessage.newBuilder().setLobbyId(race.getLobbyId())
                    .setUserId(member.getId()).setCarId(member.getCar().getTimestamp()).setFinished(time >= 0)
                    .setDisqualified(time < 0).setDistance((int) race.getTrack().getStartLength())
                    .setTrackType(race.getTrack().getSurface().name())
                    .setRaceStatistic(app.messages.ContractTables.RaceStatisticMessage.newBuilder().setRaceTime(Math.max(time, 0))).build());
        }
        for (OnlineMemberProto member : race.getMembers()) {
            PlayerAccount player = findPlayer(member.getId());
            app.messages.ContractTables.OfflineRaceAwardProto award = races.award(player, null,
                    app.messages.ContractTables.RaceResultMessage.newBuilder().setRaceType(Section.RaceType.ONLINE)
                            .setSeed(player.getCurrentCarId()).setHashA(com.google.protobuf.ByteString.EMPTY)
                            .setStatistic(finishes.get(race.getMembers().indexOf(member)).getRaceStatistic())
                            .setRating(Math.max(times.get(race.opponentOf(member.getId())), 0)).build());
            race.push(member.getId(), RaceEventProto.newBuilder().setLobbyId(race.getLobbyId()).setType(RaceEventProto.Type.RESULT)
                    .setResult(award).setProgress(award.getTimeA()).build());
            app.messages.LobbyProtos.OnlineRaceAwardProto online = app.messages.LobbyProtos.OnlineRaceAwardProto.newBuilder()
                    .setExp(award.getDropbox().getElapsed().getExpPoints()).setResult(award.getResult()).setType(award.getType())
                    .addAllFinishParams(finishes).setDropbox(award.getDropbox()).build();
            app.messages.ServerProtos.LobbyEventProto end = app.messages.ServerProtos.LobbyEventProto.newBuilder()
                    .setType(app.messages.ServerProtos.LobbyEventProto.EventType.FINISH_RACE).setLobbyId(race.getLobbyId()).build();
            Connection connection = findConnection(member.getId());
            PlayerEvents.push(connection, RpcCommand.lobbySendAward, packet -> packet.writeBytes(online.toByteArray()));
            PlayerEvents.push(connection, RpcCommand.onUpdateUserEvent, packet -> packet.writeBytes(player.toBytes()));
            PlayerEvents.push(connection, RpcCommand.onLobbyEvent, packet -> packet.writeBytes(end.toByteArray()));
        }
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

    private ContestListMessage opponents(Section.RaceType type) {
        return races.opponents(type);
    }

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }
}
