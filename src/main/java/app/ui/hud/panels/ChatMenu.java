package app.ui.hud.panels;

import com.badlogic.gdx.utils.Disposable;

import app.error.GameException;
import app.GameApp;
import app.GameAssets;
import app.chat.room.ChatRoom;
import app.chat.room.RoomType;
import app.ui.menu.ButtonPanel;
import app.ui.widgets2.ClickEventListener;
import lobby.net.messages.ChatRoomSelectedEvent;
import app.game.client.lobby.messages.PrivateRoomMessage;
import ui.chatinfo.model.DataRef;
import ui.chatinfo.model.ResourceLoader;
import ui.chatinfo.model.ResourceRef;
import ui.hud.controls.ChatRoomButton;

import net.engio.mbassy.listener.Handler;

/**
 * Two toggle buttons, one for the public room and one for the private room. The menu subscribes to
 * the event bus when built, so dispose() must be called to unsubscribe it.
 */
public class ChatMenu extends ButtonPanel implements Disposable {
    /**
     * Field initialisers run before the constructor body, so both panels exist when they are added
     * as buttons.
     */
    private ChatRoomButton publicRoom = ChatRoomButton.create(RoomType.PUBLIC, GameAssets.getInstance().getString("L_CHAT_MENU_CHAT_COMMON"));
    private ChatRoomButton privateRoom = ChatRoomButton.create(RoomType.PRIVATE, GameAssets.getInstance().getString("L_CHAT_MENU_CHAT_PRIVATE"));

    public ChatMenu() {
        super();
        table.pad(6);
        addGrowingButton(publicRoom);
        addGrowingButton(privateRoom);

        bindListeners();
        // Subscribes last, so no handler can run before both buttons are bound.
        GameApp.getInstance().getEventBus().subscribe(this);
    }

    private void bindListeners() {
        // The public button posts its own channel's holder. The private button only posts
        // PrivateRoomMessage and leaves choosing the room to whoever handles it.
        publicRoom.register((ClickEventListener) param -> {
            sendRoomInfo(param);
        });

        privateRoom.register((ClickEventListener) param -> {
            // now() dispatches synchronously on the calling thread.
            GameApp.getInstance().getEventBus().post(new PrivateRoomMessage()).now();
        });
    }

    /**
     * A channel is shown under the public button, whose room it takes. Any room type other than
     * PUBLIC, CHANNELS or PRIVATE throws IllegalArgumentException, which escapes from the event
     * handlers below.
     */
    private ChatRoomButton roomFor(ChatRoom resource) {
        switch (resource.getType()) {
            case PUBLIC:
            case CHANNELS:
                return publicRoom;
            case PRIVATE:
                return privateRoom;
            default:
                throw new IllegalArgumentException("Chat room type is not valid: " + resource.getType());
        }
    }

    private void sendRoomInfo(Object o) {
        GameApp.getInstance().getEventBus().post(new ChatRoomSelectedEvent(publicRoom.getChannel())).now();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public void dispose() {
        GameApp.getInstance().getEventBus().unsubscribe(this);
    }

    @Override
    public float getWidth() {
        return 772;
    }

    @Override
    public float getHeight() {
        return 100;
    }

    @Handler
    public void onChatRoomChangeEvent(DataRef channelRef) throws GameException {
        ChatRoom channel = channelRef.getResource();
        GameApp.getInstance().getUserSession().setActiveChannel(channel.getName());

        ChatRoomButton roomButton = roomFor(channel);
        roomButton.setChannel(channel);
        roomButton.setChecked(true);
    }

    @Handler
    public void onChatRoomResetUnreadCounter(ResourceLoader languageRef) throws GameException {
        ChatRoom resource = languageRef.getResource();
        // A room of no panel's type (a clan room) has no badge here.
        if (resource.getType() == RoomType.PUBLIC || resource.getType() == RoomType.CHANNELS || resource.getType() == RoomType.PRIVATE) {
            roomFor(resource).clearUnreadCount();
        }
    }

    @Handler
    public void onNewMessageEvent(ResourceRef channelRef) {
        ChatRoom resource = channelRef.getResource();
        ChatRoomButton panel = roomFor(resource);

        // Sets the count only when the panel is not the checked one and the message belongs to the
        // channel that panel currently holds.
        if (!panel.isChecked() && channelRef.getResource().getName().equals(panel.getChannel().getName())) {
            panel.setUnreadCount(channelRef.getResource().getUnreadCount());
        }
    }
}
