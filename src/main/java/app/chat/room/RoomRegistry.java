/*
 * Maps room names to ChatRooms and rebuilds that map from a ChatState proto. Lookups by name or
 * type require isLoaded(): there must be at least one room and every room must be loaded;
 * otherwise they throw CHAT_NOT_LOADED. Rooms are keyed by getName() at the moment they are added,
 * and adding a second room with the same name replaces the first. addMessage and removeMessage
 * resolve the room through getRoom and then delegate to ChatRoom.
 */
package app.chat.room;

import app.client.net.proto.messages.MessagesProto;
import app.codec.MessageCodec;
import app.error.GameException;
import app.util.StringUtils;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoomRegistry implements MessageCodec<MessagesProto.ChatState> {


    private HashMap<String, ChatRoom> rooms = new HashMap<>();


    /**
     * An empty registry counts as not loaded, so every guarded lookup throws until at least one
     * room is present.
     */
    public boolean isLoaded() {
        if (rooms.size() == 0) {
            return false;
        }

        for (ChatRoom c : rooms.values()){
            if (!c.isLoaded()){
                return false;
            }
        }

        return true;
    }


    @Override
    public MessagesProto.ChatState parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return MessagesProto.ChatState.parseFrom(bytes);
    }


    /**
     * Removes by the room's current name, which must match the key it was added under.
     */
    public void removeRoom(ChatRoom chatRoom) {
        rooms.remove(chatRoom.getName());
    }


    public void clearRooms() {
        rooms.clear();
    }


    void addMessage(String chatRoomName, ChatMessage chatMessage) throws GameException {
        ChatRoom room = getRoom(chatRoomName);
        room.addMessage(chatMessage);
    }


    /**
     * A room with an existing name replaces the stored one without any error.
     */
    public void addRoom(ChatRoom chatRoom) {
        rooms.put(chatRoom.getName(), chatRoom);
    }


    void removeMessage(String roomName, long messageId) throws GameException {
        ChatRoom room = getRoom(roomName);
        room.removeMessage(messageId);
    }


    /**
     * The name is lower-cased and compared with the PUBLIC prefix plus that name, so "Lobby"
     * matches a room named "PUBLIClobby". If several rooms match, the last one in iteration order
     * wins. With no match, any public room is returned, and ROOM_NOT_FOUND is thrown when there
     * are no public rooms at all.
     */
    public ChatRoom findRoom(String name) throws GameException {
        name = StringUtils.toLowerCase(name);

        List<ChatRoom> publics = getRoomsByType(RoomType.PUBLIC);
        ChatRoom pub = null;

        for (int i = 0; i < publics.size(); i++) {
            ChatRoom r = publics.get(i);

            if (r.getName().equals(RoomType.PUBLIC + name)) {
                pub = r;
            }
        }
        // no matching public room: fall back to any public room
        if (pub == null) {
            pub = getRoomByType(RoomType.PUBLIC);
        }
        return pub;
    }


    @Override
    public void readFrom(MessagesProto.ChatState state) {
        // Clearing first means rooms absent from the new state are dropped rather than kept.
        clearRooms();

        for (MessagesProto.RoomProto proto : state.getRoomsList()) {
            ChatRoom room = ChatRoom.fromProto(proto);
            addRoom(room);
        }
    }


    public ChatMessage getMessage(String roomName, long messageId) throws GameException {
        ChatRoom room = getRoom(roomName);

        // Returns null when the room exists but holds no message with that id.
        return room.getMessage(messageId);
    }


    public ChatRoom getRoomByType(RoomType roomType) throws GameException {
        if (!isLoaded()) {
            throw new GameException("CHAT_NOT_LOADED");
        }

        // HashMap iteration order is unspecified, so when several rooms share the type, which one
        // is returned is not fixed.
        for (Map.Entry<String, ChatRoom> i : rooms.entrySet()) {
            if (i.getValue().getType() == roomType) {
                return i.getValue();
            }
        }

        throw new GameException("ROOM_NOT_FOUND");
    }


    public ChatRoom getRoom(String name) throws GameException {
        if (!isLoaded()) {
            throw new GameException("CHAT_NOT_LOADED");
        }

        ChatRoom room = rooms.get(name);

        if (room == null) {
            throw new GameException("ROOM_NOT_FOUND");
        }

        return room;
    }


    public List<ChatRoom> getRoomsByType(RoomType type) throws GameException {
        if (!isLoaded()) {
            throw new GameException("CHAT_NOT_LOADED");
        }

        List<ChatRoom> type1 = new ArrayList<>();
        Iterator i = rooms.entrySet().iterator();

        while (i.hasNext()) {
            Map.Entry m = (Map.Entry) i.next();
            if (((ChatRoom) m.getValue()).getType() == type) {
                type1.add((ChatRoom) m.getValue());
            }
        }

        return type1;
    }


    public boolean hasRoom(String name) throws GameException {
        if (!isLoaded()) {
            throw new GameException("CHAT_NOT_LOADED");
        }

        // Unlike getRoom, an unknown name gives false here instead of an exception.
        return rooms.get(name) != null;
    }

}
