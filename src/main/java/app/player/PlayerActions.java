/*
 * Runs player-facing actions against one Player: version upgrades, donations, currency exchanges,
 * refuelling, level resets and car renames. Each action checks its preconditions first and throws
 * GameException with a code, some marked expected, when one fails. It then moves money through the
 * player's pay and withdraw, adjusts timers and counters in RaceTimers and records a task for the
 * task manager where needed.
 */
package app.player;

import app.chat.counter.Wallet;
import app.inventory.ItemFactory;
import app.messages.FilterProtos;
import app.progression.LevelProgressMap;
import app.race.task.TaskType;
import app.rewards.CouponCollection;
import app.schedule.UpgradeTable;
import app.shop.CarProfile;
import app.shop.ExchangeItem;
import app.shop.ShopItem;

import app.error.GameException;

import app.time.Clock;

/**
 * Actions delegate for {@code Player}
 *
 */
public class PlayerActions {

    /**
     * Backing Player instance
     */
    private final Player player;

    /**
     * Constructs delegate for given {@code player}
     *
     * @param player the instance of {@code Player}
     */
    public PlayerActions(final Player player) {
        this.player = player;
    }

    /**
     * Attempts to upgrade {@code Version} of the player
     *
     * @param newVersion new version which is expected to be set
     * @throws GameException if the new version is not newer than the current one
     */
    public void upgradeVersion(final int newVersion) throws GameException {
        // The version must rise strictly, and the cost is paid before the new version is stored,
        // so a failed payment leaves the old version in place.
        if (newVersion <= player.getUpdateVersion()) {
            throw new GameException("INVALID_VERSION_UPDATE");
        }

        final Wallet upgradeCost = UpgradeTable.passiveGain;
        player.pay(upgradeCost);

        player.setUpdateVersion(newVersion);
    }

    public void processDonation(final CarProfile carProfile, final ShopItem shopItem) throws GameException {
        final LevelProgressMap primaryModifier = carProfile.getPrimaryModifier();

        // The bonus is replaced only when the profile carries a modifier; otherwise the current
        // one stays.
        if (primaryModifier != null) {
            this.player.setBonus(primaryModifier);
        }

        this.player.applyPurchase(carProfile.getStats());

        this.player.setLastDonateTime(Clock.now());

        this.player.getRanking().addDamage(1);

        this.player.recordTransaction(TaskType.DONATE.createRecordForUser(this.player));

        this.player.getUpgrades().addTag(shopItem.getItemId());
    }

    public void broadcastEvent(final PlayerState playerState) throws GameException {
        this.player.applyPurchase(playerState.getStats());
        this.player.notifyListeners(playerState);
    }

    public void exchangeItem(final ExchangeItem item) throws GameException {
        if (item == null) {
            throw new GameException("INVALID_PURCHASE");
        }

        // Money and the exchange timer are both checked before anything changes.
        if (!this.player.canAfford(item.getSourceState())) {
            throw new GameException("NOT_ENOUGHT_MONEY").markExpected();
        }

        final RaceTimers timers = this.player.getExchangeLimits();

        if (!timers.isReady(RaceTimers.TimerType.EXCHANGE)) {
            throw new GameException("EXCHANGE_LIMIT").markExpected();
        }

        CouponCollection coupon = null;
        FilterProtos.ItemGrant grant = item.getReward();
        if (grant != null) {
            coupon = (CouponCollection) ItemFactory.fromProto(grant);
        }

        if (coupon != null) {
            this.player.getInventory().addItem(coupon);
        }

        // The source amount is withdrawn and the target paid, each logging its own task record,
        // before the exchange timer is extended by one.
        this.player.withdraw(item.getSourceState());
        this.player.pay(item.getTargetState());

        this.player.getExchangeLimits().extendTimer(1, RaceTimers.TimerType.EXCHANGE);

        this.player.recordTransaction(TaskType.EXCHANGE.createRecordForUser(this.player));
    }

    public void refuelCar() throws GameException {
        final RaceTimers timer = this.player.getExchangeLimits();

        if (!timer.hasVehicle()) {
            throw new GameException("CANT_REFUEL_CAR").markExpected();
        }

        // The vehicle index picks the price stage, and each refuel moves it one entry further
        // along stageCosts.
        int index = this.player.getExchangeLimits().getVehicleIndex();
        if (!this.player.canAfford(UpgradeTable.stageCosts[index])) {
            throw new GameException("NOT_ENOUGHT_MONEY").markExpected();
        }

        this.player.withdraw(UpgradeTable.stageCosts[index]);

        this.player.getMeter().addEnergy(100);

        this.player.getExchangeLimits().advanceVehicle(1);
    }

    public void levelUpPlayer() throws GameException {
        // Only a player at the maximum level, 120, may reset; levelUp then sets the level to 110.
        if (this.player.getLevel() < Player.getMaxLevel()) {
            throw new GameException("USER_LEVEL_TOO_SMALL");
        }

        this.player.levelUp();
    }

    public void renameCar(final String val) throws GameException {
        final int exchangeCount = this.player.getExchangeLimits().getExchangeCount();
        // The first rename is free; after that the price is highReward times the renames so far,
        // so the third rename, at count 2, costs twice highReward.
        if (exchangeCount > 0) {
            Wallet amount = UpgradeTable.highReward.copy().multiply(exchangeCount);

            if (!this.player.canAfford(amount)) {
                throw new GameException("NOT_ENOUGHT_MONEY").markExpected();
            }

            this.player.withdraw(amount);
        }

        // The count rises even for the free rename.
        this.player.getExchangeLimits().setExchangeCount(exchangeCount + 1);

        this.player.getCarState().setNickname(val);
    }
}
