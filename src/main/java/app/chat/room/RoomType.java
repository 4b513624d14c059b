package app.chat.room;

/**
 * Names must match proto type names, since the load methods use valueOf.
 */
public enum RoomType {

    LOCKED,

    PUBLIC,

    TAXI,

    PRIVATE,

    CHANNELS,

    /**
     * Chat room for clan members
     */
    CHAT_CLAN

}
