/*
 * Circle button bound to a chat room, with an unread badge drawn as a child over its top-right
 * area. create resolves the room from the user's room registry and stores it on the button.
 */
package ui.hud.controls;

import app.error.GameException;
import app.GameApp;
import app.ui.chat.ChannelItem.UnreadBadge;
import app.ui.widgets2.TextButton;
import app.chat.room.ChatRoom;
import app.chat.room.RoomRegistry;
import app.chat.room.RoomType;

/**
 * Circle button with a badge overlaid on it. clearUnreadCount and setUnreadCount set its count.
 */
public class ChatRoomButton extends CircleButton {
    private final UnreadBadge unreadBadge = new UnreadBadge();
    private ChatRoom channel;

    public ChatRoomButton(String text, TextButton.TextButtonStyle style) {
        super(text, style);
        this.addActor(unreadBadge);
    }

    public static ChatRoomButton create(RoomType type, String text) {
        ChatRoomButton result = new ChatRoomButton(text, createStyle());
        ChatRoom room = null;

        RoomRegistry registry = GameApp.getInstance().getUser().getChatRooms();

        try {
            switch (type) {
                case PUBLIC:
                    // Public rooms are looked up by the saved CHAT_LANGUAGE preference, which
                    // falls back to the app language when none is saved.
                    String language = GameApp.getInstance().getUserPreferences().getString("CHAT_LANGUAGE", GameApp.getInstance().getLanguage());
                    room = registry.findRoom(language);
                    break;

                default:
                    room = registry.getRoomByType(type);
            }
        } catch (GameException e) {
            // Lookup failures are rethrown unchecked, so create declares no checked exception.
            throw new RuntimeException(e);
        }

        result.setChannel(room);
        return result;
    }

    public ChatRoom getChannel() {
        return channel;
    }

    public void clearUnreadCount() {
        unreadBadge.setCount(0);
    }

    public void setChannel(ChatRoom channel) {
        this.channel = channel;
    }

    public void setUnreadCount(int count) {
        unreadBadge.setCount(count);
    }

    @Override
    public void layout() {
        super.layout();
        // Places the badge 20 in from the right edge and 6 above the top; a 100 by 100 button with
        // a 30 by 30 badge puts it at (50, 76).
        unreadBadge.setPosition(getWidth() - unreadBadge.getPrefWidth() - 20, getHeight() - unreadBadge.getPrefHeight() + 6);
    }
}
