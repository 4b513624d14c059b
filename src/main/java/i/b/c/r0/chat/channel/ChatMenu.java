/*
 * Shows one chat room at a time: an input bar on top and, below it, either the message list or an
 * empty-state table, swapped through contentCell. The @Handler methods take bus events for new and
 * deleted messages, room, channel and language choices, and reply targets. Most room changes go
 * through switchRoom, which saves the room name to preferences, refills the list, reapplies the
 * reply target and marks the room read. Sending goes through the listener from setSendListener. It
 * reads the shared target and pendingAnswerId fields: a plain send uses and clears the pending id,
 * and a reply goes to the target's user.
 */
package i.b.c.r0.chat.channel;

import com.google.common.collect.Lists;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameApp;
import app.screen2.GarageHubScreen;
import app.screen2.OnlineScreen;
import app.GameAssets;
import app.wallet.Analytics;
import game.app.client.events.chat.ChatChannelsEvent;
import app.game.client.lobby.messages.PrivateRoomMessage;
import lobby.net.messages.ChatRoomSelectedEvent;
import lobby.net.messages.ChatLanguageChangedEvent;
import app.stage.HubScreen;
import ui.resource.UpdateHeaderEvent;
import app.ui.menu.ButtonId;
import app.ui.hud.panels.GarageButton;
import app.core.game.screen.menu.BaseScreen;
import app.online.search.NotificationLayout;
import app.online.search.RaceRequestNotice;
import app.ui.chat.ChatInputBar;
import app.ui.chat.ChatLogScroller;
import ui.chatinfo.model.ConfigHolder;
import ui.chatinfo.model.DataRef;
import ui.chatinfo.model.LabelHolder;
import ui.chatinfo.model.ResourceRef;
import ui.chatinfo.model.SceneHolder;
import ui.chatinfo.model.TextHolder;
import ui.chatinfo.model.TimedName;
import ui.chatinfo.model.TypedResourceRef;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.chat.room.ChatMessage;
import app.chat.room.ChatRoom;
import app.chat.room.RoomRegistry;
import app.chat.room.RoomType;
import app.player.UserInfo;
import app.error.GameException;

import java.util.ArrayList;
import java.util.List;

import net.engio.mbassy.listener.Handler;

public class ChatMenu extends BaseScreen {
    /**
     * Set to the chat button sound path each time a ChatMenu is constructed.
     */
    public static String chatButtonSound;
    /**
     * Seconds left before another new-message sound may play. Zero means a sound may play now;
     * addMessage sets 0.1 and act counts it back down to zero.
     */
    private float flashTimer;
    /**
     * Reply target for a private answer. Null means sends are plain room messages. Only
     * updateTarget assigns it.
     */
    private ChatTarget target;
    /**
     * Window that onChatChannelsEvent shows. It is null until setChannelsPanel is called.
     */
    private game.core.client.ui.chat.channel.ResultPanel channelsPanel;
    /**
     * Room on screen. It stays null when the constructor's lookup throws, and showAnimated then
     * tries the lookup again.
     */
    private ChatRoom currentRoom;
    private Sound messageSound;
    private ChatInputBar inputField;
    private ChatLogScroller messageList;
    /**
     * Id that the next plain send uses as its reply-to id. -1 means none. setPendingAnswer sets it,
     * and a plain send clears it.
     */
    private long pendingAnswerId = -1L;
    private RaceRequestNotice chatState;
    private NotificationLayout messageListView;
    private Table emptyTable;
    /**
     * Cell that holds either messageListView or emptyTable. addMessage and switchRoom swap its
     * actor.
     */
    private Cell contentCell;

