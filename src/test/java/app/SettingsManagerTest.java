/*
 * Tests that SettingsManager writes its settings into a preferences file and that a second
 * SettingsManager built on the same file reads them back, which models the next start of the game.
 * Each call to preferences() builds a new HeadlessPreferences over one file in this test's
 * temporary folder, so managers within a test share the stored values and separate tests do not.
 * Two tests drive UI instead: one taps a language drop-down item, one looks for the GAME tab's
 * rows. Both reach private fields and methods through reflection.
 */
package app;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import app.assets.FontLoader;
import app.social.settings.SocialSettings;
import app.ui.profile.settings.SettingsPage;
import app.ui.profile.settings.game.GameSettingsPage;
import app.profile.menu.LanguageSelector;
import render.world.viewer.RenderFeature;
import social.auth.SocialService;
import testkit.CityMap;
import testkit.Session;
import ui.dropdown.DropDown;
import ui.dropdown.DropDownItem;
import ui.dropdown.DropDownMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings, kept in the local preferences and read back on the next start. */
public class SettingsManagerTest {

    /**
     * JUnit gives each test a new empty folder and deletes it afterwards, so a test never starts
     * with values another test stored.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Supplies session.game() and onRenderThread, which the UI tests below use.
     */
    @Rule
    public final Session session = new Session();

    /** The preferences file GameApp.create() hands to the SettingsManager, as a new start reads it. */
    private Preferences preferences() {
        // A new HeadlessPreferences reads the file when it is built, so a restart test only sees
        // what the setters have already written to disk.
        return new HeadlessPreferences(new HeadlessFileHandle(new File(folder.getRoot(), "SRGame"), Files.FileType.Absolute));
    }

    @Test
    public void chosenSettingsAreRestoredOnTheNextStart() {
        SettingsManager settings = new SettingsManager(preferences());
        // as GeneralQualitySetting (GRAPHICS tab) and GameSettingsSection (GAME tab) set them
        settings.setGraphicsQuality(2);
        // Motion blur and floor reflection are not set here; the assertions below expect quality
        // level 2's template to turn them on.
        settings.setVibration(true);

        // A second manager over the same file stands for the next start; the first one is not used
        // again.
        SettingsManager restarted = new SettingsManager(preferences());

        assertEquals(2, restarted.getGraphicsQuality());
        assertTrue(restarted.getCurrentPreset().isEnabled(RenderFeature.FLOOR_REFLECTION));
        assertTrue(restarted.isMotionBlur());
        assertTrue(restarted.isVibration());
    }

    @Test
    public void theProfilesLanguageBoxShowsTheGamesLanguageAndKeepsTheOneChosen() throws Exception {
        String[] shown = new String[1];
        // The block writes into a one-element array because a lambda can only capture effectively
        // final locals; the asserts read it after post returns.
        CityMap.post(session, new Object(), new Object(), () -> {
            // what the box and the loading screen it goes back to draw with, as create() loads it
            GameAssets assets = GameAssets.getInstance();
            set(GameApp.class, session.game(), "resourceManager", assets);
            for (String font : new String[] {"rubik-medium", "rubik-regular", "rubik-semibolditalic"}) {
                assets.loadAssetWithParams("fonts/" + font + ".fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f));
            }
            assets.loadAsset("atlas/Common.pack", TextureAtlas.class);
            assets.loadAsset("atlas/UIElements.pack", TextureAtlas.class);
            assets.loadAsset("images/loading_screen_bg.jpg", Texture.class);

            // the profile's OTHER tab (SettingsPanel); its box's "de" tapped
            DropDown box = (DropDown) get(LanguageSelector.class, new LanguageSelector(), "languageBox");
            shown[0] = ((DropDownItem) get(DropDown.class, box, "selectedItem")).getText();
            // fireClick is not public, so it is looked up as a declared method and made accessible
            // before it is invoked.
            Method tap = DropDownItem.class.getDeclaredMethod("fireClick", Object.class);
            tap.setAccessible(true);
            // The cast (Object) null passes one null argument; a bare null would be taken as the
            // whole varargs array.
            tap.invoke(((DropDownMenu) get(DropDown.class, box, "popup")).findItemByText("de"), (Object) null);
        });

        // The box has to show the game's language before the tap.
        assertEquals("en", shown[0]);
        // kept for the next start, which reads it from the preferences
        assertEquals("de", session.game().getLanguage());
        // The chosen language has to reach both the game and the "lang" key of its preferences.
        assertEquals("de", session.game().getPreferences().getString("lang"));
    }

    /** The profile's GAME tab (GameSettingsPage) shows a row for each of its settings, vibration among them. */
    @Test
    public void theGameTabShowsEachOfItsSettingsRows() throws Exception {
        session.onRenderThread(() -> {
            CityMap.useGameAssets(session.game());
            set(GameApp.class, session.game(), "settings", new SettingsManager(preferences()));
            // a platform whose profile is not ready, so the tab has no keep-screen-on row
            SocialSettings profile = (SocialSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {SocialSettings.class}, (proxy, method, args) -> false);
            set(GameApp.class, session.game(), "platformApi", Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {SocialService.class}, (proxy, method, args) -> profile));

            GameSettingsPage page = new GameSettingsPage();
            // The first entry of the page's items is taken as the settings section that holds the
            // rows.
            Object section = ((Array<?>) get(SettingsPage.class, page, "items")).first();
            for (String row : new String[] {"accelerometerRow", "fluctuationRow", "raceStatRow", "vibrationRow"}) {
                // The rows are read from the section's own class, since getDeclaredField does not
                // search superclasses; the row name is the failure message.
                assertTrue(row, ((Actor) get(section.getClass(), section, row)).isDescendantOf(page));
            }
        });
    }

