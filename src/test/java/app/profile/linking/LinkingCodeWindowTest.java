package app.profile.linking;

import i.b.c.controller.GameController;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** B5: generate the code that links this account on another device. */
public class LinkingCodeWindowTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theGeneratedCodeIsShownWithItsValidity() throws Exception {
        GameController controller = session.controller();
        String[] code = new String[1];
        long[] seconds = new long[1];

        // as LinkingCodeWindow.onGenerateClicked reads the reply
        Session.Reply reply = session.reply(response -> {
            code[0] = response.readString();
            seconds[0] = response.readLong();
        });
        session.onRenderThread(() -> controller.requestLinkingCode(reply));
        reply.await();

        assertTrue(code[0].matches("[0-9]{6}"));
        assertTrue(seconds[0] > 0);
    }
}
