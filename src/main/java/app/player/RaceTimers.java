/*
 * Keeps a player's race timers, per-type counters, record fields and current vehicle stage, loaded
 * from a Banner.Version proto. getTimerInfo is the single place that maps a TimerType to its
 * count, limit, end time and duration. isReady, getRemainingSeconds, getTimerLimit,
 * getTimerDeficit, extendTimer and startTimer all read through it. The setters record changes
 * through markDirty from DirtyFlag, while readFrom overwrites every field from the proto and then
 * calls consumeDirty. Only TIME_RACE, CHALLENGE_RACE and EXCHANGE carry counters; the two penalty
 * types have only an end time.
 */
package app.player;

import com.google.protobuf.InvalidProtocolBufferException;

import app.chat.counter.Wallet;
import app.core.dirty.DirtyFlag;
import app.messages.Banner;
import app.schedule.UpgradeTable;
import app.codec.MessageCodec;
import app.time.Clock;

/**
 * Tracks player racing timers and current vehicle stage.
 */
public class RaceTimers extends DirtyFlag implements MessageCodec<Banner.Version> {

    public static enum TimerType {
        TIME_RACE,
        CHALLENGE_RACE,
        EXCHANGE,
        CLAN_JOIN_PENALTY,
        VINYL_MARKET_REVOKE,
    }

    /**
     * Scratch result of getTimerInfo. Fields a type does not set stay 0, so the penalty types
     * report value and limit 0, and TIME_RACE and EXCHANGE report duration 0.
     */
    private class TimerInfo {
        public int value = 0;
        public int limit = 0;
        public long endTime = 0L;
        public int duration = 0;
    }

    private long raceEnd;

    private int timeRaceValue;
    private long timeRaceEnd;
    private int timeRaceBest;

    private long challengeBest;
    private int challengeValue;
    private long challengeEnd;

    private int vehicleIndex;

    private long clanJoinPenalty;
    private long vinylRevokeEnd;

    private int attempts;
    private int exchangeValue;
    private long exchangeEnd;

    private int exchangeCount;
    private int timeRaceLimit;
    private int clanRecord;
    private long penaltyRecord;
    private int exchangeLimit;

    public RaceTimers() {
        this.raceEnd = 0L;
        this.timeRaceValue = 0;
        this.timeRaceEnd = 0L;
        this.timeRaceBest = 0;
        this.challengeBest = 0L;
        this.challengeValue = 0;
        this.challengeEnd = 0L;
        this.vehicleIndex = 0;
        this.exchangeValue = 0;
        this.vinylRevokeEnd = 0L;
        this.attempts = 0;
        this.exchangeEnd = 0L;
        this.lapCount = 0;
        this.completed = false;
        this.exchangeCount = 0;
        this.timeRaceLimit = 0;
        this.clanRecord = 0;
        this.penaltyRecord = 0;
        this.exchangeBest = 0L;
        this.pendingEnd = 0L;
        this.clanJoinPenalty = 0L;
        this.cooldownCount = 0;
        this.exchangeLimit = 0;
    }

    /**
     * Only the three counted types are accepted. CLAN_JOIN_PENALTY and VINYL_MARKET_REVOKE reach
     * the default branch and throw, which is also what extendTimer does for them. markDirty runs
     * before the switch, so the object is marked dirty even when the call throws.
     */
    private void setTimerValue(int value, TimerType type) {

        this.markDirty();

        switch (type) {
            case TIME_RACE:
                this.timeRaceValue = value;
                break;
            case CHALLENGE_RACE:
                this.challengeValue = value;
                break;
            case EXCHANGE:
                this.exchangeValue = value;
                break;
            default:
                throw new IllegalArgumentException("Timer type not defined");
        }
    }

    private void setTimerEnd(long value, TimerType type) {

        this.markDirty();

        switch (type) {
            case TIME_RACE:
                this.timeRaceEnd = value;
                break;
            case CHALLENGE_RACE:
                this.challengeEnd = value;
                break;
            case EXCHANGE:
                this.exchangeEnd = value;
                break;
            case CLAN_JOIN_PENALTY:
                this.clanJoinPenalty = value;
                break;
            case VINYL_MARKET_REVOKE:
                this.vinylRevokeEnd = value;
                break;
            default:
                throw new IllegalArgumentException("Timer type not defined");
        }
    }

    /**
     * 按类型汇总计时器的当前次数、上限、结束时间和时长（秒）
     */
    private TimerInfo getTimerInfo(TimerType type) {

        TimerInfo info = new TimerInfo();

        switch (type) {
            case TIME_RACE:
                // The time race limit is the stored extra on top of a base of 5, so a stored
                // timeRaceLimit of 2 gives 7.
                info.limit = this.timeRaceLimit + 5;
                info.value = this.timeRaceValue;
                info.endTime = this.timeRaceEnd;
                break;
            case CHALLENGE_RACE:
                info.limit = 5;
                info.duration = 300; // 5min
                info.value = this.challengeValue;
                info.endTime = this.challengeEnd;
                break;
            case EXCHANGE:
                info.limit = 3;
                info.duration = 0;
                info.value = this.exchangeValue;
                info.endTime = this.exchangeEnd;
                break;
            case CLAN_JOIN_PENALTY:
                info.duration = 691200; // 8d
                info.endTime = clanJoinPenalty;
                break;
            case VINYL_MARKET_REVOKE:
                info.duration = 86400; // 1d
                info.endTime = vinylRevokeEnd;
                break;
            default:
                throw new IllegalArgumentException("Timer type not defined");
        }
        return info;
    }


    public int getExchangeLimit() {
        return exchangeLimit;
    }

