package game.core.client.ui.chat.channel;

import app.chat.room.ChatRoom;
import app.chat.room.RoomRegistry;
import app.client.net.proto.messages.MessagesProto.RoomProto;
import i.b.c.controller.GameController;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** C6: the chat's channel manager: create, rename and remove a channel. */
public class ResultPanelTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aChannelIsCreatedRenamedAndRemoved() throws Exception {
        GameController controller = session.controller();
        RoomRegistry rooms = session.player().getAchievements();

        // ResultPanel.createChannel: the room the server made is read into the one added under its code
        Session.Reply created = session.reply(reply -> {
            ChatRoom room = rooms.getRoom("ch-1");
            room.readFrom(RoomProto.parseFrom(reply.readBytes()));
        });
        session.onRenderThread(() -> controller.createRoom("ch-1", "Quiet Owls", created));
        created.await();
        assertEquals("Quiet Owls", rooms.getRoom("ch-1").getDescription());

        // the rename dialog, then the remove button
        controller.renameRoom("ch-1", "Night Drivers");
        assertEquals("Night Drivers", rooms.getRoom("ch-1").getDescription());
        Session.Reply removed = session.reply(reply -> { });
        session.onRenderThread(() -> controller.deleteRoom("ch-1", removed));
        removed.await();
        assertFalse(rooms.hasRoom("ch-1"));
    }
}
