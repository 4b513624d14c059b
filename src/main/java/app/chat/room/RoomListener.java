/*
 * Callbacks that ChatRoom calls after it adds or drops a message.
 */
package app.chat.room;

public interface RoomListener {

    void onMessageAdded(ChatRoom room, ChatMessage message);


    void onMessageRemoved(ChatRoom room, ChatMessage message);

}