    /**
     * Subtracts Clock.now() from the stored end time and clamps the result to 0, so a timer that
     * was never started (end 0) or has already passed reports 0. The result is in Clock.now()
     * units, the same units startTimer writes.
     */
    public long getRemainingSeconds(TimerType type) {

        TimerInfo info = getTimerInfo(type);
        long remaining = info.endTime - Clock.now();
        return remaining <= 0 ? 0 : remaining;
    }

    /**
     * Returns null once vehicleIndex has moved past the last entry of UpgradeTable.stageCosts, and
     * otherwise the cost wallet for the current stage.
     */
    public Wallet getCurrentVehicle() {

        if (!hasVehicle()) {
            return null;
        }
        return UpgradeTable.stageCosts[this.getVehicleIndex()];
    }

    public int getVehicleIndex() {
        return this.vehicleIndex;
    }

    public long getCooldownCount() {
        return this.cooldownCount;
    }

    /**
     * Idle time, in milliseconds, up to which the auto rewards are already claimed. It is kept
     * beside the idle time that Player.getIdleTime adds from cooldownCount.
     */
    public int getClaimedTime() {
        return this.lapCount;
    }

    public long getRaceRemaining() {

        long remaining = this.raceEnd - Clock.now();
        return remaining <= 0 ? 0 : remaining;
    }

    public boolean isFresh() {
        return this.attempts == 0;
    }

    public boolean hasVehicle() {
        return vehicleIndex < UpgradeTable.stageCosts.length;
    }

    /**
     * The count must be under the limit and the end time must be strictly before now. The penalty
     * types have value and limit 0, so 0 < 0 fails and they are never ready; isVinylRevokeOver is
     * the check that covers the vinyl timer's end.
     */
    public boolean isReady(TimerType type) {

        TimerInfo info = getTimerInfo(type);
        final long currentTime = Clock.now();
        return info.value < info.limit && info.endTime < currentTime;
    }

    @Override
    public Banner.Version parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return Banner.Version.parseFrom(data);
    }

    public void setExchangeCount(int value) {

        this.markDirty();
        this.exchangeCount = value;
    }

    public void setExchangeLimit(int value) {

        this.markDirty();
        this.exchangeLimit = value;
    }

    public int getExchangeCount() {
        return exchangeCount;
    }

    public void setTimeRaceLimit(int value) {

        // Returning early when the value is unchanged keeps an identical write from marking the
        // object dirty.
        if (this.timeRaceLimit == value) {
            return;
        }
        this.markDirty();
        this.timeRaceLimit = value;
    }

    public int getTimerLimit(TimerType type) {

        TimerInfo info = getTimerInfo(type);
        return info.limit;
    }

    /**
     * Headroom left before the limit, never negative: with limit 7 and value 4 it is 3, and with
     * value 9 it is 0.
     */
    public int getTimerDeficit(TimerType type) {

        TimerInfo info = getTimerInfo(type);
        return Math.max(info.limit - info.value, 0);
    }

    /**
     * Adds value to the current count rather than replacing it, so a negative value lowers the
     * count.
     */
    public void extendTimer(int value, TimerType type) {

        TimerInfo info = getTimerInfo(type);
        setTimerValue(info.value + value, type);
    }

    public void incrementAttempts() {

        this.markDirty();
        this.attempts++;
    }

    public void advanceVehicle(int value) {

        this.markDirty();
        this.vehicleIndex += value;
    }

    /**
     * Durations are in seconds and are scaled by 1000L in long arithmetic, so CHALLENGE_RACE ends
     * 300000 after now. TIME_RACE and EXCHANGE have duration 0, so their end is now itself, and
     * isReady's strict check passes as soon as the clock advances.
     */
    public void startTimer(TimerType type) {

        TimerInfo info = getTimerInfo(type);
        setTimerEnd(Clock.now() + info.duration * 1000L, type);
    }

    /**
     * Uses >=, so the revoke counts as over at the exact end instant, unlike isReady's strict
     * comparison.
     */
    public boolean isVinylRevokeOver() {
        return (Clock.now() >= this.vinylRevokeEnd);
    }

    public void incrementCooldown() {

        this.markDirty();
        this.cooldownCount++;
    }

    @Override
    public void readFrom(Banner.Version proto) {

        raceEnd = proto.getRaceEnd();

        timeRaceValue = proto.getTimeRaceValue();
        timeRaceEnd = proto.getTimeRaceEnd();
        timeRaceBest = proto.getTimeRaceBest();

        challengeBest = proto.getChallengeBest();
        challengeValue = proto.getChallengeValue();
        challengeEnd = proto.getChallengeEnd();

        vehicleIndex = proto.getVehicleIndex();

        exchangeValue = proto.getExchangeValue();
        exchangeEnd = proto.getExchangeEnd();
        pendingEnd = proto.getPendingEnd();

        exchangeCount = proto.getExchangeCount();

        attempts = proto.getAttempts();
        timeRaceLimit = proto.getTimeRaceLimit();
        clanRecord = proto.getClanRecord();
        exchangeBest = proto.getExchangeBest();
        penaltyRecord = proto.getPenaltyRecord();
        clanJoinPenalty = proto.getClanJoinPenalty();
        vinylRevokeEnd = proto.getVinylRevokeEnd();
        lapCount = proto.getLapCount();
        completed = proto.getCompleted();
        cooldownCount = proto.getCooldownCount();

        exchangeLimit = proto.getExchangeLimit();

        // Consuming the dirty flag last keeps a load from the proto from being reported as a local
        // change made through the setters.
        this.consumeDirty();
    }

    /**
     * These fields are declared after the methods, but the constructor and readFrom still
     * initialise them like the others.
     */
    private long exchangeBest;
    private long pendingEnd;

    private int lapCount;
    private boolean completed;

    private int cooldownCount;
}
