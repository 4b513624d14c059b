/*
 * Keeps one named chat room's messages, newest first, and tells registered RoomListeners when a
 * message is added or dropped. Rooms come from the factories createChannel and createClanRoom, or
 * from a RoomProto through readFrom, which rebuilds the whole list. The muted flag gates
 * addMessage: while it is set, new messages are silently ignored. The loaded flag is set by
 * setMessages or taken from the proto, and RoomRegistry treats the chat as usable only once every
 * room reports it.
 */
package app.chat.room;

import app.client.net.proto.messages.MessagesProto;
import app.codec.MessageCodec;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChatRoom implements MessageCodec<MessagesProto.RoomProto> {

    /**
     * Maximum lines in chat room
     */
    private int maxMessages = 47;

    private String name = null;

    private String description = "";

    /**
     * Defaults apply only when a room is not built by a factory or from a proto.
     */
    private RoomType type = RoomType.LOCKED;

    private boolean loaded = false;

    /**
     * Rooms start muted, so addMessage ignores everything until setMuted(false) runs or readFrom
     * applies the proto's value.
     */
    private boolean muted = true;

    private boolean banned = false;

    private List<ChatMessage> messages;
    private List<RoomListener> listeners;
    /**
     * Package-visible counter that only incrementUnread and resetUnread change; adding a message
     * does not touch it.
     */
    int unreadCount;


    /**
     * Used by fromProto, which fills name, type and flags through readFrom.
     */
    private ChatRoom() {
        messages = new ArrayList<>();
        listeners = new LinkedList<>();
    }


    private ChatRoom(RoomType type, String roomName) {
        this.type = type;
        this.name = roomName;
        messages = new ArrayList<>();
        listeners = new LinkedList<>();
    }


    public static ChatRoom fromProto(MessagesProto.RoomProto proto) {
        ChatRoom room = new ChatRoom();
        room.readFrom(proto);
        return room;
    }


    private void notifyMessageRemoved(ChatMessage message) {
        for (RoomListener listener : listeners) {
            listener.onMessageRemoved(this, message);
        }
    }


    private void notifyMessageAdded(ChatMessage message) {
        for (Iterator<RoomListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
            iterator.next().onMessageAdded(this, message);
        }
    }


    public static ChatRoom createChannel(String name, String description) {
        ChatRoom room = new ChatRoom(RoomType.CHANNELS, name);
        room.setDescription(description);
        room.setMuted(false);

        return room;
    }


    public static ChatRoom createClanRoom(long clanId) {
        ChatRoom room = new ChatRoom(RoomType.CHAT_CLAN, clanRoomName(clanId));
        room.setMuted(false);

        return room;
    }


    public static String clanRoomName(long clanId) {
        // The name is the enum constant's name followed by the id; clan 42 gives CHAT_CLAN42.
        return RoomType.CHAT_CLAN.toString() + clanId;
    }


    public RoomType getType() {
        return type;
    }


    public int getUnreadCount() {
        return unreadCount;
    }


    public void incrementUnread() {
        unreadCount++;
    }


    public boolean isBanned() {
        return banned;
    }


    public boolean isLoaded() {
        return loaded;
    }


    public boolean isMuted() {
        return muted;
    }


    /**
     * Copies into the existing list, so listeners and earlier getMessages callers keep the same
     * list object. The room is marked loaded even when the given list is empty.
     */
    public void setMessages(List<ChatMessage> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        this.loaded = true;
    }


    @Override
    public MessagesProto.RoomProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return MessagesProto.RoomProto.parseFrom(data);
    }


    public void removeListener(RoomListener listener) {
        this.listeners.remove(listener);
    }


    public void addListener(RoomListener listener) {
        this.listeners.add(listener);
    }


    /**
     * Order matters: the message is inserted at index 0 and announced, and only then is the list
     * trimmed from the end. With 47 messages held, a 48th goes to the front, and the oldest, now
     * at index 47, is removed and announced after the add.
     */
    void addMessage(ChatMessage message) {
        if (isMuted()) {
            return;
        }

        if (message == null) {
            return;
        }

        messages.add(0, message);

        notifyMessageAdded(message);

        while (messages.size() > maxMessages) {
            ChatMessage toRemove = messages.remove(messages.size() - 1);
            notifyMessageRemoved(toRemove);
        }
    }


    /**
     * Removes only the first message with a matching id; an unknown id changes nothing and
     * notifies no one.
     */
    void removeMessage(long id) {
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage m = messages.get(i);
            if (m.getId() == id) {
                messages.remove(m);
                notifyMessageRemoved(m);
                break;
            }
        }
    }


    /**
     * No listener is told about the cleared messages.
     */
    public void clearMessages() {
        messages.clear();
    }


    @Override
    public void readFrom(MessagesProto.RoomProto proto) {
        clearMessages();

        name = proto.getName();
        description = proto.getDescription();
        // Maps the proto enum by constant name; valueOf throws IllegalArgumentException if
        // RoomType has no constant of that name.
        type = RoomType.valueOf(proto.getType().toString());

        List<MessagesProto.MessageProto> m = proto.getMessagesList();

        // Cleared during the loop, since addMessage drops all messages while muted; the proto's
        // value is applied after the loop.
        muted = false;

        /**
         * Messages store in proto array from bottom to top.
         * So need iterate from last to first chronologically
         */
        for (int i = m.size() - 1; i >= 0; i--) {
            ChatMessage mm = ChatMessage.fromProto(m.get(i));
            addMessage(mm);
        }

        // The proto's muted flag is applied only after every stored message has been added.
        muted = proto.getMuted();

        loaded = proto.getLoaded();
    }


    public String getName() {
        return this.name;
    }


    public void resetUnread() {
        unreadCount = 0;
    }


    public void setMuted(boolean muted) {
        this.muted = muted;
    }


    public void setDescription(String update) {
        this.description = update;
    }


    /**
     * On a parse error the stack trace is printed and readFrom never runs, so the room keeps its
     * previous contents.
     */
    public void loadFromBytes(byte[] bytes) {
        try {
            readFrom(MessagesProto.RoomProto.parseFrom(bytes));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }


    /**
     * Linear search from newest to oldest; returns null when no message has that id.
     */
    public ChatMessage getMessage(long id) {
        Iterator<ChatMessage> i = messages.iterator();

        while (i.hasNext()) {
            ChatMessage newMsg = (ChatMessage) i.next();
            if (newMsg.getId() == id) {
                return newMsg;
            }
        }

        return null;
    }


    /**
     * Returns the internal list itself, so changes made through it skip the size cap and listener
     * notifications.
     */
    public List<ChatMessage> getMessages() {
        return messages;
    }


    public String getDescription() {
        return this.description;
    }

}
