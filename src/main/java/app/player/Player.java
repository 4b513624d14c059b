/*
 * Holds one player's persisted profile: level and experience, wallet, fuel, garage, inventory,
 * contracts, tutorials, chat rooms, tournaments and many nested sub-states. readFrom loads all of
 * it from a SettingsProto.Settings, calling clearAll first and clearing both dirty flags near the
 * end. Money moves through applyPayment and deduct, which change the wallet held in ProfileState
 * and, when asked, notify the wallet listener and log a task record through the TaskManager.
 * Experience moves through addExperience, which runs the recursive advance step over a Progress
 * accumulator and tells progress callbacks when the level changes. Equality and hashing use the id
 * alone.
 */
package app.player;

import com.google.protobuf.InvalidProtocolBufferException;

import app.billing.platform.Platform;
import app.car2.CarData;
import app.champ.ChampCollection;
import app.chat.counter.Wallet;
import app.chat.room.ChatRoom;
import app.chat.room.RoomRegistry;
import app.chat.room.RoomSummary;
import app.contest.ContestGroup;
import app.contest.ContestList;
import app.contract.Contract;
import app.core.dirty.Dirtyable;
import app.currency.PlayerProgress;
import app.garage.cars.CarGarage;
import app.inventory.Inventory;
import app.mail.Mailbox;
import app.messages.SettingsProto;
import app.profile.tags.TagSet;
import app.progression.LevelProgressMap;
import app.qualification.Qualification;
import app.race.energy.EnergyStore;
import app.race.state.rating.RatingMap;
import app.race.state2.IdSet;
import app.race.state2.SessionState;
import app.race.task.TaskManager;
import app.race.task.TaskParams;
import app.race.task.TaskRecord;
import app.race.task.TaskType;
import app.race.tasks.BlitzTasks;
import app.race.tasks.SprintTasks;
import app.race.tasks.TaskList;
import app.scheduler.EventRepository;
import app.scheduler.TournamentSession;
import app.shop.ShopCatalog;
import app.tournament.data.Leaderboard;
import user.paint.PaintHolder;
import user.paint.TuningSlots;
import user.paint.UserCarPaints;
import user.paint.UserPaintWallet;
import app.weather.TimeOfDayTracker;
import game.race2.RaceStatisticsPair;
import game.racing.model.quests.Quest;
import game.race2.RaceType;

import app.error.GameException;
import app.codec.MessageCodec;

import app.time.Clock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import net.engio.mbassy.bus.MBassador;

public class Player implements MessageCodec<SettingsProto.Settings>, Dirtyable {

    private final ReentrantLock lock = new ReentrantLock();

    private long id = 0;
    private long lastSeen = 0;
    private int level = 0;
    private int levelProgress = 0;
    private long lastDonateTime = 0;
    private long lastUpdated = 0;
    private EnergyStore meter = null;

    private CarGarage carGarage = null;

    private Inventory inventory = null;

    private ContestGroup enemies = null;

    private ContestGroup championshipEnemies = null;

    private UserInfo carState = null;

    private TimeOfDayTracker rewards = null;

    private Mailbox mailbox = null;

    private RoomRegistry chatRooms = null;

    private EventRepository eventRepository = null;

    private long dailyBonusTime = 0;

    private ContestList equipment = null;

    private RaceTimers exchangeLimits = null;

    private List<UpdateListener> listeners = null;

    private List<ProgressCallback> callbacks = null;

    private List<Quest.Listener> questListeners = new LinkedList<>();

    private Platform socialType = Platform.DEBUG;

    private CarData carData = null;

    private UserCarPaints carPaints = null;

    private PaintHolder paintArchive = null;

    private PlayerStats ranking = null;

    private SessionState vinylMarketInfo = null;

    private Qualification qualification = Qualification.QUALIFICATION_0;

    private boolean active = false;

    private NameList tagStore = null;

    private List<RoomSummary> savedChatRooms = null;

    private String lastRoomId = null;

    private PlayerProgress dailyProgress = null;

    private int updateVersion = -1;

    private RaceType currentRaceType = null;

    private long lastPlayTime = 0;

    private int resetCount = 0;

    /**
     * markTutorialDone keeps this free of duplicates, but readFrom appends the stored ids as they
     * come.
     */
    private List<Integer> tutorialIds = new ArrayList<>();

