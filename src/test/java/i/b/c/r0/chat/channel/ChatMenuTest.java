package i.b.c.r0.chat.channel;

import app.chat.room.ChatMessage;
import app.chat.room.ChatRoom;
import i.b.c.controller.GameController;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * C6: the chat: two messages sent in the public room come back and show in it, newest first; the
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
        ChatRoom room = session.player().getAchievements().findRoom(session.game().getLanguage2());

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
        assertEquals(2, session.player().getAchievements().getRoom(room.getName()).getMessages().size());
        // the language switch's DE (LanguageSelector, ChatMenu.onChatChangeLanguage): another room, without them
        ChatRoom german = session.player().getAchievements().findRoom("DE");
        assertNotEquals(room.getName(), german.getName());
        assertEquals(0, german.getMessages().size());
    }
}
