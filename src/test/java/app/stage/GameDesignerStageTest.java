/*
 * Covers the game designer's settings and tournament tools. A list setting parsed from text goes
 * through the controller, and its value is read back from the server's game service. parseInts is
 * checked directly on accepted and refused text. The boss-wipe test replaces the game's user
 * session with a controller built from the real one's client and factory (read by reflection), so
 * deleteBosses only records a marker. It then presses the panel's button and answers the dialog on
 * top of the stage's root.
 */
package app.stage;

import com.badlogic.gdx.utils.I18NBundle;

import app.GameApp;
import app.attributes.Attribute;
import app.game.core.GuardedTask;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.tournament2.TournamentPanel;
import app.ui.widgets2.SoundButton;
import app.util2.MiscUtils;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.CityMap;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
        // The value is read from the server side, not the client, so the check shows the setting
        // reached the server.
        Attribute saved = new Attribute(session.servers().getGameService().getSetting("sprintGameTaskIDs"));
        // The typed text had brackets and uneven spacing, yet it reads as 4, 5, 6.
        assertArrayEquals(new int[] {4, 5, 6}, saved.getIntArray());
    }

    /** The list editor's text to numbers (MiscUtils.parseInts, read at send time). */
    @Test
    public void listTextIsReadWithOrWithoutBracketsAndABadPieceIsRefused() {
        // Spaces around each piece are ignored.
        assertArrayEquals(new int[] {1, 2, 3}, MiscUtils.parseInts(" 1,2 , 3"));
        // Empty text gives an empty array, not an error.
        assertArrayEquals(new int[0], MiscUtils.parseInts(""));
        try {
            // An empty piece between two commas is not skipped; it throws.
            MiscUtils.parseInts("1,,2");
            fail("an empty piece was read as a number");
        } catch (NumberFormatException expected) {
        }
    }

    /** The tournaments tab (TournamentPanel): "Вайпнуть боссов" answered no sends nothing, answered yes sends the wipe. */
    @Test
    public void theBossWipeIsSentOnYesOnly() throws Exception {
        GameController real = session.controller();
        List<String> sent = new ArrayList<>();
        session.onRenderThread(() -> {
            // The dialog needs the string bundle to build its text.
            CityMap.useGameAssets(session.game()).loadAsset("i18n/base_strings", I18NBundle.class);
            // The panel calls deleteBosses on the game's session, so swapping the session here
            // makes the wipe only record.
            field(GameApp.class, "userSession").set(session.game(), new GameController(session.player(),
                    (app.net.client.Client) field(GameController.class, "client").get(real),
                    (net.ixvevel.PacketFactory) field(GameController.class, "factory").get(real)) {
                @Override
                public void deleteBosses() {
                    sent.add("wipe");
                }
            });
            // the designer's stage made without its constructor: what the panel and its dialog ask of it
            GameDesignerStage screen = CityMap.allocate(GameDesignerStage.class);
            // The allocated stage never ran its constructor; setUpStage gives it what the panel
            // and dialog use.
            CityMap.setUpStage(screen);
            TournamentPanel panel = new TournamentPanel();
            screen.addActor(panel);
            SoundButton wipe = (SoundButton) field(TournamentPanel.class, "wipeButton").get(panel);
            wipe.fireEvent(1);
            ((ConfirmDialog) screen.getRoot().getChildren().peek()).getNegativeButton().fireEvent(1);
            // This marker sits between the two answers, so a wipe sent on no would show up before
            // it.
            sent.add("answered no");
            wipe.fireEvent(1);
            ((ConfirmDialog) screen.getRoot().getChildren().peek()).getPositiveButton().fireEvent(1);
        });
        assertEquals(List.of("answered no", "wipe"), sent);
    }

    /**
     * Opens a private field for reading or writing by reflection.
     */
    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