    /**
     * Raised by both markDirty and setDirty, and cleared only near the end of readFrom.
     */
    private boolean dirtyMain = true;

    /**
     * Raised only by setDirty, so a markDirty call leaves it as it was.
     */
    private boolean dirtyDetail = true;

    /**
     * Contracts keyed by template id; being a TreeMap, getCarIds yields the ids in ascending
     * order.
     */
    private Map<Integer, Contract> cars = new TreeMap<>();

    private Set<Integer> finishedContractIds = new HashSet<>();

    private long createdTime = 0;

    /**
     * Set from the stored market store size on load and by setCounter.
     */
    private AtomicInteger counter = new AtomicInteger();

    private TuningSlots savedColors;

    private RaceStatisticsPair raceStats;

    private ItemSet items;

    private ChampCollection champHistory;

    private TagSet upgrades;

    private TaskManager transactions;

    private MBassador messageBus;

    private Wallet.WalletListener listener;

    private Leaderboard leaderboard;

    private TaskList sprintTasks;

    private TaskList blitzTasks;

    private ShopCatalog shopCatalog;

    private LevelProgressMap bonus;

    private ProfileState garage;

    private UserPaintWallet paintWallet;

    /**
     * Starts a profile at level 1 with no progress and empty sub-states; the blitz and sprint task
     * lists, the shop catalog, the message bus and the wallet listener stay null until set.
     */
    public Player(long playerId) {
        this.id = playerId;
        level = 0x1;
        levelProgress = 0x0;
        savedColors = new TuningSlots();
        garage = new ProfileState();
        paintWallet = new UserPaintWallet();
        meter = new EnergyStore();
        carState = new UserInfo(playerId);
        carGarage = new CarGarage();
        inventory = new Inventory();
        listeners = new LinkedList<>();
        callbacks = new LinkedList<>();
        enemies = ContestGroup.empty();
        rewards = new TimeOfDayTracker();
        mailbox = new Mailbox();
        chatRooms = new RoomRegistry();
        eventRepository = new EventRepository();
        leaderboard = new Leaderboard();
        equipment = new ContestList();
        exchangeLimits = new RaceTimers();
        carData = new CarData();
        carPaints = new UserCarPaints();
        paintArchive = new PaintHolder(playerId);
        vinylMarketInfo = new SessionState();
        ranking = new PlayerStats();
        qualification = Qualification.QUALIFICATION_0;
        active = false;
        tagStore = new NameList();
        savedChatRooms = new ArrayList<>();
        lastRoomId = "";
        dailyProgress = new PlayerProgress(this);
        raceStats = new RaceStatisticsPair();
        championshipEnemies = ContestGroup.empty();
        items = new ItemSet();
        champHistory = new ChampCollection();
        upgrades = new TagSet();
        transactions = new TaskManager(this);
        bonus = new LevelProgressMap();
    }

    /**
     * The -1 id is the marker fromBytes checks, so a loaded profile whose stored id is also -1 is
     * rejected.
     */
    private static Player createEmpty() {
        return new Player(-1);
    }

    // Carries the experience over level boundaries, stopping at the maximum level.
    private Progress advance(final Progress calculator) throws GameException {
        // Example at level 1 with 0 spent and 100 to add: the cap is 60, so 60 is used, 40 remains
        // and the level becomes 2; the recursive call sees a cap of 70, which 40 does not reach,
        // so it stops with spent 40.
        int levelCap = requiredExpFor(calculator.level);
        int levelDiff = levelCap - calculator.spent;
        int expDiff = calculator.remaining;
        if (expDiff >= levelDiff) {
            calculator.remaining = expDiff - levelDiff;
            calculator.level += 0x1;
            // Past the maximum the level is pinned at 120 and spent keeps its value from before
            // this step, so the overflow adds no progress.
            if (calculator.level > getMaxLevel()) {
                calculator.level = getMaxLevel();
                calculator.remaining = getRequiredExp();
                return calculator;
            }
            // Each crossed level replaces the carried state with that level's PlayerState, so
            // callbacks receive the state of the last level reached.
            calculator.state.copyFrom(new PlayerState(calculator.level));
            calculator.spent = 0;
            return advance(calculator);
        }
        // Not enough to finish this level, so all that is left becomes progress within it.
        calculator.spent = calculator.spent + expDiff;
        return calculator;
    }

