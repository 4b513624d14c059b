package game.core.client.ui.chat.channel;

import app.chat.room.ChatRoom;
import app.chat.room.RoomRegistry;
import app.client.net.proto.messages.MessagesProto.RoomProto;
import app.ui.hud.panels.ChatMenu;
import i.b.c.controller.GameController;
import testkit.Session;
import ui.chatinfo.model.DataRef;
import ui.hud.controls.ChatRoomButton;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/**
 * The chat's channel manager: create a channel, choose it (the chat switch's common button then
 * holds it), rename and remove it. No GL here, so the chat switch is made without its constructor.
 */
public class ResultPanelTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aChannelIsCreatedRenamedAndRemoved() throws Exception {
        GameController controller = session.controller();
        RoomRegistry rooms = session.player().getChatRooms();

        // ResultPanel.createChannel: the room the server made is read into the one added under its code
        Session.Reply created = session.reply(reply -> {
            ChatRoom room = rooms.getRoom("ch-1");
            room.readFrom(RoomProto.parseFrom(reply.readBytes()));
        });
        session.onRenderThread(() -> controller.createRoom("ch-1", "Quiet Owls", created));
        created.await();
        assertEquals("Quiet Owls", rooms.getRoom("ch-1").getDescription());

        // the channel chosen in the list: ChatMenu.onChannelChanged switches to it, whose DataRef
        // the top bar's chat switch takes
        ChatMenu chatSwitch = allocate(ChatMenu.class);
        ChatRoomButton common = allocate(ChatRoomButton.class);
        Field publicRoom = ChatMenu.class.getDeclaredField("publicRoom");
        publicRoom.setAccessible(true);
        publicRoom.set(chatSwitch, common);
        session.onRenderThread(() -> chatSwitch.onChatRoomChangeEvent(new DataRef(rooms.getRoom("ch-1"))));
        assertSame(rooms.getRoom("ch-1"), common.getChannel());

        // the rename dialog, then the remove button
        controller.renameRoom("ch-1", "Night Drivers");
        assertEquals("Night Drivers", rooms.getRoom("ch-1").getDescription());
        Session.Reply removed = session.reply(reply -> { });
        session.onRenderThread(() -> controller.deleteRoom("ch-1", removed));
        removed.await();
        assertFalse(rooms.hasRoom("ch-1"));
    }

    private static <T> T allocate(Class<T> type) throws ReflectiveOperationException {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
    }
}
