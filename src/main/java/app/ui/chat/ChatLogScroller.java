package app.ui.chat;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.LongMap;

import app.chat.room.ChatMessage;
import app.chat.room.ChatRoom;

/**
 * The scrolling list of the shown room's messages, newest at the top, one ChatContextMenu row per
 * message. Messages of other rooms are ignored.
 */
public class ChatLogScroller extends ScrollPane {

    /**
     * The row pads its message 50 on each side and the bubble its text 15.
     */
    private static final float TEXT_INSET = 130;

    private final VerticalGroup rows;
    private final LongMap<ChatContextMenu> rowsById = new LongMap<ChatContextMenu>();
    private boolean autoScroll = true;
    private float lastWidth = -1;

    private ChatLogScroller(VerticalGroup rows) {
        super(rows);
        this.rows = rows;
        rows.top().fill().expand();
        setScrollingDisabled(true, false);
        setOverscroll(false, true);
    }

    public static ChatLogScroller create() {
        return new ChatLogScroller(new VerticalGroup());
    }

    /**
     * bulk rows (a room being refilled) appear at once; a single new message grows in. With auto
     * scroll on, the list goes back to the newest message.
     */
    public void addMessage(ChatRoom room, ChatMessage message, ChatRoom current, boolean bulk) {
        if (room == null || message == null || room != current) {
            return;
        }
        ChatContextMenu old = rowsById.remove(message.getId());
        if (old != null) {
            old.remove();
        }
        ChatContextMenu row = new ChatContextMenu(message, room.getType(), bulk);
        if (getWidth() > 0) {
            row.setMessageWidth(getWidth() - TEXT_INSET);
        }
        rows.addActorAt(0, row);
        rowsById.put(message.getId(), row);
        row.show();
        if (autoScroll) {
            setScrollY(0);
        }
    }

    /**
     * The row collapses and then takes itself off the list.
     */
    public void removeMessage(ChatRoom room, ChatMessage message, ChatRoom current) {
        if (room == null || message == null || room != current) {
            return;
        }
        ChatContextMenu row = rowsById.remove(message.getId());
        if (row != null) {
            row.hide();
        }
    }

    public void clearAll() {
        rowsById.clear();
        rows.clearChildren();
        setScrollY(0);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    @Override
    public void layout() {
        if (getWidth() != lastWidth) {
            lastWidth = getWidth();
            for (Actor child : rows.getChildren()) {
                if (child instanceof ChatContextMenu) {
                    ((ChatContextMenu) child).setMessageWidth(lastWidth - TEXT_INSET);
                }
            }
        }
        super.layout();
    }
}
