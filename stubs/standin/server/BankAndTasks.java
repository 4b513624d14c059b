package standin.server;

import app.messages.CarProtos2.RewardProto;
import app.messages.CarProtos2.TaskConfigProto;
import app.messages.CarProtos2.TaskType;
import app.messages.Common;
import app.messages.ItemTypes.ItemType;
import app.messages.SettingsProto;
import app.messages.TaskMessages;
import app.messages.TasksProto;
import app.messages.WalletProto.TransactionFilterMessage;
import app.messages.WalletProto.TransactionHistoryMessage;
import app.messages.WalletProto.TransactionMessage;
import app.messages.WalletProto.TransactionTypeMessage;
import app.messages.WalletProto.WalletMessage;
import app.rpc.RpcCommand;
import net.ixvevel.Packet;

import com.google.protobuf.TextFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the bank and the game task
 * lists. The bank is the stand-in's catalog (gamedata/bank.txtpb): real-money packs and premium,
 * which are store products (getPurchaseList lists their ids; a purchase is answered unpaid), and
 * the exchange cards, which trade in the game's currencies, three times at most (RaceTimers'
 * EXCHANGE counter). Each exchange is kept in the player's wallet history and counts for the
 * player's EXCHANGE_BANK game tasks as the client's GameTask counts a record; the tasks' rewards
 * and a finished list's reward (the database's zone_list) are paid from that state. A penalty the
 * admin console charges is kept in the history too, and can be paid back once.
 */
public class BankAndTasks {

    public static final String BANK = "/gamedata/bank.txtpb";

    /** The requests this service answers. */
    static final RpcCommand[] COMMANDS = {RpcCommand.getBank, RpcCommand.getPurchaseList, RpcCommand.exchange,
            RpcCommand.loadWalletPage, RpcCommand.loadFilteredWallet, RpcCommand.giveAllAutoReward,
            RpcCommand.giveMoneyAllCompletedReward, RpcCommand.chargePenalty, RpcCommand.refundPenalty};

    /** Exchanges a player may make (RaceTimers: the EXCHANGE timer's limit). */
    private static final int EXCHANGE_LIMIT = 3;

    private final GameService game;
    private final Common.Header bank;
    private final Map<Long, List<TransactionMessage>> history = new LinkedHashMap<>();
    private long nextTransactionId = 1;

