/*
 * Tracks one player's progress on a task whose definition is a TaskConfig looked up by taskId in
 * SignalCache on every call, so name, target, reward, bonus and type fall back to defaults when no
 * config is registered. applyProgress asks a ProgressCalculator how far a TaskRecord advances the
 * task; the calculator is chosen once from the config's type and then cached. The result is
 * clamped to the target, and each time the target is reached the finish count goes up. A
 * repeatable task resets its progress after each finish until finishCount reaches the repeat
 * count, and its state is loaded from a TaskMessages.Proto.
 */
package app.race.task;

import com.badlogic.gdx.math.MathUtils;

import app.attributes.AttributeValue;
import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.core.dirty.DirtyFlag;
import app.messages.CarProtos2;
import app.messages.TaskMessages;
import app.race.tasks.counter.CompleteGameTaskCounter;
import app.race.tasks.counter.DepositMoneyCounter;
import app.race.tasks.counter.EndRaceDistanceCounter;
import app.race.tasks.counter.EngineUpgradeCounter;
import app.race.tasks.counter.ExchangeCounter;
import app.race.tasks.counter.FirstEntryCounter;
import app.race.tasks.counter.OpenLootboxCounter;
import app.race.tasks.counter.RaceTypeCounter;
import app.race.tasks.counter.RaceWinCounter;
import app.race.tasks.counter.SlotUpgradeCounter;
import app.race.tasks.counter.TimeRaceCounter;
import app.race.tasks.counter.WithdrawMoneyCounter;
import app.race.task.reward.TaskConfig;
import app.registry.SignalCache;
import com.google.protobuf.InvalidProtocolBufferException;

public class GameTask extends DirtyFlag implements MessageCodec<TaskMessages.Proto> {
    private ProgressCalculator rule;
    private int taskId = -1;
    private int progress = 0;
    private int finishCount = 0;
    private boolean completed = false;

    public GameTask(int i) {
        taskId = i;
    }

    /**
     * A missing config, or a task type not handled here, gives no calculator, so applyProgress
     * never advances such a task.
     */
    private ProgressCalculator createRule() {
        TaskConfig config = SignalCache.find(taskId);

        if (config == null) {
            return null;
        }

        switch (config.getType()) {
            case END_SIMPLE_RACE:
                return new RaceTypeCounter();
            case WIN_SIMPLE_RACE:
                return new RaceWinCounter();
            case END_TIME_RACE:
                return new TimeRaceCounter();
            case OPEN_LOOTBOX:
                return new OpenLootboxCounter();
            case DRIVE_LENGTH:
                return new EndRaceDistanceCounter();
            case BLUEPRINT_UPGRADE:
                return new SlotUpgradeCounter();
            case WITHDRAW_SILVER:
                return new WithdrawMoneyCounter();
            case ENGINE_UPGRADE:
                return new EngineUpgradeCounter();
            case DEPOSIT_EXP:
                return new DepositMoneyCounter();
            case EXCHANGE_BANK:
                return new ExchangeCounter();
            case REPEAT_ENTER_THE_GAME:
                return new FirstEntryCounter();
            case COMPLETE_TASK:
                return new CompleteGameTaskCounter();
            default:
                return null;
        }
    }

    /**
     * The calculator is built on first use and then reused; if creation returned null, it is tried
     * again on the next call.
     */
    private ProgressCalculator getRule() {
        if (rule == null) {
            rule = createRule();
        }
        return rule;
    }

    public String getName() {
        TaskConfig config = SignalCache.find(taskId);

        if (config == null) {
            return "";
        } else {
            return config.getTitle();
        }
    }

    public int getTargetCount() {
        TaskConfig config = SignalCache.find(taskId);

        if (config == null) {
            return -1;
        } else {
            return config.getTarget();
        }
    }

    public int getProgress() {
        return progress;
    }

    public Wallet getReward() {
        TaskConfig config = SignalCache.find(taskId);

        if (config == null) {
            return null;
        } else {
            return config.getReward();
        }
    }

    public boolean applyProgress(TaskRecord taskRecord) {
        TaskConfig config = SignalCache.find(taskId);

        if (config == null) {
            return false;
        }

        ProgressCalculator rule = getRule();

        if (rule == null) {
            return false;
        }

        if (isFinished()) {
            return false;
        }

        // A zero increment leaves the state untouched and not dirty; negative increments are
        // allowed and clamp progress at 0.
        int increment = rule.calculateProgress(this, taskRecord);

        if (increment == 0) {
            return false;
        }

        progress = MathUtils.clamp(progress + increment, 0, config.getTarget());
        markDirty();

        // Example: with target 5, repeat count 3 and progress 4, an increment of 2 gives progress
        // 5 and finishCount 1, then resets progress to 0 and returns true; on the third finish
        // progress stays at 5, so isFinished becomes true and later calls return false.
        if (progress >= config.getTarget()) {
            progress = config.getTarget();
            finishCount++;

            // repeatable tasks start over until all repeats are done
            if (finishCount < config.getRepeatCount()) {
                progress = 0;
            }
            return true;
        }

        return false;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isFinished() {
        TaskConfig config = SignalCache.find(taskId);

        if (config == null) {
            return false;
        } else {
            // Requires both the final finish and progress sitting at the target, which after
            // applyProgress holds only once the last repeat completes.
            return finishCount >= config.getRepeatCount() && progress >= config.getTarget();
        }
    }

    @Override
    public TaskMessages.Proto parseFrom(byte[] buf) throws InvalidProtocolBufferException {
        return TaskMessages.Proto.parseFrom(buf);
    }

    /**
     * completed is separate from isFinished and is set only here or by readFrom.
     */
    public void markCompleted() {
        completed = true;
        setDirty();
    }

    @Override
    public void readFrom(TaskMessages.Proto proto) {
        // Loading replaces taskId, so config lookups from then on use the stored task.
        taskId = proto.getTaskId();
        progress = proto.getProgress();
        finishCount = proto.getFinishCount();
        completed = proto.getCompleted();
    }

    public int getTaskId() {
        return taskId;
    }

    public AttributeValue getBonus() {
        TaskConfig config = SignalCache.find(taskId);

        if (config == null) {
            return null;
        } else {
            return config.getBonus();
        }
    }

    public CarProtos2.TaskType getType() {
        TaskConfig config = SignalCache.find(taskId);

        if (config == null) {
            return null;
        } else {
            return config.getType();
        }
    }

    /**
     * Leaves taskId at -1 until readFrom supplies one, and until then every config lookup misses.
     */
    public GameTask() {}
}
