/*
 * Holds a player's contract as read from a Stripe.Reference message. It has a list of leveled
 * tasks that each carry rewards, three lists of objectives, claim counters and several timestamps
 * that are compared against Clock.now(). readFrom replaces the whole state, and the constructor
 * runs it; the mutators setNeedsRefresh, claimReward, collectRewards and claimRewards call
 * markDirty from DirtyFlag. Reward queries compare task levels with getLevel, and some loops stop
 * at the first task above it, so they rely on tasks being in ascending level order as the message
 * lists them. The template is resolved lazily from CounterIndex by templateId.
 */
package app.contract;

import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.core.dirty.DirtyFlag;
import app.error.GameException;
import app.messages.Stripe;
import app.player.Player;
import app.registry.CounterIndex;
import app.registry.SensorIndex;
import app.tasks.ChallengeState;
import app.time.Clock;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class Contract extends DirtyFlag implements MessageCodec<Stripe.Reference> {

    private static long weekMillis = 7 * 24 * 60 * 60 * 1000L;
    private static long monthMillis = 30 * 24 * 60 * 60 * 1000L;
    private static long defaultDuration = Contract.weekMillis;
    private static long defaultRenewal = Contract.monthMillis;
    private static long defaultExpiry = Contract.defaultDuration;
    private static long defaultTimeout = Contract.defaultRenewal;

    /**
     * Cached result of the CounterIndex lookup for templateId; readFrom resets it to null so that
     * a changed id is looked up again.
     */
    private ChallengeState template;
    /**
     * -1 marks a value not yet loaded; readFrom overwrites each of these from the message.
     */
    private int templateId = -1;
    private int level = -1;
    private int stage = -1;
    private int defaultReward = -1;
    /**
     * RewardClaimer treats -1 as no claim available, and claimReward refuses any negative value.
     * getActiveRewardCount falls back to defaultReward when this is zero or below.
     */
    private int remainingClaims = -1;
    private boolean claimed = false;
    private long startTime = -1;
    /**
     * Stays -1 until the message supplies a value; isUnstarted tests for exactly that value.
     */
    private long expiryTime = -1;
    private long softDeadline;
    private long unlockTime;
    private long cooldownEnd;
    private long lockTime;
    private long retryAt;
    private boolean needsRefresh = false;
    private boolean hidden = false;
    private boolean visible = false;

    public List<ContractObjective> getRewardObjectives() {
        return rewardObjectives;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    /**
     * hasPassedResetTime turns true only once the clock is strictly past this value.
     */
    private long notBefore;

    /**
     * These lists are owned by the contract and returned directly by the getters, so callers see
     * and can change the live lists.
     */
    private List<ContractTask> tasks = new ArrayList<>();
    private List<ContractObjective> rewardObjectives = new ArrayList<>();
    private List<ContractObjective> bonusObjectives = new ArrayList<>();
    private List<ContractObjective> extraObjectives = new ArrayList<>();

    public Contract(Stripe.Reference proto){
        readFrom(proto);
    }

    /**
     * Picks the first task whose level equals the argument, so a later task with the same level is
     * never reached. A task with an empty reward list counts as consumed, so it fails with
     * CONTRACT_REWARD_IS_CONSUMED instead of returning an empty list.
     */
    public List<ContractReward> findRewards(Player player, int level) throws GameException {
        ContractTask foundTask = null;
        for (ContractTask task : getTasks()) {
            if (task.getLevel() == level) { foundTask = task; break; }
        }

        if(foundTask==null) throw new GameException("CONTRACT_REWARD_NOT_FOUND");
        if(foundTask.isConsumed()) throw new GameException("CONTRACT_REWARD_IS_CONSUMED");
        return foundTask.getAvailableRewards(player);
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getLevel() {
        return stage;
    }

    public List<ContractObjective> getExtraObjectives() {
        return extraObjectives;
    }

    public long getUnlockTime() {
        return unlockTime;
    }

    public long getCooldownEnd() {
        return cooldownEnd;
    }

    public long getLockTime() {
        return lockTime;
    }

    /**
     * Sums the unconsumed, claimable rewards of tasks up to the current level without changing
     * anything, using the same walk as collectRewards; the two must stay in step. Consumed tasks
     * are skipped before the level test, so only an unconsumed higher task ends the walk: with
     * tasks at levels 1, 2 and 3 and level 2, tasks 1 and 2 are summed and the loop stops at 3.
     */
    public Wallet previewRewards() {
        Wallet foundRewards = Wallet.of(0,0);
        for(ContractTask task : getTasks()){
            if(task.isConsumed()) continue;
            if(task.getLevel()>getLevel()) break;
            for(ContractReward reward : task.getRewards()){
                if(reward.isConsumed()) continue;
                if(!reward.isClaimable()) continue;
                foundRewards.add(reward.getAmount());
            }
        }
        return foundRewards;
    }

    public List<ContractTask> getTasks() {
        return tasks;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Example: 3 remaining claims gives 3, while 0 or -1 remaining gives defaultReward.
     */
    public int getActiveRewardCount(){
        return getRemainingClaimCount()>0 ?
                getRemainingClaimCount() : defaultReward;
    }

    public List<ContractObjective> getBonusObjectives() {
        return bonusObjectives;
    }

    /**
     * Higher-level tasks are skipped with continue, so task order does not matter here. Any
     * unconsumed reward counts, whatever its claimable flag, because getAvailableRewards filters
     * only on the consumed flag. When no task qualifies, the result depends on whether a
     * contract-level claim is still open.
     */
    public boolean hasReadyTask(Player player) {
        for (ContractTask task : this.tasks) {
            if(task.isConsumed()) continue;
            if(task.getLevel()>getLevel()) continue;
            List<ContractReward> availableRewards = task.getAvailableRewards(player);
            if(availableRewards.size()==0) continue;
            return true;
        }
        return getRemainingClaimCount()>0 && !claimed;
    }

    public boolean isHidden() {
        return visible;
    }

    public boolean isClaimed() {
        return claimed;
    }

    /**
     * The comparison is strict, so this is still false at the exact instant equal to notBefore;
     * hasPendingUpdates uses >= for its own timestamps.
     */
    public boolean hasPassedResetTime() {
        return Clock.now() > notBefore;
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    /**
     * Locked when the current level has reached the template limit, or when the template has a
     * non-negative end time that has passed; a negative end time means no time limit. Example:
     * limit 10 and level 10 gives true without reading the clock.
     */
    public boolean isLevelLocked() {
        int myLevel = getLevel();
        int limitLevel = getTemplate().getLimit();
        if(myLevel>=limitLevel) return true;
        long expiry = getTemplate().getEndTime();
        if(expiry<0) return false;
        return Clock.now() > expiry;
    }

    public boolean hasRetryElapsed() {
        return Clock.now() > retryAt;
    }

    /**
     * True as soon as any objective in the three lists reports done, or once the clock reaches any
     * of unlockTime, lockTime or cooldownEnd. The lists are checked before the clock is read.
     */
    public boolean hasPendingUpdates() {
        for (ContractObjective objective : this.rewardObjectives) {
            if(objective.isDone()) return true;
        }
        for (ContractObjective objective : this.bonusObjectives) {
            if(objective.isDone()) return true;
        }
        for (ContractObjective objective : this.extraObjectives) {
            if(objective.isDone()) return true;
        }

        long now = Clock.now();
        if(now >= this.unlockTime) return true;
        if(now >= this.lockTime) return true;
        if(now >= this.cooldownEnd) return true;
        return false;
    }

    public boolean isUnstarted() {
        return expiryTime==-1;
    }

    /**
     * Empties the lists in place instead of replacing them, so any reference handed out earlier
     * also becomes empty.
     */
    public void clearLists() {
        this.tasks.clear();
        this.rewardObjectives.clear();
        this.bonusObjectives.clear();
        this.extraObjectives.clear();
    }

    public int getRemainingClaimCount() {
        return remainingClaims;
    }

    /**
     * Marks the contract dirty even when the value does not change.
     */
    public void setNeedsRefresh(boolean needsRefresh) {
        this.markDirty();
        this.needsRefresh = needsRefresh;
    }

    public void setHidden(boolean hidden) {
        this.visible = hidden;
    }

    /**
     * To complete, the contract must first be closed, either by the level cap or by the template
     * end time.
     */
    public boolean canComplete() {
        if(!isLevelLocked() && this.getLevel()<getTemplate().getLimit()) return false;
        // every reward of the reached tasks must already be consumed
        for (ContractTask task : this.getTasks()) {
            // Higher-level tasks are skipped rather than ending the loop, so rewards not yet
            // reached never block completion.
            if(task.getLevel()>this.getLevel()) continue;
            for (ContractReward reward : task.getRewards()) {
                if(!reward.isConsumed()) return false;
            }
        }
        // Once every reached reward is consumed, the contract-level claim must already be taken or
        // no claims may remain.
        return this.claimed || this.remainingClaims<=0;
    }

    /**
     * Returns -1 without marking dirty when the contract is already claimed or the count is
     * negative. Otherwise it sets claimed and returns remainingClaims unchanged, so a count of 2
     * returns 2.
     */
    public int claimReward() {
        if(this.claimed || this.remainingClaims<0) return -1;
        this.markDirty();
        this.claimed = true;
        return this.getRemainingClaimCount();
    }

    /**
     * Marks dirty before the walk, so the contract is flagged even when nothing is collected. Each
     * reward is consumed as soon as its amount is added, so a second call does not pay it again.
     */
    public Wallet collectRewards() throws GameException {
        Wallet rewards = Wallet.of(0, 0);
        this.markDirty();
        for (ContractTask task : this.getTasks()) {
            if(task.isConsumed()) continue;
            if(task.getLevel()>this.getLevel()) break;
            for (ContractReward reward : task.getRewards()) {
                if(reward.isConsumed()) continue;
                if(!reward.isClaimable()) continue;
                rewards.add(reward.getAmount());
                reward.setConsumed(true);
            }
        }
        return rewards;
    }

    public List<ContractReward> claimRewards(Player player, int level) throws GameException {
        // A level above the current one is refused before anything is marked dirty.
        if(level>this.getLevel()) throw new GameException("CONTRACT_LEVEL_IS_LOW");

        // The dirty mark is set before findRewards, so it stays set even when that lookup throws.
        // Every unconsumed reward of the matched task is consumed and returned, whatever its
        // claimable flag.
        this.markDirty();
        List<ContractReward> foundRewards = this.findRewards(player, level);
        for (ContractReward reward : foundRewards) {
            reward.setConsumed(true);
        }
        return foundRewards;
    }

    @Override
    public void readFrom(Stripe.Reference myClass) {
        // The lists are cleared first so that a reload replaces them instead of appending to them.
        this.clearLists();

        this.template = null;
        this.templateId = myClass.getTemplateId();
        this.level = myClass.getLevel();
        this.stage = myClass.getStage();
        this.defaultReward = myClass.getDefaultReward();
        startTime = myClass.getStartTime();
        expiryTime = myClass.getExpiryTime();
        unlockTime = myClass.getUnlockTime();
        lockTime = myClass.getLockTime();
        cooldownEnd = myClass.getCooldownEnd();
        needsRefresh = myClass.getNeedsRefresh();
        claimed = myClass.getClaimed();
        remainingClaims = myClass.getRemainingClaims();
        notBefore = myClass.getNotBefore();
        softDeadline = myClass.getSoftDeadline();
        retryAt = myClass.getRetryAt();

        for (Stripe.TaskProto task : myClass.getTasksList()) {
            this.tasks.add(new ContractTask(task));
        }
        for (Stripe.ObjectiveProto objective : myClass.getRewardObjectivesList()) {
            // Objectives whose type id has no sensor in SensorIndex are dropped, so each objective
            // kept had a sensor at load time.
            if(SensorIndex.findSensor(objective.getTypeId())==null) continue;
            this.rewardObjectives.add(new ContractObjective(objective));
        }
        for (Stripe.ObjectiveProto objective : myClass.getBonusObjectivesList()) {
            if(SensorIndex.findSensor(objective.getTypeId())==null) continue;
            this.bonusObjectives.add(new ContractObjective(objective));
        }
        for (Stripe.ObjectiveProto objective : myClass.getExtraObjectivesList()) {
            if(SensorIndex.findSensor(objective.getTypeId())==null) continue;
            this.extraObjectives.add(new ContractObjective(objective));
        }
        consumeDirty();
    }

    @Override
    public Stripe.Reference parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return Stripe.Reference.parseFrom(bytes);
    }

    public ChallengeState getTemplate() {
        // A null lookup result is not cached, so the lookup repeats on every call until
        // CounterIndex returns a template.
        if(template==null){
            template = CounterIndex.findCounter(templateId);
        }
        return template;
    }

    public boolean isSoftDeadlinePassed() {
        // Strict comparison: this is still false at the exact instant equal to softDeadline.
        return Clock.now() > softDeadline;
    }
}
