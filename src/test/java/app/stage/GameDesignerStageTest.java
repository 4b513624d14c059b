package app.stage;

import app.attributes.Attribute;
import app.game.core.GuardedTask;
import app.util2.MiscUtils;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The game designer's setting editor: a typed list setting sent to the server. */
public class GameDesignerStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aListSettingTypedInTheEditorIsSavedOnTheServer() throws Exception {
        GameController controller = session.controller();
        TestStage stage = TestStage.create();

        // as IntArraySettingRow builds the setting and SettingRow sends it
        Attribute setting = new Attribute("sprintGameTaskIDs", MiscUtils.parseInts("[4, 5,6]"));
        session.onRenderThread(() -> controller.updateSetting(setting, new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet packet) {
                stage.hideOverlay();
            }
        }));
        stage.await();

        assertTrue(stage.getErrors().isEmpty());
        Attribute saved = new Attribute(session.servers().getGameService().getSetting("sprintGameTaskIDs"));
        assertArrayEquals(new int[] {4, 5, 6}, saved.getIntArray());
    }

    /** The list editor's text to numbers (MiscUtils.parseInts, read at send time). */
    @Test
    public void listTextIsReadWithOrWithoutBracketsAndABadPieceIsRefused() {
        assertArrayEquals(new int[] {1, 2, 3}, MiscUtils.parseInts(" 1,2 , 3"));
        assertArrayEquals(new int[0], MiscUtils.parseInts(""));
        try {
            MiscUtils.parseInts("1,,2");
            fail("an empty piece was read as a number");
        } catch (NumberFormatException expected) {
        }
    }
}
