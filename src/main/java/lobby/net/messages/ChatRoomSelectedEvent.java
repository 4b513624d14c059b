/*
 * Holds one final ChatRoom reference from the constructor, returned by getRoom.
 */
package lobby.net.messages;

import app.chat.room.ChatRoom;

public class ChatRoomSelectedEvent {
    private final ChatRoom room;

    public ChatRoomSelectedEvent(ChatRoom room) {
        this.room = room;
    }

    public ChatRoom getRoom() {
        return room;
    }
}
