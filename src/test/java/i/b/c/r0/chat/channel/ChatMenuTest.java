package i.b.c.r0.chat.channel;

import app.chat.room.ChatMessage;
import app.GameAssets;
import app.assets.FontLoader;
import app.chat.room.ChatRoom;
import app.chat.room.RoomType;
import app.rpc.RpcCommand;
import app.ui.chat.ChannelItem.UnreadBadge;
import app.ui.chat.ChatInputBar;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.CityMap;
import testkit.Session;
import ui.chatinfo.model.DataRef;
import ui.hud.controls.ChatRoomButton;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The chat: two messages sent in the public room come back and show in it, newest first; the
 * language switch's other room keeps its own.
 */
public class ChatMenuTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void twoMessagesSentShowInTheRoom() throws Exception {
        GameController controller = session.controller();
        // ChatButtonClickedEvent: GarageStage.onChat builds the chat, which shows the room of the
        // chat language (ChatMenu's constructor)
        ChatRoom room = session.player().getChatRooms().findRoom(session.game().getLanguage());

        // the input bar's send (ChatMenu.setSendListener), twice; the server pushes each message back
        // (onNewChatMessage), which GameApp.onPacket puts into the room
        for (String text : new String[] {"Hello", "Anyone racing?"}) {
            ChatMessage message = controller.createMessage(text);
            message.setAuthor(null);
            message.setForwardedFrom(null);
            session.onRenderThread(() -> controller.sendMessage(room.getName(), message));
        }
        session.until(() -> room.getMessages().size() == 2);

        assertEquals("Anyone racing?", room.getMessages().get(0).getText());
        assertEquals("Hello", room.getMessages().get(1).getText());
        assertEquals(session.player().getId(), room.getMessages().get(0).getSenderId());

        // kept by the server: the room after a restart
        session.logInAgain();
        assertEquals(2, session.player().getChatRooms().getRoom(room.getName()).getMessages().size());
        // the language switch's DE (LanguageSelector, ChatMenu.onChatChangeLanguage): another room, without them
        ChatRoom german = session.player().getChatRooms().findRoom("DE");
        assertNotEquals(room.getName(), german.getName());
        assertEquals(0, german.getMessages().size());
    }

    /**
     * With the private room shown, another player's message in the common room counts on the chat
     * switch's common button until that room is read (ChatMenu.switchRoom, as the common button shows
     * the room again, marks it read).
     */
    @Test
    public void anotherPlayersMessageCountsOnTheBadgeUntilTheRoomIsRead() throws Exception {
        GameController controller = session.controller();
        ChatRoom room = session.player().getChatRooms().findRoom(session.game().getLanguage());
        ChatRoom privateRoom = session.player().getChatRooms().getRoomByType(RoomType.PRIVATE);
        app.ui.hud.panels.ChatMenu[] chatSwitch = new app.ui.hud.panels.ChatMenu[1];
        session.onRenderThread(() -> {
            GameAssets assets = CityMap.useAssetsFolder();
            // the chat switch's buttons' and badges' fonts
            for (String font : new String[] {"rubik-semibolditalic", "ubuntu-medium"}) {
                assets.loadAssetWithParams("fonts/" + font + ".fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f));
            }
            chatSwitch[0] = new app.ui.hud.panels.ChatMenu();
            // the private button: ChatMenu.switchRoom shows the private room
            session.game().getEventBus().post(new DataRef(privateRoom)).now();
        });
        try {
            // the other player's send in the common room (ChatMenu.setSendListener: sendMessage)
            Session.Other other = session.logInOther();
            ChatMessage message = controller.createMessage("See you at the track");
            message.setAuthor(null);
            message.setForwardedFrom(null);
            Packet send = other.create(RpcCommand.sendChatMessage);
            send.writeString(room.getName());
            send.writeBytes(message.toProto().toByteArray());
            other.send(send, reply -> { });
            session.until(() -> "1".equals(badge(chatSwitch[0])));

            session.onRenderThread(() -> controller.markRoomRead(room.getName()));
            session.onRenderThread(() -> assertEquals("0", badge(chatSwitch[0])));
        } finally {
            session.onRenderThread(() -> {
                chatSwitch[0].dispose();
            });
        }
    }

    /**
     * A message's answer button makes only the next send a reply to it; the send after that is a
     * plain message (ChatMenu.setSendListener).
     */
    @Test
    public void onlyTheSendAfterAnAnswerIsAReply() throws Exception {
        ChatRoom room = session.player().getChatRooms().findRoom(session.game().getLanguage());
        ChatMenu menu = CityMap.allocate(ChatMenu.class);
        ChatInputBar bar = CityMap.allocate(ChatInputBar.class);
        field(ChatMenu.class, "inputField").set(menu, bar);
        field(ChatMenu.class, "currentRoom").set(menu, room);
        menu.setSendListener();
        ChatInputBar.ChatInputListener input = (ChatInputBar.ChatInputListener) field(ChatInputBar.class, "listener").get(bar);

        session.onRenderThread(() -> input.onSend("Hello"));
        session.until(() -> room.getMessages().size() == 1);
        long answered = room.getMessages().get(0).getId();
        // the answer button (onAnswerEvent: setPendingAnswer), whose mention the input bar shows
        field(ChatMenu.class, "pendingAnswerId").set(menu, answered);
        session.onRenderThread(() -> input.onSend("Hi there"));
        session.onRenderThread(() -> input.onSend("Anyone racing?"));
        session.until(() -> room.getMessages().size() == 3);

        assertEquals(answered, room.getMessages().get(1).getReplyToId());
        assertEquals(-1L, room.getMessages().get(0).getReplyToId());
    }

    /** The count the common button's badge shows. */
    private static String badge(app.ui.hud.panels.ChatMenu chatSwitch) throws ReflectiveOperationException {
        Object button = field(app.ui.hud.panels.ChatMenu.class, "publicRoom").get(chatSwitch);
        Object badge = field(ChatRoomButton.class, "unreadBadge").get(button);
        return ((Label) field(UnreadBadge.class, "countLabel").get(badge)).getText().toString();
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