    public ChatMenu(HubScreen hubScreen) {
        super(hubScreen, false);
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        GameAssets.getInstance().getUiElementsAtlas();
        this.messageSound = GameApp.getInstance().getSound("sounds/new_message.mp3");
        chatButtonSound = "sounds/chat_button.mp3";
        this.inputField = new ChatInputBar();
        this.messageList = ChatLogScroller.create();
        this.chatState = new RaceRequestNotice();
        this.messageListView = new NotificationLayout(this.messageList, this.chatState);
        this.emptyTable = new Table();
        Actor emptyIcon = new SafeImage(atlas.findRegion("empty_mail_icon"));
        emptyIcon.setColor(ColorPalette.emptyStateIconColor);
        AutoSizeLabel emptyLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CHAT_NO_MESSAGES"), GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor092, 32.0F);
        atlas.findRegion("chat_bg");
        // Nine-patch backdrop that fills contentHolder behind whichever actor contentCell holds.
        Widget background = new SafeImage(new NinePatchDrawable(atlas.createPatch("no_massage_bg"))) {
        };
        background.setFillParent(true);
        this.emptyTable.add(emptyIcon).padBottom(30.3F).row();
        this.emptyTable.add(emptyLabel);
        this.contentTable.add(this.inputField).growX().padBottom(20.0F).row();
        Table contentHolder = new Table();
        contentHolder.addActor(background);
        this.contentCell = contentHolder.add(this.messageListView).grow();
        this.contentTable.add(contentHolder).grow();
        this.addGarageBackground();
        this.currentRoom = null;

        // Restores the last room: the name saved under "currentRoom" if the registry still has it,
        // otherwise the room for the CHAT_LANGUAGE preference, which defaults to the app language.
        // On failure the error is logged and shown, and currentRoom stays null.
        try {
            RoomRegistry registry = GameApp.getInstance().getUser().getChatRooms();
            String roomName = GameApp.getInstance().getUserPreferences().getString("currentRoom");
            if (registry.hasRoom(roomName)) {
                this.currentRoom = registry.getRoom(roomName);
            } else {
                this.currentRoom = registry.findRoom(GameApp.getInstance().getUserPreferences().getString("CHAT_LANGUAGE", GameApp.getInstance().getLanguage()));
            }
        } catch (GameException e) {
            Analytics.onError(e);
            hubScreen.showBattleError(e);
        }

        this.setSendListener();
        this.inputField.postSignal(this.inputField);
        this.postSignal(this);
    }

    // Builds the reply target for a private answer, or null when there is nobody to answer.
    private static ChatTarget makeTarget(ChatMessage message) {
        if (message == null) {
            return null;
        } else {
            long userId = GameApp.getInstance().getUser().getId();
            if (message.getSenderId() == userId) {
                if (message.getReplyToId() != userId && message.getReplyToId() != -1L && message.getForwardedFrom() != null) {
                    ChatTarget forwardTarget = new ChatTarget();
                    forwardTarget.setChannel(message.getForwardedFrom());
                    forwardTarget.setId(message.getId());
                    return forwardTarget;
                } else {
                    return null;
                }
            } else if (message.getSenderId() != -1L) {
                ChatTarget authorTarget = new ChatTarget();
                authorTarget.setChannel(message.getAuthor());
                authorTarget.setId(message.getId());
                return authorTarget;
            } else {
                return null;
            }
        }
    }

    /**
     * Lists.reverse gives a reversed view, so the list receives the newest-last input from last to
     * first. The true flag matches switchRoom's same-room refill, and live messages in addMessage
     * pass false.
     */
    private void appendRoomMessages(List messages, ChatRoom room) {
        for (Object message : Lists.reverse(messages)) {
            this.messageList.addMessage(room, (ChatMessage) message, this.currentRoom, true);
        }
    }

    /**
     * enabled is always true. So a null target clears the bar and disables typing in a private
     * room but enables it elsewhere. A non-null target shows the user and enables typing only in a
     * private room, leaving other rooms as they were. In a private room, typing therefore needs a
     * reply target.
     */
    private void updateTarget(ChatTarget newTarget) {
        this.target = newTarget;
        boolean enabled = true;
        if (newTarget == null) {
            this.inputField.clearTarget();
            ChatInputBar input = this.inputField;
            boolean inputEnabled;
            if (this.currentRoom != null && this.currentRoom.getType() == RoomType.PRIVATE) {
                inputEnabled = !enabled;
            } else {
                inputEnabled = enabled;
            }

            input.setInputEnabled(inputEnabled);
        } else {
            this.inputField.setTargetUser(newTarget.getChannel());
            if (this.currentRoom != null && this.currentRoom.getType() == RoomType.PRIVATE) {
                this.inputField.setInputEnabled(enabled);
            }
        }

    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
        this.messageList.setAutoScroll(true);
        if (this.getStage() != null) {
            this.getStage().unfocusAll();
            Gdx.input.setOnscreenKeyboardVisible(false);
        }

    }