    public BankAndTasks(GameService game) {
        this.game = game;
        InputStream in = BankAndTasks.class.getResourceAsStream(BANK);
        if (in == null) {
            throw new UncheckedIOException(new IOException("bank not found: " + BANK));
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Common.Header.Builder builder = Common.Header.newBuilder();
            TextFormat.merge(reader, builder);
            bank = builder.build();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    synchronized void handle(Request r, PlayerAccount p) throws IOException {
        Packet in = r.getPacket();
        switch (r.getCommand()) {
            case getBank:
                // I n, n x S store product / B(Header)
                r.ok(bank);
                break;
            case getPurchaseList: {
                // empty / I n, n x S: the store products of the bank
                Packet reply = r.reply();
                List<String> ids = productIds();
                reply.writeInt(ids.size());
                for (String id : ids) {
                    reply.writeString(id);
                }
                r.send(reply);
                break;
            }
            case exchange:
                // I slot / P
                exchange(r, p, in.readInt());
                break;
            case loadWalletPage:
                // L cursor, I count, I page / B(TransactionHistoryMessage)
                in.readLong();
                r.ok(page(p, in.readInt(), in.readInt(), null));
                break;
            case loadFilteredWallet: {
                // L cursor, I count, B(filter), L start time, I more / B(TransactionHistoryMessage)
                in.readLong();
                int count = in.readInt();
                TransactionFilterMessage filter = TransactionFilterMessage.parseFrom(in.readBytes());
                r.ok(page(p, count, 0, filter));
                break;
            }
            case giveAllAutoReward: {
                // I n, n x I task id / P: each task of the player's lists not yet claimed is claimed
                int n = in.readInt();
                synchronized (p) {
                    for (int i = 0; i < n; i++) {
                        claimTask(p, in.readInt());
                    }
                }
                answerPlayer(r, p);
                break;
            }
            case giveMoneyAllCompletedReward:
                // empty / P: the reward of the list whose tasks are all claimed
                if (!claimList(p)) {
                    r.fail("WRONG_PARAMS");
                    return;
                }
                answerPlayer(r, p);
                break;
            case chargePenalty: {
                // the admin console's penalty: L player id, B(penalty) / empty: taken from the player,
                // kept in the player's history
                PlayerAccount player = game.findPlayer(in.readLong());
                WalletMessage penalty = WalletMessage.parseFrom(in.readBytes());
                if (player == null) {
                    r.fail("USER_NOT_FOUND");
                    return;
                }
                synchronized (player) {
                    if (!player.canPay(penalty)) {
                        r.fail("NOT_ENOUGHT_MONEY");
                        return;
                    }
                    WalletMessage before = player.getState().getMoney();
                    player.pay(penalty);
                    record(player, TransactionTypeMessage.CHARGE_PENALTY, "", before);
                }
                r.ok();
                break;
            }
            case refundPenalty:
                // L player id, L transaction id / empty: a penalty of the player's history paid back once
                refund(r, game.findPlayer(in.readLong()), in.readLong());
                break;
            default:
                r.ok();
                break;
        }
    }

    /** Gives back what the charged penalty took, kept as its refund (its description the penalty's id). */
    private void refund(Request r, PlayerAccount player, long transactionId) {
        List<TransactionMessage> kept = player == null ? List.of() : history.getOrDefault(player.getId(), List.of());
        TransactionMessage charged = null;
        for (TransactionMessage t : kept) {
            if (t.getId() == transactionId && t.getType() == TransactionTypeMessage.CHARGE_PENALTY) {
                charged = t;
            }
            if (t.getType() == TransactionTypeMessage.REFUND_PENALTY && t.getDescription().equals(String.valueOf(transactionId))) {
                r.fail("TRANSACTION_NOT_FOUND");
                return;
            }
        }
        if (charged == null) {
            r.fail("TRANSACTION_NOT_FOUND");
            return;
        }
        synchronized (player) {
            WalletMessage before = player.getState().getMoney();
            // the penalty: the wallet before it (credit) less the wallet after it (debit)
            WalletMessage.Builder penalty = WalletMessage.newBuilder();
            for (com.google.protobuf.Descriptors.FieldDescriptor field : WalletMessage.getDescriptor().getFields()) {
                penalty.setField(field, (Integer) charged.getCreditStart().getField(field) - (Integer) charged.getDebitStart().getField(field));
            }
            player.earn(penalty.build());
            record(player, TransactionTypeMessage.REFUND_PENALTY, String.valueOf(transactionId), before);
        }
        r.ok();
    }

    private List<String> productIds() {
        List<String> ids = new ArrayList<>();
        for (List<Common.ItemProto> items : List.of(bank.getCurrencyList(), bank.getAutoList(), bank.getLootboxList(),
                bank.getKitList(), bank.getGaugeList(), bank.getPremiumList())) {
            for (Common.ItemProto item : items) {
                ids.add(item.getItemId());
            }
        }
        return ids;
    }

    /** As PlayerActions.exchangeItem: the card, the price, the exchange counter. */
    private void exchange(Request r, PlayerAccount p, int slot) {
        Common.SensorState card = null;
        for (Common.SensorState exchange : bank.getExchangeList()) {
            if (exchange.getSlot() == slot) {
                card = exchange;
            }
        }
        if (card == null) {
            r.fail("ITEM_NOT_FOUND", String.valueOf(slot));
            return;
        }
        synchronized (p) {
            if (!p.canPay(card.getSourceWallet())) {
                r.fail("NOT_ENOUGHT_MONEY");
                return;
            }
            app.messages.Banner.Version.Builder timers = p.getState().getTimersAndCountersBuilder();
            if (timers.getExchangeValue() >= EXCHANGE_LIMIT || timers.getExchangeEnd() >= System.currentTimeMillis()) {
                r.fail("EXCHANGE_LIMIT");
                return;
            }
            WalletMessage before = p.getState().getMoney();
            p.pay(card.getSourceWallet());
            p.earn(card.getTargetWallet());
            if (card.hasReward()) {
                p.addItem(card.getReward().toBuilder().setKey(card.getReward().getKey().toBuilder().setId(p.nextId())).build());
            }
            timers.setExchangeValue(timers.getExchangeValue() + 1);
            record(p, TransactionTypeMessage.EXCHANGE, card.getTitle(), before);
            countTask(p, TaskType.EXCHANGE_BANK);
            game.getContracts().count(p, "EXCHANGE");
        }
        answerPlayer(r, p);
    }

    /**
     * The player's transactions, newest first: count of them from page * count, of the filter's types,
     * and how many pages of count they fill.
     */
    private synchronized TransactionHistoryMessage page(PlayerAccount p, int count, int page, TransactionFilterMessage filter) {
        List<TransactionMessage> kept = new ArrayList<>();
        for (TransactionMessage t : history.getOrDefault(p.getId(), List.of())) {
            if (filter == null || filter.getTypesCount() == 0 || filter.getTypesList().contains(t.getType())) {
                kept.add(0, t);
            }
        }
        int from = Math.min(Math.max(page, 0) * Math.max(count, 0), kept.size());
        int to = Math.min(from + Math.max(count, 0), kept.size());
        // the total is the number of pages, which the history's pager shows (TransactionPager.showPage)
        int size = Math.max(count, 1);
        return TransactionHistoryMessage.newBuilder().setId(p.getId()).addAllTransactions(kept.subList(from, to))
                .setTotal((kept.size() + size - 1) / size).build();
    }

    /**
     * A change of the player's wallet, as TransactionRow shows it: the wallet before (credit) and after
     * (debit) it.
     */
    private synchronized void record(PlayerAccount p, TransactionTypeMessage type, String description, WalletMessage before) {
        history.computeIfAbsent(p.getId(), id -> new ArrayList<>()).add(TransactionMessage.newBuilder()
                .setId(nextTransactionId++).setType(type).setDescription(description)
                .setCreditStart(before).setCreditEnd(WalletMessage.getDefaultInstance())
                .setDebitStart(p.getState().getMoney()).setDebitEnd(WalletMessage.getDefaultInstance())
                .setTimestamp(System.currentTimeMillis()).build());
    }

    private TaskConfigProto config(int taskId) {
        for (TaskConfigProto task : game.getDatabase().getSettings().getSignals2().getItemsList()) {
            if (task.getId() == taskId) {
                return task;
            }
        }
        return null;
    }

    private static List<TasksProto.Timestamp.Builder> lists(SettingsProto.Settings.Builder state) {
        List<TasksProto.Timestamp.Builder> lists = new ArrayList<>();
        if (state.hasSprintGameTaskContainer()) {
            lists.add(state.getSprintGameTaskContainerBuilder());
        }
        if (state.hasBlitzGameTaskContainer()) {
            lists.add(state.getBlitzGameTaskContainerBuilder());
        }
        return lists;
    }

    /**
     * One step for the player's unfinished tasks of the type, as GameTask.applyProgress counts it: a
     * round is finished at the target, and a repeated task starts over until its last round.
     */
    private void countTask(PlayerAccount p, TaskType type) {
        for (TasksProto.Timestamp.Builder list : lists(p.getState())) {
            for (TaskMessages.Proto.Builder task : list.getTasksBuilderList()) {
                TaskConfigProto config = config(task.getTaskId());
                if (config == null || config.getType() != type
                        || (task.getFinishCount() >= config.getRepeatCount() && task.getProgress() >= config.getTarget())) {
                    continue;
                }
                int progress = Math.min(task.getProgress() + 1, config.getTarget());
                if (progress >= config.getTarget()) {
                    task.setFinishCount(task.getFinishCount() + 1);
                    if (task.getFinishCount() < config.getRepeatCount()) {
                        progress = 0;
                    }
                }
                task.setProgress(progress);
            }
        }
    }

    /** The task of the player's lists claimed for its reward (the client counts what it finished). */
    private void claimTask(PlayerAccount p, int taskId) {
        TaskConfigProto config = config(taskId);
        for (TasksProto.Timestamp.Builder list : lists(p.getState())) {
            for (TaskMessages.Proto.Builder task : list.getTasksBuilderList()) {
                if (config != null && task.getTaskId() == taskId && !task.getCompleted()) {
                    task.setCompleted(true).setProgress(config.getTarget()).setFinishCount(config.getRepeatCount());
                    WalletMessage before = p.getState().getMoney();
                    p.earn(config.getReward());
                    record(p, TransactionTypeMessage.TASK_REWARD, config.getTitle(), before);
                    return;
                }
            }
        }
    }

    /**
     * The list whose tasks are all claimed gets its reward (the zone_list entry its setting names):
     * the money, and the loot boxes (type, quantity = level, count) into the inventory. The blitz list
     * is then done; the sprint list starts over with its tasks (SprintTasks.loadSprintTasks).
     */
    private boolean claimList(PlayerAccount p) {
        synchronized (p) {
            SettingsProto.Settings.Builder state = p.getState();
            for (boolean sprint : new boolean[] {true, false}) {
                boolean held = sprint ? state.hasSprintGameTaskContainer() : state.hasBlitzGameTaskContainer();
                TasksProto.Timestamp.Builder list = sprint ? state.getSprintGameTaskContainerBuilder()
                        : state.getBlitzGameTaskContainerBuilder();
                if (!held || list.getCompleted() || list.getTasksCount() == 0
                        || list.getTasksList().stream().anyMatch(task -> !task.getCompleted())) {
                    continue;
                }
                RewardProto reward = reward(sprint ? "sprintAllCompletedRewardID" : "blitzAllCompletedRewardID");
                if (reward != null) {
                    WalletMessage before = p.getState().getMoney();
                    p.earn(reward.getItem());
                    if (reward.getType() == ItemType.IT_LOOTBOX && reward.getCount() > 0) {
                        p.addItem(ItemType.IT_LOOTBOX, reward.getQuantity(), reward.getCount());
                    }
                    record(p, TransactionTypeMessage.TASK_REWARD, "", before);
                }
                if (sprint) {
                    list.clear();
                    for (int id : setting("sprintGameTaskIDs").getArrayValueList()) {
                        list.addTasks(TaskMessages.Proto.newBuilder().setTaskId(id));
                    }
                } else {
                    list.setCompleted(true);
                }
                return true;
            }
        }
        return false;
    }

    private app.messages.CarProtos2.AttributeValueProto setting(String name) {
        return setting(game, name);
    }

    /** The game database's setting of that name (its default value when there is none). */
    static app.messages.CarProtos2.AttributeValueProto setting(GameService game, String name) {
        for (app.messages.CarProtos.AttributeProto setting : game.getDatabase().getSettings().getSettingValues().getItemsList()) {
            if (setting.getName().equals(name)) {
                return setting.getValue();
            }
        }
        return app.messages.CarProtos2.AttributeValueProto.getDefaultInstance();
    }

    private RewardProto reward(String setting) {
        int id = setting(setting).getIntValue();
        for (RewardProto reward : game.getDatabase().getSettings().getZoneList().getGroupsList()) {
            if (reward.getId() == id) {
                return reward;
            }
        }
        return null;
    }

    private static void answerPlayer(Request r, PlayerAccount p) {
        Packet reply = r.reply();
        reply.writeBytes(p.toBytes());
        r.send(reply);
    }
}
