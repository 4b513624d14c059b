/*
 * Carries out chat actions for one Player, host, checking conditions and reporting failures as
 * GameException codes before it changes host.getChatRooms(). The registry's own lookups also throw
 * CHAT_NOT_LOADED or ROOM_NOT_FOUND. createRoom, createMessage, deleteRoom, renameRoom,
 * resetUnread, sendMessage and getPrivateRoomName pass these on to the caller. loadMessage,
 * deleteMessage and editMessage catch them, print the stack trace and return normally.
 */
package app.chat.room;

import app.player.Player;
import app.error.GameException;

import java.util.ArrayList;
import java.util.List;

/**
 * Rooms live in the registry returned by host.getChatRooms(); this class checks rules before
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
     * hasRoom itself throws CHAT_NOT_LOADED before the name check if any room is not loaded yet.
     */
    public ChatRoom createRoom(String name, String description) throws GameException {
        /*
         * If user try to create room with same name it an error
         */
        if (host.getChatRooms().hasRoom(name)) {
            throw new GameException("ROOM_IS_EXISTED");
        }

        ChatRoom room = ChatRoom.createChannel(name, description);
        // setMessages marks the new room loaded, so the registry still counts as loaded after the
        // room is added.
        room.setMessages(new ArrayList<>());

        host.getChatRooms().addRoom(room);
        return room;
    }


    /**
     * For example, "  hi  " becomes a message with text "hi", while "   " or null throws
     * MESSAGE_IS_EMPTY.
     */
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
     * Returns null when the chat is not loaded, the room is unknown or no message has that id.
     */
    public ChatMessage loadMessage(String roomName, long id) {
        try {
            return host.getChatRooms().getMessage(roomName, id);
        } catch (GameException e) {
            e.printStackTrace();
        }
        return null;
    }


    public synchronized void deleteMessage(String roomName, long messageId) {
        try {
            host.getChatRooms().removeMessage(roomName, messageId);
        } catch (GameException e) {
            e.printStackTrace();
        }
    }


    /**
     * The unread count rises before the add, except in a muted room, which drops the message.
     */
    public synchronized void editMessage(String roomName, ChatMessage message) {
        try {
            if (!host.getChatRooms().getRoom(roomName).isMuted())
                host.getChatRooms().getRoom(roomName).incrementUnread();
            // Goes through RoomRegistry.addMessage, which passes the message to
            // ChatRoom.addMessage, where the size cap and listener notifications apply.
            host.getChatRooms().addMessage(roomName, message);
        } catch (GameException e) {
            e.printStackTrace();
        }
    }


    public void deleteRoom(String roomName) throws GameException {
        // The registry's getRoom throws CHAT_NOT_LOADED or ROOM_NOT_FOUND itself when it cannot
        // return a room.
        if (host.getChatRooms().getRoom(roomName) == null) {
            throw new GameException("ROOM_NOT_FOUND");
        }

        /*
         * Cannot remove in public room
         */
        if (host.getChatRooms().getRoom(roomName).getType() == RoomType.PUBLIC) {
            throw new GameException("ROOM_IS_PUBLIC");
        }

        ChatRoom room = host.getChatRooms().getRoom(roomName);
        host.getChatRooms().removeRoom(room);
        // The room is taken out of the registry and also passed to host.removeItem.
        host.removeItem(room);
    }


    public void renameRoom(String oldName, String newName) throws GameException {
        if (host.getChatRooms().getRoom(oldName) == null) {
            throw new GameException("ROOM_NOT_FOUND");
        }

        ChatRoom room = host.getChatRooms().getRoom(oldName);
        // Only the description changes; the room stays registered under oldName, since the
        // registry keys rooms by getName.
        room.setDescription(newName);

        host.addItem(room);
    }


    public void resetUnread(String roomName) throws GameException {
        if (!(host.getChatRooms().hasRoom(roomName))) {
            throw new GameException("ROOM_NOT_FOUND");
        }

        host.getChatRooms().getRoom(roomName).resetUnread();
    }

    /**
     * Runs three checks in order, first loaded, then muted, then banned, and returns the room's
     * name. The message is not added to the room here.
     */
    public String sendMessage(String roomName, ChatMessage message) throws GameException {
        if (!host.getChatRooms().isLoaded()) {
            throw new GameException("CHAT_NOT_LOADED");
        }

        if (host.getChatRooms().getRoom(roomName).isMuted()) {
            throw new GameException("ROOM_IS_LOCKED");
        }

        if (host.getChatRooms().getRoom(roomName).isBanned()) {
            throw new GameException("YOU_BANNED_IN_THIS_ROOM");
        }

        return host.getChatRooms().getRoom(roomName).getName();
    }


    public String getPrivateRoomName(ChatMessage message, long interlocutorDmId) throws GameException {
        if (!host.getChatRooms().isLoaded()) {
            throw new GameException("CHAT_NOT_LOADED");
        }

        // Returns whichever PRIVATE room getRoomByType meets first, or throws ROOM_NOT_FOUND when
        // there is none.
        return host.getChatRooms().getRoomByType(RoomType.PRIVATE).getName();
    }

}