    /**
     * Reads a field, private ones included, declared directly on owner; a renamed field throws
     * NoSuchFieldException.
     */
    private static Object get(Class<?> owner, Object target, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> owner, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void advancedModeKeepsEachEffectAndQualityModeAppliesItsTemplate() {
        SettingsManager settings = new SettingsManager(preferences());
        settings.setGraphicsQuality(0);
        settings.setAdvancedSettings(true);
        settings.setParticles(true);
        settings.setDynamicShadows(true);

        SettingsManager advanced = new SettingsManager(preferences());
        assertTrue(advanced.isParticles());
        assertTrue(advanced.isDynamicShadows());

        // The advanced toggle is turned off on the reloaded manager, so the next manager has to
        // read effects from the quality template again.
        advanced.setAdvancedSettings(false);
        SettingsManager quality = new SettingsManager(preferences());
        // the low template: no particles, no dynamic shadows
        assertFalse(quality.isParticles());
        assertFalse(quality.isDynamicShadows());
    }

    @Test
    public void advancedModeKeepsTheLowTemplatesEffectsOnTheNextStart() {
        SettingsManager settings = new SettingsManager(preferences());
        // GRAPHICS tab: low quality (no floor reflections, no glow), then the advanced toggle
        settings.setGraphicsQuality(0);
        // Advanced mode is turned on right after low quality, so it has to start from the low
        // template's effects.
        settings.setAdvancedSettings(true);

        SettingsManager restarted = new SettingsManager(preferences());
        assertFalse(restarted.getCurrentPreset().isEnabled(RenderFeature.FLOOR_REFLECTION));
        assertFalse(restarted.getCurrentPreset().isEnabled(RenderFeature.GLOW_EFFECT));
    }

    @Test
    public void qualityOutsideTheLevelsIsClampedToTheNearestTemplate() {
        // No preferences file is given; the clamping checks only read back values within this one
        // manager.
        SettingsManager settings = new SettingsManager(null);
        // Levels run from 0 to 2: 7 comes back as 2 and -3 as 0.
        assertEquals(2, clampedQuality(settings, 7));
        assertEquals(0, clampedQuality(settings, -3));
        // an unknown level reads as the medium template
        assertTrue(settings.getPreset(5) == settings.getPreset(1));
    }

    /**
     * Sets the level, then reads it back, so the result is whatever value the setter stored after
     * clamping.
     */
    private static int clampedQuality(SettingsManager settings, int quality) {
        settings.setGraphicsQuality(quality);
        return settings.getGraphicsQuality();
    }
}
