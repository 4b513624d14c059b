package lobby.net.messages;

import app.chat.room.ChatRoom;

/**
 * Carries one chat room, fixed at construction and never reassigned.
 */
public class ChatRoomSelectedEvent {
    private final ChatRoom handler;

    public ChatRoomSelectedEvent(ChatRoom handler) {
        this.handler = handler;
    }

    public ChatRoom getHandler() {
        return handler;
    }
}
