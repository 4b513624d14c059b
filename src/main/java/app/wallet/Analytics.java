/*
 * Turns game events into analytics records through one static entry point. Most public methods put
 * a few string attributes in a map, pass it with an event name to the shared message sink, and
 * often add a screen, event or error breadcrumb to a second sink. Most methods do nothing until
 * setEnabled(true) has been called, but a group of market, bank, premium and account methods skip
 * that check and always reach the sink. Deposits and withdrawals also feed a currency tracker, and
 * level changes feed a level-up sink and stop or start a session lifecycle. Setters can replace
 * the sinks and the tracker, and every caller shares the replaced instances from then on.
 */
package app.wallet;

import app.billing.platform.Platform;
import app.util.TimerUtils;
import app.BuildConfig;
import app.EngineUpgradeView;
import app.GameApp;
import social.auth.SocialException;
import app.stage.HubScreen;
import app.messages.ItemTypes;
import app.messages.ContractTables;
import app.game.logic.car.Car;
import app.paint.scene.PaintItem;
import i.b.d.b.upgrade.SwapStage;
import app.chat.counter.Wallet;
import car.plate.PlateRegistry;
import app.player.Player;
import app.progression.LevelProgressMap;
import app.progression.Tally;
import game.race2.OnlineFinishParams;
import game.race2.RaceResult;
import game.race2.RaceType;
import game.racing.model.quests.Quest;
import vinyl.market.VinylItem;
import app.time.Clock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Analytics {
    /**
     * Starts false, so every method guarded by isEnabled() is a no-op until setEnabled(true) is
     * called.
     */
    private static boolean enabled;
    private static LevelUpSink levelUpSink = new LevelUpSink();
    /**
     * Only this collaborator is null-checked before use, because setCurrencyTracker may store
     * null; deposits and withdrawals still leave breadcrumbs when it is null.
     */
    private static CurrencyTracker currencyTracker = new CurrencyTracker();
    /**
     * Read by almost every method without a null check, so a sink passed to setEventSink must be
     * non-null or later calls throw NullPointerException.
     */
    private static MessageSink eventSink = new MessageSink();
    /**
     * Only onLevelReached touches this lifecycle, through stop() and start().
     */
    private static Lifecycle session = new Lifecycle();
    private static BreadcrumbSink breadcrumbs = new BreadcrumbSink();

    /**
     * Sends the level to four places in a fixed order: a data event, the level-up sink, a
     * breadcrumb labelled "Level N", and then possibly the session lifecycle. For example, level 3
     * produces all three records and then calls session.start().
     */
    public static void onLevelReached(int level) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Уровень игрока", String.valueOf(level));
        eventSink.onData("Новый уровень", attributes);
        levelUpSink.onEvent(level);
        breadcrumbs.onEvent("Новый уровень", "Level " + level);
        if (level == 2) {
            // Reaching level 2 stops the session tracker and level 3 starts it again; every other
            // level leaves it unchanged.
            session.stop();
        }

        if (level == 3) {
            session.start();
        }
    }

    /**
     * A null item is ignored. There is no enabled check, so the event is recorded even before
     * analytics is enabled.
     */
    public static void onCarRecalled(VinylItem car) {
        if (car == null) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Block type", String.valueOf(car.getBlockId()));
        attributes.put("Car id", String.valueOf(car.getCarId()));
        eventSink.onData("Отзыв винила с рынка", attributes);
    }

    public static void onLaunchScreenShown() {
        if (!isEnabled()) {
            return;
        }
        eventSink.onMessage("Экран запуска игры");
        breadcrumbs.onScreen("Экран запуска игры");
    }

    public static void onCarSoldOnMarket(VinylItem car) {
        if (car == null) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Car id", String.valueOf(car.getCarId()));
        eventSink.onData("Продажа винила на рынке", attributes);
    }

    /**
     * Records the car id even while analytics is disabled, like the other bank-screen events.
     */
    public static void onCarBoughtInBank(int carId) {
        Map attributes = new HashMap();
        attributes.put("carId", String.valueOf(carId));
        eventSink.onData("Покупка авто в банке", attributes);
    }

    /**
     * The throwable must be non-null. Its message may be null, and HashMap stores that null value
     * as the attribute.
     */
    public static void onResourceCheckError(Throwable t) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("error message", t.getMessage());
        eventSink.onData("Ошибка при проверке ресурсов ", attributes);
    }

    public static void onBankExchange(String target) {
        Map attributes = new HashMap();
        attributes.put("exchange", target);
        eventSink.onData("Обмен в банке", attributes);
    }

    /**
     * Passes the six values straight to the sink's record call without building an attribute map.
     */
    public static void logEvent(String category, String event, int level, double useCount, String buildVersion, String filename) {
        if (!isEnabled()) {
            return;
        }
        eventSink.onRecord(category, event, level, useCount, buildVersion, filename);
    }

    /**
     * Has no enabled check and dereferences player and premiumInfo, so both must be non-null.
     * Current premium points and bonus go out with the player's level and account age.
     */
    public static void onPremiumShown(Player player, Tally premiumInfo, LevelProgressMap previousPremium) {
        Map attributes = new HashMap();
        attributes.put("Уровень игрока", String.valueOf(player.getLevel()));
        attributes.put("Дней жизни", String.valueOf(player.daysSinceCreated()));
        attributes.put("Уровень премиума", String.valueOf(premiumInfo.getPoints()));
        attributes.put("Длительность", String.valueOf(premiumInfo.getBonus()));
        // A null map or a max level of zero counts as having no previous premium, and both
        // "previous" attributes are then reported as "0".
        if (previousPremium != null && previousPremium.maxLevel() > 0) {
            int previousLevel = previousPremium.maxLevel();
            long timeLeft = previousPremium.maxRemaining(previousLevel, Clock.now());
            // DAYS.convert truncates, so 36 hours (129,600,000 ms) becomes 1 day and the +1 below
            // reports 2. Any partial day is counted as a whole one, and 0 ms still reports 1.
            int daysLeft = (int)TimeUnit.DAYS.convert(timeLeft, TimeUnit.MILLISECONDS);
            attributes.put("Предыдущий уровень премиума", String.valueOf(previousLevel));
            attributes.put("Осталось дней", String.valueOf(daysLeft + 1));
        } else {
            attributes.put("Предыдущий уровень премиума", String.valueOf(0));
            attributes.put("Осталось дней", String.valueOf(0));
        }

        eventSink.onData("Премиум", attributes);
    }

    public static void onTransactionCheck() {
        eventSink.onMessage("Проверка транзакции");
    }

    /**
     * Needs a non-null platform and player. The two wealth attributes call formatRichness twice,
     * first with false and then with true, so both currency buckets are sent in a single login
     * event.
     */
    public static void onLogin(Platform socialId, Player player) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Социалка", socialId.toString());
        attributes.put("Платформа", GameApp.getInstance().getPlatformApi().getName());
        attributes.put("Вариант", BuildConfig.platform.toString());
        attributes.put("Уровень", "" + player.getLevel());
        attributes.put("Время жизни", "" + player.daysSinceCreated());
        attributes.put("Есть штраф", "" + player.hasActiveCar());
        attributes.put("Премиум", "" + player.getBonus().maxLevel());
        attributes.put("В клане", "" + player.getCarState().hasTeam());
        // With false, formatRichness labels the gold balance with the small thresholds. For
        // example, gold 500 falls between 101 and 1000 and gives "Bucks Normal".
        attributes.put("Баксовое состояние", "" + formatRichness(player, false));
        attributes.put("Монетное состояние", "" + formatRichness(player, true));
        eventSink.onData("Вход в игру", attributes);
        breadcrumbs.onScreen("Вход в игру");
        breadcrumbs.onEvent("Вход в игру", socialId.toString());
    }

    public static void onStageUpgraded(SwapStage stage) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Стадия", stage.name());
        eventSink.onData("Повышение стадии свапа", attributes);
        breadcrumbs.onScreen("Повышение стадии свапа");
    }

    /**
     * Records where a call from the wrong thread came from. The message, the expected thread and
     * the creating thread become attributes, followed by the first stack frames.
     */
    public static void onNonUiThreadCall(String creationThreadName, String messageText, String requiredThreadName, StackTraceElement[] stackTraceElements) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("label", messageText);
        attributes.put("threadName", requiredThreadName);
        attributes.put("creationThreadName", creationThreadName);
        // Caps the frames at eight, giving keys methodName0 to methodName7. A three-element array
        // adds only methodName0 to methodName2, and an empty array adds none.
        int count = Math.min(stackTraceElements.length, 8);

        for(int i = 0; i < count; ++i) {
            StackTraceElement element = stackTraceElements[i];
            attributes.put("methodName" + i, element.toString());
        }

        eventSink.onData("Called from non-UI thread", attributes);
        // Only the fixed label goes to the breadcrumb sink; the frames stay in the data event.
        breadcrumbs.onError("Called from non-UI thread");
    }

    public static void onCarContractReceived(int carId) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("carId", "" + carId);
        eventSink.onData("Получение автомобиля по контракту", attributes);
    }

    public static void onMasterExchange(int scheme, boolean alternativePrice) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("scheme", "" + scheme);
        attributes.put("Альтернативная цена", "" + alternativePrice);
        eventSink.onData("Обмен в мастерской", attributes);
    }

    /**
     * Only positive amounts are recorded, and money and gold are handled separately. A wallet with
     * money 50 and gold 0 gives one MONEY_DEPOSIT action and one "Money 50" breadcrumb, while zero
     * or negative amounts produce nothing.
     */
    public static void onDeposit(Wallet balance) {
        if (!isEnabled()) {
            return;
        }
        if (currencyTracker != null) {
            if (balance.getMoney() > 0) {
                currencyTracker.onAction(CurrencyEvent.MONEY_DEPOSIT, balance.getMoney());
            }

            if (balance.getGold() > 0) {
                currencyTracker.onAction(CurrencyEvent.GOLD_DEPOSIT, balance.getGold());
            }
        }

        if (balance.getMoney() > 0) {
            breadcrumbs.onEvent("Deposit", "Money " + balance.getMoney());
        }

        if (balance.getGold() > 0) {
            breadcrumbs.onEvent("Deposit", "Gold " + balance.getGold());
        }

    }

    /**
     * Runs even when analytics is disabled and sends the throwable itself with its message, which
     * may be null, to both sinks.
     */
    public static void onError(Throwable t) {
        eventSink.onError("error", t.getMessage(), t);
        breadcrumbs.onError(t.getMessage());
    }

    public static void onBoxOpened(int boxId) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("baseId", "" + boxId);
        eventSink.onData("Открытие ящика", attributes);
    }

    public static void onPurchase(String sku) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("productId", sku);
        eventSink.onData("Покупка", attributes);
    }

    /**
     * Mirrors onDeposit with the withdraw event types. Each positive amount gives one tracker
     * action (when a tracker is set) and one breadcrumb.
     */
    public static void onWithdraw(Wallet wallet) {
        if (!isEnabled()) {
            return;
        }
        if (currencyTracker != null) {
            if (wallet.getMoney() > 0) {
                currencyTracker.onAction(CurrencyEvent.MONEY_WITHDRAW, wallet.getMoney());
            }

            if (wallet.getGold() > 0) {
                currencyTracker.onAction(CurrencyEvent.GOLD_WITHDRAW, wallet.getGold());
            }
        }

        if (wallet.getMoney() > 0) {
            breadcrumbs.onEvent("Withdraw", "Money " + wallet.getMoney());
        }

        if (wallet.getGold() > 0) {
            breadcrumbs.onEvent("Withdraw", "Gold " + wallet.getGold());
        }

    }

    /**
     * Sends a bare message with no attributes and no enabled check.
     */
    public static void onWebBankLogin() {
        eventSink.onMessage("Вход в веб-банк");
    }

    /**
     * Reads the premium level from the current user held by the GameApp singleton, so a user must
     * already be loaded or the chain of calls fails.
     */
    public static void onCarPaintReceived(PaintItem car) {
        if (car == null) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Car id", String.valueOf(car.getCarId()));
        attributes.put("Premium", String.valueOf(GameApp.getInstance().getUser().getBonus().maxLevel()));
        eventSink.onData("Получение покраски по ИД", attributes);
    }

    public static void onCarPaintPublished(PaintItem car) {
        if (car == null) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Car id", String.valueOf(car.getCarId()));
        attributes.put("Premium", String.valueOf(GameApp.getInstance().getUser().getBonus().maxLevel()));
        eventSink.onData("Публикация покраски (шара)", attributes);
    }

    public static void onCarPaintRemoved(PaintItem car) {
        if (car == null) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Car id", String.valueOf(car.getCarId()));
        attributes.put("Premium", String.valueOf(GameApp.getInstance().getUser().getBonus().maxLevel()));
        eventSink.onData("Снятие покраски с публикации (шары)", attributes);
    }

    /**
     * Builds the event name as "PUSH_" + action + "_" + type name + suffix and sends it with an
     * empty attribute map. For example, action "SHOW" with stageCount 3 and stageIndex 1 gives a
     * name ending in "_B", and stageIndex 4 ends in "_4". The callers onPushReceived, onPushShown
     * and onEnterPush check the enabled flag before this method checks it again.
     */
    public static void sendPushEvent(String action, EngineUpgradeView.UpgradeInfo info) {
        if (!isEnabled()) {
            return;
        }
        // Stages are suffixed _A, _B, _C, then by their number
        String suffix = "";
        // With one stage or none, no suffix is added whatever the stage index is.
        if (info.stageCount > 1) {
            switch(info.stageIndex) {
                case 0:
                    suffix = "_A";
                    break;
                case 1:
                    suffix = "_B";
                    break;
                case 2:
                    suffix = "_C";
                    break;
                default:
                    suffix = "_" + info.stageIndex;
            }
        }

        String eventName = "PUSH_" + action + "_" + info.type.name() + suffix;
        Map attributes = new HashMap();
        eventSink.onData(eventName, attributes);
    }

    public static void onRaceScreenShown() {
        if (!isEnabled()) {
            return;
        }
        eventSink.onMessage("Экран гонки");
        breadcrumbs.onScreen("Экран гонки");
    }

    public static void onMarketRatingPrompt() {
        if (!isEnabled()) {
            return;
        }
        eventSink.onMessage("Просьба об оценке в маркете");
    }

    public static void onPushReceived(EngineUpgradeView.UpgradeInfo info) {
        if (!isEnabled()) {
            return;
        }
        sendPushEvent("RECEIVE", info);
    }

    public static void onAssetError() {
        if (!isEnabled()) {
            return;
        }
        eventSink.onMessage("Ошибка загрузки ассетов (Asset Error)");
        breadcrumbs.onError("Ошибка загрузки ассетов (Asset Error)");
    }

    /**
     * Takes the region from the car's colour object, so the car, its colour and the region must
     * all be non-null.
     */
    public static void onCarRegistered(Player player, Car car) {
        if (!isEnabled()) {
            return;
        }
        PlateRegistry.Region region = car.getColour().getRegion();
        Map attributes = new HashMap();
        attributes.put("Страна", region.name());
        attributes.put("Уровень", String.valueOf(player.getLevel()));
        attributes.put("Ид авто", String.valueOf(car.getId()));
        eventSink.onData("Регистрация авто", attributes);
    }

    /**
     * The platform may be null and is then reported as the text "null", as is a null error code.
     * The exception itself must be non-null.
     */
    public static void onAuthError(Platform socialId, SocialException ex) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        String socialName = "null";
        if (socialId != null) {
            socialName = socialId.name();
        }

        String errorName = "null";
        if (ex.getCode() != null) {
            errorName = ex.getCode().name();
        }

        String reason;
        // Prefers the cause's message over the exception's own message when a cause is present.
        // Either message may still be null.
        if (ex.getCause() == null) {
            reason = ex.getMessage();
        } else {
            reason = ex.getCause().getMessage();
        }

        attributes.put("Социалка", socialName);
        attributes.put("Ошибка", errorName);
        attributes.put("Причина", reason);
        eventSink.onData("Ошибка авторизации", attributes);
        // The breadcrumb joins platform, error code and reason with " : " into one error line.
        breadcrumbs.onError("Ошибка авторизации : " + socialName + " : " + errorName + " : " + reason);
    }

    public static void onMultiplierRevanchShown(ContractTables.Multiplier multiplier) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Мультипликатор", multiplier.name());
        eventSink.onData("Реванш с мультипликатором", attributes);
    }

    public static void onAuthorized(Platform socialId) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Социалка", socialId.toString());
        attributes.put("Платформа", GameApp.getInstance().getPlatformApi().getName());
        attributes.put("Вариант", BuildConfig.platform.toString());
        String language = GameApp.getInstance().getLanguage();
        attributes.put("Язык", language == null ? "null" : language);
        eventSink.onData("Авторизация", attributes);
        breadcrumbs.onScreen("Авторизация");
        breadcrumbs.onEvent("Авторизация", socialId.toString());
    }

    public static void onBillingDisconnected() {
        if (!isEnabled()) {
            return;
        }
        eventSink.onMessage("Разрыв соединения с Биллингом");
    }

    /**
     * Always sends the general purchase event. For players at level 3 or below it sends the same
     * attributes a second time under a separate name, and the breadcrumb uses whichever name was
     * chosen last. A level-2 player therefore produces two data events and a breadcrumb with the
     * second name.
     */
    public static void onCarPurchased(Player player, car.Car car) {
        if (!isEnabled()) {
            return;
        }
        String eventName = "Покупка авто";
        Map attributes = new HashMap();
        attributes.put("Ид авто", String.valueOf(car.getLevel()));
        eventSink.onData("Покупка авто", attributes);
        if (player.getLevel() <= 3) {
            eventName = "Покупка авто до 4 уровня";
            eventSink.onData("Покупка авто до 4 уровня", attributes);
        }

        breadcrumbs.onEvent(eventName, "car_" + car.getLevel());
    }

    /**
     * Replaces the sink for all later calls from any caller; no event is flushed or moved from the
     * old sink.
     */
    public static void setEventSink(MessageSink eventSink) {
        Analytics.eventSink = eventSink;
    }

    public static void onGasPurchased(int amount) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("", String.valueOf(amount));
        eventSink.onData("Покупка бензина", attributes);
    }

    public static void setBreadcrumbs(BreadcrumbSink breadcrumbs) {
        Analytics.breadcrumbs = breadcrumbs;
    }

    /**
     * The part id is the item type's name with each "IT_" removed, followed by "_" and the level.
     * For example, a type named IT_X at level 3 becomes "X_3". The price flag is sent as "true" or
     * "false".
     */
    public static void onSwapDetailsPurchased(ItemTypes.ItemType itemType, int itemLevel, boolean alternativePrice) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("ID детали", itemType.name().replaceAll("IT_", "") + "_" + itemLevel);
        attributes.put("Альтернативная цена", "" + alternativePrice);
        eventSink.onData("Покупка свап детали", attributes);
        breadcrumbs.onScreen("Покупка свап детали");
    }

    public static void setCurrencyTracker(CurrencyTracker currencyTracker) {
        Analytics.currencyTracker = currencyTracker;
    }

    /**
     * Builds the part id the same way as onSwapDetailsPurchased but sends no price flag.
     */
    public static void onDetailsPurchased(ItemTypes.ItemType itemType, int itemLevel) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("ID детали", itemType.name().replaceAll("IT_", "") + "_" + itemLevel);
        eventSink.onData("Покупка детали", attributes);
        breadcrumbs.onScreen("Покупка детали");
    }

    /**
     * The only way to open the gate; setting false silences every guarded method again.
     */
    public static void setEnabled(boolean enabled) {
        Analytics.enabled = enabled;
    }

    public static void onCarViewedInBank(int carId) {
        Map attributes = new HashMap();
        attributes.put("carId", String.valueOf(carId));
        eventSink.onData("Просмотр авто в банке", attributes);
    }

    public static void onPushShown(EngineUpgradeView.UpgradeInfo info) {
        if (!isEnabled()) {
            return;
        }
        sendPushEvent("SHOW", info);
    }

    public static void onFirstCarSelected(int carId) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Ид авто", "" + carId);
        eventSink.onData("Выбор первого авто", attributes);
    }

    /**
     * Sends the screen's page name as the "stage" attribute, so the screen must be non-null.
     */
    public static void onGameScreenShown(HubScreen screen) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("stage", screen.getPageName());
        eventSink.onData("Экран игры", attributes);
    }

    public static void onClanScreenShown() {
        if (!isEnabled()) {
            return;
        }
        eventSink.onMessage("Экран клана");
        breadcrumbs.onScreen("Экран клана");
    }

    public static void onStageError(String stage, String cause) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        // String.format writes null arguments as "null", so a missing stage or cause still yields
        // a readable attribute.
        attributes.put("error", String.format("stage: %s cause: %s", stage, cause));
        eventSink.onData("Ошибка на стейдже", attributes);
        breadcrumbs.onError("Ошибка на стейдже");
    }

    public static void onAntiCheatShown(String application) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Application", application);
        eventSink.onData("Экран античит", attributes);
        breadcrumbs.onScreen("Экран античит");
    }

    public static void onOnlineRaceStarted(RaceType raceType) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Тип гонки", raceType.toString());
        eventSink.onData("Старт онлайн гонки", attributes);
    }

    public static void onNetworkLost() {
        if (!isEnabled()) {
            return;
        }
        eventSink.onMessage("Сетевое соединение разорвано");
        breadcrumbs.onEvent("Сетевое соединение разорвано", "Сетевое соединение разорвано");
    }

    public static void onRaceStarted(RaceType raceType) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Тип гонки", raceType.toString());
        eventSink.onData("Старт гонки", attributes);
    }

    public static void onQuestStarted(Quest quest) {
        if (!isEnabled()) {
            return;
        }
        eventSink.onMessage("Начало квеста");
        breadcrumbs.onScreen("Начало квеста");
    }

    public static void onQuestCompleted(Quest quest) {
        if (!isEnabled()) {
            return;
        }
        eventSink.onMessage("Завершение квеста");
        breadcrumbs.onScreen("Завершение квеста");
    }

    /**
     * Only the race type from the finish parameters is recorded, through its toString().
     */
    public static void onOnlineRaceFinished(Player api, OnlineFinishParams params) {
        if (!isEnabled()) {
            return;
        }
        Enum raceType = params.getRaceType();
        Map attributes = new HashMap();
        attributes.put("Тип гонки", raceType.toString());
        eventSink.onData("Завершение онлайн гонки", attributes);
    }

    public static void onRaceMultiplierStarted(ContractTables.Multiplier multiplier) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Мультипликатор", multiplier.name());
        eventSink.onData("Старт гонки с мультипликатором", attributes);
    }

    /**
     * Always sends the general finish event, then at most one level-specific event. Level 1 takes
     * the first branch and levels 2 and 3 take the second. Level 4 and above send only the general
     * event, while a level of 0 or below also goes to the second branch because only its upper
     * bound is checked.
     */
    public static void onRaceFinished(Player player, RaceResult result, RaceType raceType) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Результат", result.toString());
        attributes.put("Тип гонки", raceType.toString());
        eventSink.onData("Завершение гонки", attributes);
        if (player.getLevel() == 1) {
            eventSink.onData("Завершение гонки 1 ур", attributes);
        } else if (player.getLevel() <= 3) {
            eventSink.onData("Завершение гонки 2-3 ур", attributes);
        }

    }

    public static void onRaceTrackStarted(int carId) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Трек", "" + carId);
        eventSink.onData("Старт гонки с мультипликатором", attributes);
    }

    public static void onOpponentSelectionShown() {
        if (!isEnabled()) {
            return;
        }
        eventSink.onMessage("Экран выбора соперников");
        breadcrumbs.onScreen("Экран выбора соперников");
    }

    public static void onBankCarBuyButtonPreviewed(int carId) {
        Map attributes = new HashMap();
        attributes.put("carId", String.valueOf(carId));
        eventSink.onData("Кнопка покупки авто в банке через предпросмотр", attributes);
    }

    public static void onEnterPush(EngineUpgradeView.UpgradeInfo info) {
        if (!isEnabled()) {
            return;
        }
        sendPushEvent("ENTER", info);
    }

    public static void onPremiumBannerTapped() {
        if (!isEnabled()) {
            return;
        }
        eventSink.onMessage("Нажатие на баннер премиума");
    }

    /**
     * A positive mark selects the new-player event name, and zero or negative selects the
     * old-player one. The day count comes from TimerUtils.fieldDifference between the current time
     * and stopPlayWindow.
     */
    public static void onContractExecuted(long newPlayerMark, long stopPlayWindow) {
        if (!isEnabled()) {
            return;
        }
        String eventName;
        if (newPlayerMark > 0L) {
            eventName = "Исполнение контракта (новые игроки)";
        } else {
            eventName = "Исполнение контракта (старые игроки)";
        }

        int days = TimerUtils.fieldDifference(Clock.now(), stopPlayWindow, 6);
        Map attributes = new HashMap();
        attributes.put("days", "" + days);
        eventSink.onData(eventName, attributes);
    }

    /**
     * A null group is sent as the text "null" so the attribute is always present.
     */
    public static void onTestGroupError(String group) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("group", group == null ? "null" : group);
        eventSink.onData("Ошибка определения тестовой группы", attributes);
    }

    public static void onFirstGarageEntry() {
        if (!isEnabled()) {
            return;
        }
        eventSink.onMessage("Первый вход экран гаража");
        breadcrumbs.onScreen("Первый вход экран гаража");
    }

    /**
     * Sends stage and reason as attributes but gives the error breadcrumb only the fixed label.
     */
    public static void onTutorialUnavailable(String stage, String reason) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Stage", stage);
        attributes.put("Причина", reason);
        eventSink.onData("Туториал недоступен", attributes);
        breadcrumbs.onError("Туториал недоступен");
    }

    public static void onGarageShown() {
        if (!isEnabled()) {
            return;
        }
        eventSink.onMessage("Экран гаража");
        breadcrumbs.onScreen("Экран гаража");
    }

    /**
     * The level goes into the data event, while the breadcrumb carries only the fixed detail
     * "upgrade".
     */
    public static void onEngineUpgraded(int level) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Уровень игрока", String.valueOf(level));
        eventSink.onData("Улучшение двигателя", attributes);
        breadcrumbs.onEvent("Улучшение двигателя", "upgrade");
    }

    /**
     * With true, labels the money balance with the coin thresholds, for example money 50,000 gives
     * "Coins Normal". With false, labels the gold balance with the buck thresholds.
     */
    private static String formatRichness(Player player, boolean monetization) {
        Wallet balance = player.getWallet();
        return monetization ? "Coins " + formatWealthLabel(balance.getMoney(), monetization) : "Bucks " + formatWealthLabel(balance.getGold(), monetization);
    }

    /**
     * Account events send an empty attribute map and skip the enabled check, so they are recorded
     * in every state.
     */
    public static void onAccountDeleted() {
        Map attributes = new HashMap();
        eventSink.onData("Удаление аккаунта", attributes);
    }

    public static void onAccountLinked() {
        Map attributes = new HashMap();
        eventSink.onData("Привязка аккаунта", attributes);
    }

    /**
     * Sends the container id and leaves a screen breadcrumb with the same name as the event.
     */
    public static void onContainerRewardsReceived(int containerId) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("ID контейнера", "" + containerId);
        eventSink.onData("Получение всех наград за задачи", attributes);
        breadcrumbs.onScreen("Получение всех наград за задачи");
    }

    public static void onAccountUnlinked() {
        Map attributes = new HashMap();
        eventSink.onData("Отвязка аккаунта", attributes);
    }

    public static void onAutoRewardReceived(int time) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Время", "" + time);
        eventSink.onData("Получение автонаграды", attributes);
        breadcrumbs.onScreen("Получение автонаграды");
    }

    /**
     * A null item is ignored. The coinsPrice flag also picks which balance formatRichness labels,
     * so a coin purchase reports the coin bucket and a buck purchase reports the buck bucket.
     */
    public static void onCarBoughtOnMarket(PaintItem car, boolean coinsPrice) {
        if (car == null) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Coins price", String.valueOf(coinsPrice));
        attributes.put("Car id", String.valueOf(car.getCarId()));
        attributes.put("Premium", String.valueOf(GameApp.getInstance().getUser().getBonus().maxLevel()));
        attributes.put("Richness", formatRichness(GameApp.getInstance().getUser(), coinsPrice));
        eventSink.onData("Покупка винила на рынке", attributes);
    }

    public static void onTaskRewardReceived(int taskId) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("ID задачи", "" + taskId);
        eventSink.onData("Получение награды за задачу", attributes);
        breadcrumbs.onScreen("Получение награды за задачу");
    }

    public static void onCarAddedToFavorites(VinylItem car) {
        if (car == null) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Car id", String.valueOf(car.getCarId()));
        eventSink.onData("Добавление винила в избранное", attributes);
    }

    public static void onMainRewardReceived(int containerId) {
        if (!isEnabled()) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("ID контейнера", "" + containerId);
        eventSink.onData("Получение главной награды за задание", attributes);
        breadcrumbs.onScreen("Получение главной награды за задание");
    }

    /**
     * The rating is turned into text by String.valueOf(float), so 4.5f is sent as "4.5".
     */
    public static void onCarRated(VinylItem car, float f) {
        if (car == null) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Car id", String.valueOf(car.getCarId()));
        attributes.put("Rating", String.valueOf(f));
        eventSink.onData("Оценка винила", attributes);
    }

    /**
     * The single read of the flag used by every guarded method.
     */
    private static boolean isEnabled() {
        return enabled;
    }

    /**
     * Same attributes as onCarRated but sent under a separate event name for randomly offered
     * items.
     */
    public static void onRandomCarRated(VinylItem car, float f) {
        if (car == null) {
            return;
        }
        Map attributes = new HashMap();
        attributes.put("Car id", String.valueOf(car.getCarId()));
        attributes.put("Rating", String.valueOf(f));
        eventSink.onData("Оценка случайного винила", attributes);
    }

    // Coin balances use thresholds a hundred times higher than buck balances
    private static String formatWealthLabel(int amount, boolean coins) {
        // All bounds are inclusive. Bucks: 100 is Poor, 101 is Normal, 10,000 is Rich and 10,001
        // is Scrooge. Coins: 10,000 is Poor and anything above 1,000,000 is Scrooge. Negative
        // amounts fall into Poor.
        if (coins) {
            if (amount <= 10000) {
                return "Poor";
            } else if (amount <= 100000) {
                return "Normal";
            } else {
                return amount <= 1000000 ? "Rich" : "Scrooge";
            }
        } else if (amount <= 100) {
            return "Poor";
        } else if (amount <= 1000) {
            return "Normal";
        } else {
            return amount <= 10000 ? "Rich" : "Scrooge";
        }
    }

}
