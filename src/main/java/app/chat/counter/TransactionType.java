/*
 * Kinds of transactions, each carrying a label string. Transaction and TransactionFilter map them
 * to and from protobuf enum values by constant name. fromIndex maps them by position. Reordering
 * or inserting constants therefore changes which type an index selects, and renaming one breaks
 * the name mapping.
 */
package app.chat.counter;

public enum TransactionType {
    NONE("L_NONE_TRANSACTION_TYPE"),
    BUY("L_BUY_TRANSACTION_TYPE"),
    SELL("L_SELL_TRANSACTION_TYPE"),
    BANK("L_BANK_TRANSACTION_TYPE"),
    LEVEL("L_LEVEL_TRANSACTION_TYPE"),
    QUEST("L_QUEST_TRANSACTION_TYPE"),
    MAIL("L_MAILS_TRANSACTION_TYPE"),
    AWARD("L_RACE_AWARD_TRANSACTION_TYPE"),
    EXCHANGE("L_EXCHANGE_TRANSACTION_TYPE"),
    HACKING(""),
    WIN_BET("L_WIN_BET_TRANSACTION_TYPE"),
    LOST_BET("L_LOST_BET_TRANSACTION_TYPE"),
    PLACE_BET(""),
    RETURN_BET(""),
    UPDATE_VERSION("L_UPDATE_VERSION_TRANSACTION_TYPE"),
    DAILYQ("L_DAILYQ_TRANSACTION_TYPE"),
    CLANS("L_CLAN_TRANSACTION_TYPE"),
    REFUND_PENALTY("L_REFUND_PENALTY"),
    SELL_MARKET("L_SELL_IN_MARKET_TRANSACTION_TYPE"),
    CHARGE_PENALTY("L_CHARGE_PENALTY"),
    RECALL_MARKET("L_RECALL_IN_MARKET_TRANSACTION_TYPE"),
    CRAFT("L_ITEM_ASSEMBLING"),
    CONTRACT_REWARD("L_CONTRACT_REWARD_TYPE"),
    CHAMPIONSHIP_REWARD("L_CHAMPIONSHIP_REWARD_TYPE"),
    LOOTBOX_OPEN("L_LOOTBOX_OPEN_TYPE"),
    CAR_KEY_OPEN("L_CAR_KEY_OPEN"),
    BUY_VINYL("L_BUY_VINYL_TRANSACTION_TYPE"),
    SELL_VINYL("L_SELL_VINYL_TRANSACTION_TYPE"),
    CONSUME_VINYL_MONEY("L_CONSUME_VINYL_MONEY_TRANSACTION_TYPE"),
    CREATE_ASK("L_CREATE_ASK_TRANSACTION_TYPE"),
    CREATE_BID("L_CREATE_BID_TRANSACTION_TYPE"),
    CONSUME_USER_STORE("L_CONSUME_USER_STORE_TRANSACTION_TYPE"),
    TASK_REWARD("L_TASK_REWARD_TRANSACTION_TYPE"),
    AUTO_REWARD("L_AUTO_REWARD_TRANSACTION_TYPE");

    /**
     * Public and final; fixed per constant by the constructor.
     */
    public final String label;

    private TransactionType(String label) {
        this.label = label;
    }

    /**
     * The index is cast to int and used as the ordinal, e.g. 4 gives LEVEL. A value outside 0 to
     * 33 throws ArrayIndexOutOfBoundsException.
     */
    public static TransactionType fromIndex(long index) {
        return TransactionType.values()[(int) index];
    }
}