    @Override
    public void attachToStage() {
        this.setVisible(true);
        super.attachToStage();
        this.getStage().getButtonBar().clearAll();
        this.getStage().getButtonBar().showScreenButton(ButtonId.BACK);
        this.getStage().getButtonBar().showScreenButton(ButtonId.CHAT_SWITCH);
        this.getStage().getButtonBar().showScreenButton(ButtonId.DISCORD);
        this.getStage().getButtonBar().showScreenButton(ButtonId.VK);
        // as switchRoom shows it: back from the channel manager into a public room
        if (this.currentRoom != null && this.currentRoom.getType() == RoomType.PUBLIC) {
            this.getStage().getButtonBar().showScreenButton(ButtonId.LANGUAGE);
        }
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        if (this.currentRoom != null) {
            this.switchRoom(this.currentRoom);
        } else {
            try {
                String language = GameApp.getInstance().getUserPreferences().getString("CHAT_LANGUAGE", GameApp.getInstance().getLanguage());
                this.switchRoom(GameApp.getInstance().getUser().getChatRooms().findRoom(language));
            } catch (GameException e) {
                this.stage.showBattleError(e);
            }
        }

        this.chatState.refresh();
        this.messageList.setAutoScroll(false);
    }

    @Override
    public void act(float delta) {
        if (!this.isVisible()) {
            return;
        }

        super.act(delta);
        // Cooldown that keeps the new-message sound from repeating too quickly
        if (this.flashTimer > 0.0F) {
            this.flashTimer -= delta;
            if (this.flashTimer < 0.0F) {
                this.flashTimer = 0.0F;
            }
        }

    }

    @Override
    public void dispose() {
        super.dispose();
        this.inputField.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!this.isVisible()) {
            return;
        }

