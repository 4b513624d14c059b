package game.main.app.controller.tutorial;

import app.AssetFileResolver;
import app.GameApp;
import app.GameAssets;
import app.asset.TextResource;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import mobi.briderix.sr.desktop.DesktopFiles;
import testkit.Session;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The tutorial's steps, as the garage's overlay finds and dismisses them (DefaultOverlay, TutorialOverlay), kept across logins. */
public class TutorialManagerTest {

    @Rule
    public final Session session = new Session();

    private Files files;

    @After
    public void tearDown() throws Exception {
        set(TutorialManager.class, null, "instance", null);
        GameAssets.setInstance(null);
        Gdx.files = files;
    }

    @Test
    public void aStepIsShownOnItsPageAndScreenUntilThePlayerDismissesIt() throws Exception {
        // the assets as create() loads them: the internal files from the assets folder, as the desktop start reads them
        files = Gdx.files;
        Gdx.files = new DesktopFiles(new File("assets").getAbsoluteFile());
        GameAssets assets = new GameAssets(new AssetFileResolver());
        GameAssets.setInstance(assets);
        set(GameApp.class, session.game(), "resourceManager", assets);
        assets.loadAsset("tutorials/test_tutorial.json", TextResource.class);
        set(TutorialManager.class, null, "instance", null);

        // DefaultOverlay.apply when the garage menu is attached to the garage
        TutorialInfo step = TutorialManager.get().find("GarageStage", "GarageMenu");
        assertNotNull(step);
        assertEquals("Your garage", assets.getTutorialText(step.titleKey.toUpperCase()));
        assertNull(TutorialManager.get().find("GarageStage", "FirstStartMenu"));

        // TutorialOverlay.refresh when the player taps the step's arrow
        GameApp.getInstance().getEventBus().post(new TutorialInfoEvent(step)).now();
        assertNull(TutorialManager.get().find("GarageStage", "GarageMenu"));

        // kept: the server holds the step's id (saveTutorial) and hands it back at the next login
        session.until(() -> session.account().getState().getTutorialIdsList().contains(step.id));
        session.logInAgain();
        assertNull(TutorialManager.get().find("GarageStage", "GarageMenu"));
    }

    @Test
    public void theFirstStartPageShowsTheStepAfterWhichTheFirstRideStarts() throws Exception {
        files = Gdx.files;
        Gdx.files = new DesktopFiles(new File("assets").getAbsoluteFile());
        GameAssets assets = new GameAssets(new AssetFileResolver());
        GameAssets.setInstance(assets);
        set(GameApp.class, session.game(), "resourceManager", assets);
        assets.loadAsset("tutorials/test_tutorial.json", TextResource.class);
        set(TutorialManager.class, null, "instance", null);

        // DefaultOverlay.apply when FirstStartGarageStage shows its FirstStartScreen
        TutorialInfo step = TutorialManager.get().find("FirstStartGarageStage", "FirstStartMenu");
        assertNotNull(step);
        // the page id FirstStartGarageStage.onTutorialPageChanged starts the first ride on
        assertEquals("GoFirstRide", step.x);
        assertEquals("Your first ride", assets.getTutorialText(step.titleKey.toUpperCase()));

        // TutorialOverlay.refresh: the dismissed step is posted, then the step after it is looked up by its x and y
        GameApp.getInstance().getEventBus().post(new TutorialInfoEvent(step)).now();
        assertNull(TutorialManager.get().find(step.x, step.y));
        assertNull(TutorialManager.get().find("FirstStartGarageStage", "FirstStartMenu"));
        assertNotNull(TutorialManager.get().find("GarageStage", "GarageMenu"));

        // the next player logged in in this process (LoginStage's login) has dismissed no step yet
        session.until(() -> session.account().getState().getTutorialIdsCount() == 1);
        session.account().getState().clearTutorialIds();
        session.logInAgain();
        assertNotNull(TutorialManager.get().find("FirstStartGarageStage", "FirstStartMenu"));
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
