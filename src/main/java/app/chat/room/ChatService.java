package app.chat.room;

import app.player.Player;
import app.error.GameException;

import java.util.ArrayList;
import java.util.List;

/**
 * Rooms live in the registry returned by host.getAchievements(); this class checks rules before
 * changing it.
 */
public class ChatService {


    private final Player host;

    private List<Long> recentIds;


    public ChatService(Player host) {
        this.host = host;
        this.recentIds = new ArrayList<>();
    }


    /**
     * hasRoom throws CHAT_NOT_LOADED while the registry is empty or unloaded, so creation needs
     * rooms loaded first.
     */
    public ChatRoom createRoom(String name, String description) throws GameException {
        /*
         * If user try to create room with same name it an error
         */
        if (host.getAchievements().hasRoom(name)) {
            throw new GameException("ROOM_IS_EXISTED");
        }

        ChatRoom room = ChatRoom.createChannel(name, description);
        // setMessages also marks the room loaded; without it, adding the room would make the
        // registry report not loaded.
        room.setMessages(new ArrayList<>());

        host.getAchievements().addRoom(room);
        return room;
    }


    public ChatMessage createMessage(String text) throws GameException {
        if (text == null || text.trim().isEmpty()) {
            throw new GameException("MESSAGE_IS_EMPTY");
        } else {
            // The empty check looks at the trimmed text, so whitespace-only text is rejected.
            text = text.trim();
        }

        return new ChatMessage(host, text);
    }


    /**
     * Returns null both when the message is absent and when the registry throws.
     */
    public ChatMessage loadMessage(String roomName, long id) {
        try {
            return host.getAchievements().getMessage(roomName, id);
        } catch (GameException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * This lock covers only this service instance, not other users of the same registry.
     */
    public synchronized void deleteMessage(String roomName, long messageId) {
        try {
            host.getAchievements().removeMessage(roomName, messageId);
        } catch (GameException e) {
            e.printStackTrace();
        }
    }


    /**
     * The unread count rises before the add, except in a muted room, which drops the message.
     */
    public synchronized void editMessage(String roomName, ChatMessage message) {
        try {
            if (!host.getAchievements().getRoom(roomName).isMuted())
                host.getAchievements().getRoom(roomName).incrementUnread();
            host.getAchievements().addMessage(roomName, message);
        } catch (GameException e) {
            e.printStackTrace();
        }
    }


    public void deleteRoom(String roomName) throws GameException {
        if (host.getAchievements().getRoom(roomName) == null) {
            throw new GameException("ROOM_NOT_FOUND");
        }

        /*
         * Cannot remove in public room
         */
        if (host.getAchievements().getRoom(roomName).getType() == RoomType.PUBLIC) {
            throw new GameException("ROOM_IS_PUBLIC");
        }

        // The room leaves both the registry and the host's items.
        ChatRoom room = host.getAchievements().getRoom(roomName);
        host.getAchievements().removeRoom(room);
        host.removeItem(room);
    }


    public void renameRoom(String oldName, String newName) throws GameException {
        if (host.getAchievements().getRoom(oldName) == null) {
            throw new GameException("ROOM_NOT_FOUND");
        }

        ChatRoom room = host.getAchievements().getRoom(oldName);
        // Only the description changes; the room stays registered under oldName.
        room.setDescription(newName);

        host.addItem(room);
    }


    public void resetUnread(String roomName) throws GameException {
        if (!(host.getAchievements().hasRoom(roomName))) {
            throw new GameException("ROOM_NOT_FOUND");
        }

        host.getAchievements().getRoom(roomName).resetUnread();
    }

    /**
     * Checks the room can take messages and returns its name; the message itself is not stored
     * here.
     */
    public String sendMessage(String roomName, ChatMessage message) throws GameException {
        if (!host.getAchievements().isLoaded()) {
            throw new GameException("CHAT_NOT_LOADED");
        }

        if (host.getAchievements().getRoom(roomName).isMuted()) {
            throw new GameException("ROOM_IS_LOCKED");
        }

        if (host.getAchievements().getRoom(roomName).isBanned()) {
            throw new GameException("YOU_BANNED_IN_THIS_ROOM");
        }

        return host.getAchievements().getRoom(roomName).getName();
    }


    /**
     * Returns whichever PRIVATE room the registry finds first.
     */
    public String getPrivateRoomName(ChatMessage message, long interlocutorDmId) throws GameException {
        if (!host.getAchievements().isLoaded()) {
            throw new GameException("CHAT_NOT_LOADED");
        }

        return host.getAchievements().getRoomByType(RoomType.PRIVATE).getName();
    }

}