        super.draw(batch, parentAlpha);
    }

    /**
     * The constructor calls this once. Example: "  hi  " is sent as "hi", and 350 characters after
     * trimming are cut to the first 300. Null text becomes an empty string.
     */
    public void setSendListener() {
        this.inputField.setListener(new ChatInputBar.ChatInputListener() {
            @Override
            public void onSend(String text) {
                try {
                    // Messages are trimmed and capped at 300 characters
                    String message = text == null ? "" : text;
                    message = message.trim();
                    if (message.length() > 300) {
                        message = message.substring(0, 300);
                    }

                    ChatMessage chatMessage = GameApp.getInstance().getUserSession().createMessage(message);
                    // The new message's author and forwardedFrom are cleared before either kind of
                    // send.
                    chatMessage.setAuthor(null);
                    chatMessage.setForwardedFrom(null);
                    // A plain send attaches any pending answer id and then resets it to -1. A
                    // reply send uses the target user's id and leaves pendingAnswerId unchanged.
                    if (ChatMenu.this.target == null) {
                        if (ChatMenu.this.pendingAnswerId != -1L) {
                            chatMessage.setReplyToId(ChatMenu.this.pendingAnswerId);
                        }

                        GameApp.getInstance().getUserSession().sendMessage(ChatMenu.this.currentRoom.getName(), chatMessage);
                        ChatMenu.this.pendingAnswerId = -1L;
                    } else {
                        GameApp.getInstance().getUserSession().sendReply(ChatMenu.this.currentRoom.getName(), chatMessage, ChatMenu.this.target.channel.getId());
                    }
                } catch (GameException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancel() {
                ChatMenu.this.updateTarget(null);
            }
        });
    }

    /**
     * Ignored unless the screen is shown. The list also receives currentRoom.
     */
    public void removeMessage(ChatRoom room, ChatMessage message) {
        if (!this.isShown()) {
            return;
        }

        this.messageList.removeMessage(room, message, this.currentRoom);
    }

    /**
     * Ignored unless shown. The empty table is replaced by the list only when the message's room
     * has the same name as currentRoom. The sound plays only while visible and off cooldown, and
     * then starts a 0.1 s cooldown.
     */
    public void addMessage(ChatRoom room, ChatMessage message) {
        if (!this.isShown()) {
            return;
        }

        if (this.contentCell.getActor() == this.emptyTable && this.currentRoom != null && this.currentRoom.getName().equals(room.getName())) {
            this.contentCell.setActor(this.messageListView);
        }

        this.messageList.addMessage(room, message, this.currentRoom, false);
        if (this.isVisible() && this.flashTimer == 0.0F) {
            this.flashTimer = 0.1F;
            if (this.messageSound != null) {
                this.messageSound.play();
            }
        }

    }

    /**
     * The next plain send carries answerId as its reply-to id. Replies through a target ignore it.
     */
    public void setPendingAnswer(String text, long answerId) {
        this.inputField.setText(text);
        this.pendingAnswerId = answerId;
    }

    public void setChannelsPanel(game.core.client.ui.chat.channel.ResultPanel panel) {
        this.channelsPanel = panel;
    }

    @Handler
    public void onAnswerEvent(TimedName event) {
        this.setPendingAnswer(event.getName(), event.getTime());
    }

    /** The channel manager's chosen code: that channel, or the public room for 00000. */
    @Handler
    public void onChannelChanged(TextHolder event) {
        try {
            RoomRegistry registry = GameApp.getInstance().getUser().getChatRooms();
            // An unknown code falls back to the room for the chat language preference, not to a
            // fixed room.
            this.switchRoom(registry.hasRoom(event.getText()) ? registry.getRoom(event.getText())
                    : registry.findRoom(GameApp.getInstance().getUserPreferences().getString("CHAT_LANGUAGE", GameApp.getInstance().getLanguage())));
        } catch (GameException e) {
            this.stage.showBattleError(e);
        }
    }

    @Handler
    public void onChatButtonHeaderEvent(ChatRoomSelectedEvent event) {
        try {
            RoomRegistry registry = GameApp.getInstance().getUser().getChatRooms();
            ChatRoom room = event.getRoom();
            if (room == null) {
                room = registry.getRoomByType(RoomType.PUBLIC);
            }

            // Choosing the room already shown scrolls the list to the top instead of reloading it
            // and opens the channel manager, where the common button's channel is chosen. A null
            // room means the public room.
            if (room == this.currentRoom) {
                this.messageList.setScrollPercentY(0.0F);
                GameApp.getInstance().getEventBus().post(new ChatChannelsEvent()).now();
            } else {
                this.switchRoom(room);
            }
        } catch (GameException e) {
            this.stage.showBattleError(e);
        }

    }

    @Handler
    public void onChatChangeLanguage(ChatLanguageChangedEvent event) {
        try {
            this.switchRoom(GameApp.getInstance().getUser().getChatRooms().findRoom(event.getLanguage()));
        } catch (GameException e) {
            this.stage.showBattleError(e);
        }

    }

    @Handler
    public void onChatChannelsEvent(ChatChannelsEvent event) {
        this.stage.showWindow(this.channelsPanel);
    }

    @Handler
    public void onChatPrivateEvent(PrivateRoomMessage event) {
        try {
            ChatRoom room = GameApp.getInstance().getUser().getChatRooms().getRoomByType(RoomType.PRIVATE);
            if (room == this.currentRoom) {
                this.messageList.setScrollPercentY(0.0F);
            } else {
                this.switchRoom(room);
                GarageButton chatButton = (GarageButton) this.stage.getButtonBar().getButton(ButtonId.CHAT).getWrapped();
                chatButton.setAttentionVisible(false);
            }
        } catch (GameException e) {
            this.stage.showBattleError(e);
        }

    }

    @Handler
    public void onDeleteMessage(TypedResourceRef event) {
        ChatMessage message = event.getConfig();
        this.removeMessage(event.getResource(), message);
    }

    @Handler
    public void onNewMessage(ResourceRef event) throws GameException {
        ChatRoom room = event.getResource();
        ChatMessage message = event.getConfig();
        this.addMessage(room, message);
        if (this.isVisible()) {
            if (this.currentRoom.getName().equals(room.getName())) {
                GameApp.getInstance().getUserSession().markRoomRead(this.currentRoom.getName());
            }
        }

    }

    @Handler
    public void onPrivateAnswerEvent(ConfigHolder event) {
        this.updateTarget(makeTarget(event.getConfig()));
    }

    /** A message's Online button: the online race's lobby, left back to the garage. */
    @Handler
    public void onOnlineEvent(SceneHolder event) {
        GameApp game = GameApp.getInstance();
        game.switchScreen(new OnlineScreen(game, null, new GarageHubScreen.GarageLoader(game)));
    }

    public void setMenuCallbacks(BaseScreen.EmptyCallbacks callbacks) {
        super.setCallbacks(callbacks);
    }

    /**
     * The name is saved and flushed so the constructor can restore this room next time. The
     * messages are copied before refilling, so the refill uses the room's messages as they were at
     * this call.
     */
    public void switchRoom(ChatRoom room) {
        GameApp.getInstance().getUserPreferences().putString("currentRoom", room.getName());
        GameApp.getInstance().getUserPreferences().flush();
        boolean roomChanged = room != this.currentRoom;
        this.currentRoom = room;
        this.messageList.clearAll();
        final ArrayList messages = new ArrayList(room.getMessages());
        // Cancels a fade or refill still pending from an earlier switch. Without this, that refill
        // could append the old room's messages to the cleared list.
        this.messageList.clearActions();
        if (roomChanged) {
            // Fade the list out, refill it, then fade it back in
            this.messageList.addAction(Actions.sequence(Actions.alpha(0.0F, 0.1F, Interpolation.sine), Actions.run(new Runnable() {
                @Override
                public void run() {
                    ChatMenu.this.appendRoomMessages(messages, room);
                }
            }), Actions.alpha(1.0F, 0.1F, Interpolation.sine)));
        } else {
            // Resets alpha because a cancelled fade may have left the list partly transparent.
            this.messageList.getColor().a = 1.0F;
            for (Object message : Lists.reverse(messages)) {
                this.messageList.addMessage(room, (ChatMessage) message, this.currentRoom, true);
            }
        }

        // The empty or list choice uses the copied size at once, even while the refill is still
        // waiting for its fade.
        if (messages.size() == 0) {
            this.contentCell.setActor(this.emptyTable);
        } else {
            this.contentCell.setActor(this.messageListView);
        }

        // Reapplies the current target so that the input's enabled state fits the new room's type.
        this.updateTarget(this.target);
        this.messageList.validate();
        GameApp.getInstance().getEventBus().post(new DataRef(room)).now();
        // The room on screen is read, which clears its unread badges.
        GameApp.getInstance().getUserSession().markRoomRead(room.getName());
        if (this.currentRoom != null) {
            switch (this.currentRoom.getType()) {
                case PUBLIC:
                    this.getStage().getButtonBar().showScreenButton(ButtonId.LANGUAGE);
                    break;
                default:
                    this.getStage().getButtonBar().hideScreenButton(ButtonId.LANGUAGE);
            }
        }

    }

    /** The channel in use was removed: back to the public room, as the manager's 00000. */
    @Handler
    public void onRemoveChannel(LabelHolder event) {
        this.onChannelChanged(new TextHolder("00000"));
    }

    @Handler
    public void onUpdateHeaderEvent(UpdateHeaderEvent event) {
    }

    /**
     * Holds a reply target: the user to answer and the message id, which is -1 until set. Its
     * private constructor is reached only from makeTarget.
     */
    public static class ChatTarget {
        private UserInfo channel;
        private long id = -1L;

        public UserInfo getChannel() {
            return this.channel;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setChannel(UserInfo channel) {
            this.channel = channel;
        }

        private ChatTarget() {
        }
    }

    @Deprecated
    public abstract static class ChatMenuBase extends BaseScreen.EmptyCallbacks {
    }
}
