package app;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;

import render.world.viewer.RenderFeature;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C9: settings, kept in the local preferences and read back on the next start. */
public class SettingsManagerTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** The preferences file GameApp.create() hands to the SettingsManager, as a new start reads it. */
    private Preferences preferences() {
        return new HeadlessPreferences(new HeadlessFileHandle(new File(folder.getRoot(), "SRGame"), Files.FileType.Absolute));
    }

    @Test
    public void chosenSettingsAreRestoredOnTheNextStart() {
        SettingsManager settings = new SettingsManager(preferences());
        // as GeneralQualitySetting (GRAPHICS tab) and GameSettingsSection (GAME tab) set them
        settings.setGraphicsQuality(2);
        settings.setVibration(true);

        SettingsManager restarted = new SettingsManager(preferences());

        assertEquals(2, restarted.getGraphicsQuality());
        assertTrue(restarted.getCurrentPreset().isEnabled(RenderFeature.FLOOR_REFLECTION));
        assertTrue(restarted.isMotionBlur());
        assertTrue(restarted.isVibration());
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

        advanced.setAdvancedSettings(false);
        SettingsManager quality = new SettingsManager(preferences());
        // the low template: no particles, no dynamic shadows
        assertFalse(quality.isParticles());
        assertFalse(quality.isDynamicShadows());
    }

    @Test
    public void qualityOutsideTheLevelsIsClampedToTheNearestTemplate() {
        SettingsManager settings = new SettingsManager(null);
        assertEquals(2, clampedQuality(settings, 7));
        assertEquals(0, clampedQuality(settings, -3));
        // an unknown level reads as the medium template
        assertTrue(settings.getPreset(5) == settings.getPreset(1));
    }

    private static int clampedQuality(SettingsManager settings, int quality) {
        settings.setGraphicsQuality(quality);
        return settings.getGraphicsQuality();
    }
}