    /**
     * Returns null for null input, for bytes that do not parse as Settings (after printing the
     * stack trace) and for a stored id of -1.
     */
    public static Player fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        Player player = createEmpty();
        try {
            SettingsProto.Settings settings = SettingsProto.Settings.parseFrom(bytes);
            player.readFrom(settings);
        } catch (InvalidProtocolBufferException parseException) {
            parseException.printStackTrace();
            return null;
        }

        if (player.getId() == -1) {
            return null;
        }
        return player;
    }

    public ContestGroup getChampionshipEnemies() {
        return championshipEnemies;
    }

    public RatingMap getVinylRatings() {
        return vinylMarketInfo.getRatingMap();
    }

    public void setEquipment(ContestList equipment) {
        this.equipment = equipment;
    }

    public EnergyStore getMeter() {
        return meter;
    }

    public void setLastPlayTime(long lastPlayTime) {
        setDirty();
        this.lastPlayTime = lastPlayTime;
    }

    public TaskManager getTransactions() {
        return transactions;
    }

    public PlayerStats getRanking() {
        return ranking;
    }

    /**
     * Returns the same CarGarage as getGarage.
     */
    public CarGarage getSocial() {
        return carGarage;
    }

    /**
     * Applies the wallet to the current part of the ProfileState with no listener call or task
     * record, unlike pay.
     */
    public void addMoney(Wallet wallet) {
        garage.applyCurrent(wallet);
    }

    public TagSet getUpgrades() {
        return upgrades;
    }

    public UserInfo getCarState() {
        return carState;
    }

    public SessionState getVinylMarketInfo() {
        return vinylMarketInfo;
    }

    public TaskList getBlitzTasks() {
        return this.blitzTasks;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setSettings(CarData settings) {
        markDirty();
        carData = settings;
    }

    public String getActiveRoomName() {
        return lastRoomId;
    }

    public CarGarage getGarage() {
        return carGarage;
    }

    public void setEnemies(ContestGroup enemies) {
        this.enemies = enemies;
    }

    /**
     * Returns the pending part of the wallet; getStorage and getWallet both return the merged one.
     */
    public Wallet getMoney() {
        return garage.getPending();
    }

    public void setCarState(UserInfo carState) {
        this.carState = carState;
    }

    public int getLevel() {
        return level;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }

    public ChampCollection getEngine() {
        return champHistory;
    }

    public ContestList getEquipment() {
        return equipment;
    }

    public IdSet getFavoriteVinylIds() {
        return vinylMarketInfo.getIdSet();
    }

    /**
     * A creation time of 0 means unknown and gives -1; otherwise whole days are counted and
     * truncated, so 36 hours gives 1.
     */
    public int daysSinceCreated() {
        if (createdTime == 0) {
            return -1;
        }
        long timeNow = Clock.now();
        return (int) TimeUnit.DAYS.convert(timeNow - createdTime, TimeUnit.MILLISECONDS);
    }

    public void setLastDonateTime(long lastDonateTime) {
        setDirty();
        this.lastDonateTime = lastDonateTime;
    }

    public RoomRegistry getChatRooms() {
        return chatRooms;
    }

    public TimeOfDayTracker getRewards() {
        return rewards;
    }

    public void setBonus(LevelProgressMap levelProgressMap) {
        this.bonus = levelProgressMap;
    }

    public Mailbox getMailbox() {
        return mailbox;
    }

    public EventRepository getEventRepository() {
        return eventRepository;
    }

    public RaceStatisticsPair getRaceStats() {
        return raceStats;
    }

    public boolean hasActiveCar() {
        return garage.hasPending();
    }

    /**
     * Keeps the car state's qualification in step with the player's own.
     */
    public void setQualification(Qualification qualification) {
        setDirty();
        this.qualification = qualification;
        carState.setQualification(qualification);
    }

    @Override
    public void markDirty() {
        dirtyMain = true;
    }

    public TournamentSession findEarliest() {
        EventRepository repository = getEventRepository();
        if (repository == null) {
            return null;
        }
        if (getEventRepository().getSessions().isEmpty()) {
            return null;
        }
        List<TournamentSession> sessions = getEventRepository().getSessions();
        TournamentSession earliest = sessions.get(0);
        int size = sessions.size();
        // Linear scan for the session with the least remaining time; because the comparison is
        // strict, ties keep the earlier session in the list.
        for (int i = 1; i < size; i++) {
            TournamentSession session = sessions.get(i);
            if (session.getRemainingMillis() < earliest.getRemainingMillis()) {
                earliest = session;
            }
        }
        // 86400000 ms = one day
        return earliest.getRemainingMillis() <= 86400000L ? earliest : null;
    }

    public void setListener(Wallet.WalletListener listener) {
        this.listener = listener;
    }

    public void setCounter(int value) {
        counter.set(value);
    }

    public Contract getCar(int carId) {
        return cars.get(carId);
    }

    public boolean isActive() {
        return active;
    }

    public Wallet getStorage() {
        return garage.getMerged();
    }

    /**
     * Returns the live key view of the TreeMap, so it changes with the contracts and is emptied
     * when readFrom clears them.
     */
    public Set<Integer> getCarIds() {
        return cars.keySet();
    }

    public PaintHolder getPaintArchive() {
        return paintArchive;
    }

    /**
     * This is a linear scan of the list, which markTutorialDone keeps free of duplicates.
     */
    public boolean isTutorialDone(int id) {
        return tutorialIds.contains(new Integer(id));
    }

    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * True as soon as one contract has a ready task for this player or is hidden; false when there
     * are no contracts.
     */
    public boolean hasPendingCar() {
        for (Contract contract : cars.values()) {
            if (contract.hasReadyTask(this) || contract.isHidden()) {
                return true;
            }
        }

        return false;
    }

    public void setTags(List<String> names) {
        tagStore.setNames(names);
    }

    public UserPaintWallet getPaintWallet() {
        return paintWallet;
    }

    /**
     * Does nothing until setMessageBus supplies a bus; otherwise hands the event to MBassador's
     * asynchronous publish without waiting for handlers.
     */
    public void publishEvent(Object event) {
        if (messageBus != null)
            messageBus.publishAsync(event);
    }

    public int addExperience(int exp) throws GameException {
        // Zero or negative experience returns 0 rather than the current level and leaves the dirty
        // flags alone.
        if (exp <= 0) {
            return 0;
        }

        setDirty();

        int levelBefore = getLevel();

        // The starting state is built from an empty wallet and is replaced only when a level
        // boundary is crossed.
        Progress calculator = new Progress(levelBefore,
                getLevelProgress(),
                exp,
                PlayerState.fromSettings(Wallet.of(0, 0)));

        calculator = advance(calculator);

        level = calculator.level;
        levelProgress = calculator.spent;

        // The car state's rank is set to the level even when the level did not change.
        carState.setRank(level);

        // Callbacks run once per call, however many levels were gained, with the final level and
        // the last crossed level's state.
        if (calculator.level != levelBefore) {
            for (ProgressCallback listener : callbacks) {
                listener.onStateChanged(level, calculator.state);
            }
        }

        return calculator.level;
    }

    public LevelProgressMap getBonus() {
        return bonus;
    }

    /**
     * Removing an equal summary first leaves one entry per room and moves it to the end of the
     * list.
     */
    public void addItem(final ChatRoom room) {
        markDirty();
        RoomSummary item = new RoomSummary(room);
        savedChatRooms.remove(item);
        savedChatRooms.add(item);
    }

    /**
     * Adds the cooldown count to the time since the last stored login and caps the sum at
     * Integer.MAX_VALUE, so the cast to int cannot wrap.
     */
    public int getIdleTime() {
        long delta = Clock.now() - this.lastUpdated + exchangeLimits.getCooldownCount();
        return (int) Math.min(delta, Integer.MAX_VALUE);
    }

    public void recordTransaction(TaskRecord record) throws GameException {
        transactions.updateTasks(record);
    }

    public boolean isReady() {
        if (getLevel() >= 0x32) {
        }
        return true;
    }

    public PlayerProgress getDailyProgress() {
        return dailyProgress;
    }

    @Override
    public void setDirty() {
        dirtyMain = true;
        dirtyDetail = true;
    }

    public boolean canAfford(Wallet wallet) {
        return garage.hasEntry(wallet);
    }

    public Qualification getQualificationLevel() {
        return qualification;
    }

    /**
     * Two players are equal when their ids match, whatever else differs; the exact class must
     * match, so a subclass instance never equals a Player.
     */
    @Override
    public boolean equals(Object object) {
        boolean isEqual = true;

        if (this == object) {
            isEqual = true;
        } else if (object == null || Player.class != object.getClass()) {
            isEqual = false;
        } else {
            Player player = (Player) object;
            if (id != player.id) {
                isEqual = false;
            }
        }

        return isEqual;
    }

    public int getResetCount() {
        return resetCount;
    }

    /**
     * Package-private; PlayerActions.broadcastEvent calls it after applying the state's stats, and
     * listeners run in the order they were added.
     */
    void notifyListeners(PlayerState playerState) {
        for (UpdateListener listener : listeners) {
            listener.onPlayerUpdated(playerState);
        }
    }

    public void addQuestListener(Quest.Listener listener) {
        questListeners.add(listener);
    }

    /**
     * Marks the user's paints as stale, so the paint garage fetches them from the server again.
     * readFrom does the same after a profile load.
     */
    public void refreshProfile() {
        carPaints.setFlag(false);
    }

    public void markTutorialDone(int id) {
        // The profile is marked dirty even when the id is already recorded.
        markDirty();

        Integer itemId = new Integer(id);
        if (this.tutorialIds.contains(itemId)) {
            return;
        }

        this.tutorialIds.add(itemId);
    }

    /**
     * Each call replaces the task list and registers the new one with the task manager.
     */
    public TaskList createBlitzTasks() {
        blitzTasks = new BlitzTasks();
        transactions.addTask(blitzTasks);
        return blitzTasks;
    }

    public long getId() {
        return id;
    }

    /**
     * As with the blitz list, each call replaces the sprint list and registers the new one with
     * the task manager.
     */
    public TaskList createSprintTasks() {
        this.sprintTasks = new SprintTasks();
        this.transactions.addTask(this.sprintTasks);
        return this.sprintTasks;
    }

    /**
     * Folds the 64-bit id into 32 bits by XOR of its two halves, consistent with equals, which
     * also looks only at the id.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Same as applyPayment with listener notification and a DEPOSIT_MONEY record.
     */
    public void pay(Wallet wallet) throws GameException {
        applyPayment(wallet, true);
    }

    public Wallet getTuningState() {
        return garage.getCurrent();
    }

    public TuningSlots getSavedColors() {
        return savedColors;
    }

    public TaskList getSprintTasks() {
        return this.sprintTasks;
    }

    /**
     * Level 1 needs 60 points and each level after it 10 more, so level 119 needs 1240.
     */
    public int requiredExpFor(int newLevel) {
        return 50 + newLevel * 10;
    }

    @Override
    public SettingsProto.Settings parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return SettingsProto.Settings.parseFrom(bytes);
    }

    public int getCounter() {
        return counter.get();
    }

    /**
     * Pays the elapsed wallet first, which also routes its experience and fuel, then merges
     * results into the inventory and stats into the car garage; if pay throws, the inventory and
     * garage stay as they were.
     */
    public void applyPurchase(app.race.state.SessionState reward) throws GameException {
        markDirty();
        this.pay(reward.getElapsed());
        this.getInventory().merge(reward.getResults());
        this.carGarage.addAll(reward.getStats());
    }

    public CarData getSettings() {
        return carData;
    }

    public void setUpdateVersion(int version) {
        setDirty();
        updateVersion = version;
    }

    public ContestGroup getEnemies() {
        return enemies;
    }

    /**
     * 0x78 is 120, the level advance clamps to and levelUpPlayer requires.
     */
    public static int getMaxLevel() {
        return 0x78;
    }

    /**
     * 0x6E is 110, the level levelUp sends a maxed player back to.
     */
    public static int getResetLevel() {
        return 0x6E;
    }

    public void applyPayment(Wallet wallet, boolean removeFromCar) throws GameException {
        // Experience and fuel are zeroed in the part that goes to the garage because they go to
        // addExperience and the energy store instead; a wallet with 30 exp and 5 fuel adds 30 exp,
        // 5 energy and only its other amounts to the garage.
        Wallet reward = wallet.toBuilder().setExpPoints(0).setFuelPoints(0).build();

        if (wallet.getExpPoints() > 0) {
            this.addExperience(wallet.getExpPoints());
        }
        if (wallet.getFuelPoints() > 0) {
            this.meter.addEnergy(wallet.getFuelPoints());
        }

        this.garage.addEntry(reward);

        // The listener gets the reduced wallet, while the DEPOSIT_MONEY record carries the full
        // one, exp and fuel included.
        if (removeFromCar) {
            if (listener != null) {
                listener.onGained(reward);
            }

            final TaskRecord record = new TaskRecord(TaskType.DEPOSIT_MONEY,
                    new TaskParams(this).setMoney(wallet));
            this.recordTransaction(record);
        }
    }

    public int getLevelProgress() {
        return levelProgress;
    }

    public RaceTimers getExchangeLimits() {
        return exchangeLimits;
    }

    /**
     * Removes an entry equal to a summary built from the room and leaves the list as it is when
     * there is none.
     */
    public void removeItem(final ChatRoom room) {
        markDirty();
        RoomSummary item = new RoomSummary(room);
        savedChatRooms.remove(item);
    }

    /**
     * Unhides every contract without marking the profile dirty.
     */
    public void resetCarFlags() {
        for (Contract contract : cars.values()) {
            contract.setHidden(false);
        }
    }

    public int getRequiredExp() {
        return this.requiredExpFor(this.getLevel());
    }

    @Override
    public void readFrom(SettingsProto.Settings settings) {
        // Clearing first stops tutorial ids, cars and finished contract ids from accumulating
        // across repeated merges.
        clearAll();
        id = settings.getId();
        level = settings.getLevel();
        levelProgress = settings.getExp();
        lastDonateTime = settings.getLastDonateDate();
        lastUpdated = settings.getLastLoginDate();
        createdTime = settings.getCreateDate();

        // A combined user wallet takes priority; otherwise the separate money and blocked-money
        // fields fill the current and pending parts.
        if (settings.hasUserWallet()) {
            garage.readFrom(settings.getUserWallet());
        } else {
            garage.applyCurrentProto(settings.getMoney());
            garage.applyPending(settings.getBlockedMoney());
        }

        meter.readFrom(settings.getFuel());

        carState.readFrom(settings.getInfo());

        if (settings.hasGarage()) {
            carGarage.readFrom(settings.getGarage());
        }

        if (settings.hasInventory()) {
            inventory.readFrom(settings.getInventory());
        }

        enemies.readFrom(settings.getEnemies());

        if (settings.hasWorld()) {
            rewards.readFrom(settings.getWorld());
        }

        mailbox.readFrom(settings.getMail());
        chatRooms.readFrom(settings.getChat());

        // clearAll does not touch this list, so it is emptied here and rebuilt in stored order.
        List<SettingsProto.Item> items = settings.getSavedChatRoomsList();
        savedChatRooms.clear();
        for (int i = 0; i < items.size(); i++) {
            RoomSummary item = new RoomSummary();
            item.readFrom(items.get(i));
            savedChatRooms.add(item);
        }

        lastRoomId = settings.getLastRoomId();
        eventRepository.readFrom(settings.getTournaments());
        dailyBonusTime = settings.getDailyBonusTime();
        exchangeLimits.readFrom(settings.getTimersAndCounters());
        // Enum.valueOf throws IllegalArgumentException if the stored enum name has no matching
        // Platform constant; the same holds for qualification and race type below.
        socialType = Platform.valueOf(settings.getSocialType().toString());
        carData.readFrom(settings.getCarData());
        carPaints.readFrom(settings.getUserCarPaints());
        carPaints.setFlag(false);
        paintArchive.readFrom(settings.getPaintArchiveProto());
        vinylMarketInfo.readFrom(settings.getUserVinylMarketInfoProto());
        paintWallet.readFrom(settings.getUserPaintWallet());
        ranking.readFrom(settings.getStatistic());

        qualification = Qualification.valueOf(settings.getQualification().toString());
        active = settings.getIsLegal();

        if (settings.hasTopics()) {
            setTags(settings.getTopics().getTopicsList());
        }

        updateVersion = settings.getVersion();
        resetCount = settings.getResetCounter();
        dailyProgress.readFrom(settings.getDailyqState());

        if (settings.hasCurrentRaceType()) {
            // currentRaceType stays null whenever the extra flags are absent.
            currentRaceType = RaceType.valueOf(settings.getCurrentRaceType().toString());
        } else {
            currentRaceType = null;
        }

        lastPlayTime = settings.getCurrentTournamentId();

        // Stored ids are appended as they are, without the duplicate check markTutorialDone
        // applies.
        for (int i = 0; i < settings.getTutorialIdsCount(); i++) {
            int id = settings.getTutorialIds(i);
            tutorialIds.add(id);
        }

        // A later contract with the same template id replaces an earlier one.
        for (int i = 0; i < settings.getContractsCount(); i++) {
            Contract contract = new Contract(settings.getContracts(i));
            cars.put(contract.getTemplateId(), contract);
        }

        for (int i = 0; i < settings.getFinishedContractsCount(); i++) {
            finishedContractIds.add(settings.getFinishedContracts(i));
        }

        championshipEnemies.readFrom(settings.getChampionshipEnemies());

        champHistory.readFrom(settings.getChampHistory());
        upgrades.readFrom(settings.getBankMadePurchasesProto());

        // A catalog that fails to build leaves shopCatalog null, as clearAll left it.
        if (settings.hasLastRequestedBank()) {
            try {
                shopCatalog = ShopCatalog.fromProto(settings.getLastRequestedBank());
            } catch (GameException e) {
                //do nothing
            }
        }

        counter.set(settings.getStockMarketStoreSize());
        savedColors.readFrom(settings.getSavedColors());

        // Cleared here so that the freshly loaded profile counts as saved.
        dirtyMain = false;
        dirtyDetail = false;

        if (settings.hasBlitzGameTaskContainer()) {
            // The task list is created only when absent, so a repeated merge does not register a
            // second one.
            if (this.blitzTasks == null) {
                this.createBlitzTasks();
            }
            this.blitzTasks.readFrom(settings.getBlitzGameTaskContainer());
        }

        if (settings.hasSprintGameTaskContainer()) {
            if (sprintTasks == null) {
                this.createSprintTasks();
            }
            this.sprintTasks.readFrom(settings.getSprintGameTaskContainer());
        }

        bonus.readFrom(settings.getPremiumsState());
    }

    public Leaderboard getLeaderboard() {
        return leaderboard;
    }

    /**
     * Empties the tutorial, contract and finished-contract collections, drops the shop catalog and
     * resets tasks and bonus; every other field keeps its value until readFrom overwrites it.
     */
    public void clearAll() {
        finishedContractIds.clear();
        tutorialIds.clear();
        cars.clear();
        this.shopCatalog = null;
        this.transactions.refreshTasks();
        this.bonus.reset();
    }

    public void withdraw(Wallet wallet) throws GameException {
        deduct(wallet, true);
    }

    @Override
    public String toString() {
        return "User{id=" + id + "}";
    }

    /**
     * Drops the level to 110 with zero progress and counts one more reset, copied to the car state
     * as rank and score; this method itself does not check that the player is at the maximum
     * level.
     */
    public void levelUp() {
        setDirty();
        level = getResetLevel();
        levelProgress = 0;
        resetCount += 0x1;

        carState.setRank(level);
        carState.setScore(resetCount);
    }

    public List<String> getTags() {
        return tagStore.getNames();
    }

    /**
     * Removes the whole wallet from the garage; unlike applyPayment, exp and fuel are not split
     * out, and with removeFromCar the listener and a WITHDRAW_MONEY record follow.
     */
    public void deduct(Wallet wallet, boolean removeFromCar) throws GameException {
        garage.removeEntry(wallet);

        if (removeFromCar) {
            if (listener != null) {
                listener.onSpent(wallet);
            }

            final TaskRecord record = new TaskRecord(TaskType.WITHDRAW_MONEY,
                    new TaskParams(this).setMoney(wallet));
            this.recordTransaction(record);
        }
    }

    public void setMessageBus(MBassador bus) {
        this.messageBus = bus;
    }

    public Set<Integer> getFinishedContractIds() {
        return finishedContractIds;
    }

    public Wallet getWallet() {
        return garage.getMerged();
    }

    public UserCarPaints getCarPaints() {
        return carPaints;
    }

    /**
     * Mutable accumulator for advance: the level reached, progress spent in it, experience not yet
     * applied and the state of the last level crossed.
     */
    private class Progress {
        public int level;
        public int spent;
        public int remaining;
        public PlayerState state;

        public Progress(int level, int spent, int remaining, PlayerState state) {
            this.level = level;
            this.spent = spent;
            this.remaining = remaining;
            this.state = state;
        }
    }
}
