/*
 * Maps the integer codes of guild log events to named types. fromCode scans every constant and
 * returns null for a code it doesn't know, such as 8.
 */
package app.guild;

public enum EventType {

    INFO(0),

    DEPOSIT(1),

    UPGRADE(2),

    BONUS(3),

    PENALTY(4),

    PENALTY_PAYMENT(5),

    START_TOURNAMENT(6),

    SELECT_REGION(7);

    public final int code;

    EventType(int code) {
        this.code = code;
    }

    public static EventType fromCode(int code) {
        for (EventType type : values()) {
            if (type.code == code) {
                return type;
            }
        }

        return null;
    }
}
