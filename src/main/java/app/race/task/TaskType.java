/*
 * Event types that drive task progress; each factory builds a new TaskRecord, and
 * createRecordForUser starts it with fresh TaskParams holding only the player.
 */
package app.race.task;

import app.player.Player;

public enum TaskType {
    END_RACE,
    OPEN_LOOTBOX,
    MARKET_SELL,
    MARKET_SELL_SUCCESS,
    MARKET_BUY,
    COMPLETE_BLITZ_TASK,
    COMPLETE_ALL_BLITZ_TASK,
    COMPLETE_ALL_SPRINT_TASK,
    COMPLETE_SPRINT_TASK,
    EXCHANGE,
    DEPOSIT_MONEY,
    WITHDRAW_MONEY,
    ENGINE_UPGRADE,
    SLOT_UPGRADE,
    CAR_WASH,
    CAR_PAINT,
    DONATE,
    RATE_VINYL,
    COMPLETE_GAME_TASK,
    FIRST_ENTERING_THE_GAME;

    public TaskRecord createRecord(TaskParams taskParams) {
        return new TaskRecord(this, taskParams);
    }

    public TaskRecord createRecordForUser(Player player) {
        return new TaskRecord(this, new TaskParams(player));
    }
}
