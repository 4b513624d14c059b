/*
 * Maps each clan action to a fixed integer code and back, so a code read elsewhere can be turned
 * into an action through fromCode.
 */
package app.clan.action;

public enum ClanAction {
    ADD_MEMBER(0),
    REMOVE_MEMBER(1),
    UPDATE_MEMBER_TYPE(2),
    DEPOSIT(3),
    WITHDRAW(4),
    BUY_UPGRADE(5),
    LEAVE_CLAN(6),
    OFFER_CAR(7),
    ACCEPT_CAR(8),
    COMPLETE_CAR(9),
    UPDATE_ENGINEER(10),
    UPDATE_PAINTER(11),
    BONUS_DEPOSIT(12),
    PENALTY_CHARGE(13),
    PENALTY_PAYMENT(14),
    START_TOURNAMENT(15),
    SELECT_REGION(16);

    public final int code;

    ClanAction(int code) {
        this.code = code;
    }

    /**
     * Scans every constant in turn; an unknown code returns null rather than a default, so callers
     * must check the result.
     */
    public static ClanAction fromCode(int code) {
        for(ClanAction action: ClanAction.values()) {
            if (action.code == code) {
                return action;
            }
        }

        return null;
    }

}
