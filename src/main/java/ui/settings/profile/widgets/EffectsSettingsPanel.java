/*
 * Stacks the detailed effect controls: the reflections and shadows sub-panels, plus particle, FXAA
 * and blur toggles that each write straight to the shared settings through a method reference.
 * update() re-reads the three flags and then asks both sub-panels to resync. Preset changes from
 * the quality dropdown or a mode switch reach these controls this way.
 */
package ui.settings.profile.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import app.GameApp;
import app.GameAssets;
import app.SettingsManager;
import app.profile.dialog.ToggleSetting;

public class EffectsSettingsPanel extends VerticalGroup {
    private final ReflectionsSettingsPanel reflectionsPanel;
    private final ToggleSetting particlesToggle;
    private final ShadowsSettingsPanel shadowsPanel;
    private final ToggleSetting fxaaToggle;
    private final ToggleSetting blurToggle;

    public EffectsSettingsPanel() {
        GameAssets assets = GameAssets.getInstance();
        SettingsManager settings = GameApp.getInstance().getSettings();

        reflectionsPanel = new ReflectionsSettingsPanel();
        particlesToggle = new ToggleSetting(assets.getString("L_PARTICLES"), settings.isParticles());
        particlesToggle.setListener(settings::setParticles);
        particlesToggle.setToggled(settings.isParticles());
        shadowsPanel = new ShadowsSettingsPanel();
        fxaaToggle = new ToggleSetting(assets.getString("L_FXAA_EFFECT"), settings.isFxaa());
        fxaaToggle.setListener(settings::setFxaaEffect);
        fxaaToggle.setToggled(settings.isFxaa());
        blurToggle = new ToggleSetting(assets.getString("L_PROFILE_MENU_BLUR_EFFECT"), settings.isMotionBlur());
        blurToggle.setListener(settings::setBlurEffect);
        blurToggle.setToggled(settings.isMotionBlur());

        addActor(reflectionsPanel);
        addActor(particlesToggle);
        addActor(shadowsPanel);
        addActor(fxaaToggle);
        addActor(blurToggle);

        // Children fill the available space, with 12 units of spacing between them.
        grow();
        space(12);
    }

    /**
     * Must be called whenever the settings change outside these controls, because the toggles do
     * not observe the settings themselves.
     */
    public void update() {
        SettingsManager settings = GameApp.getInstance().getSettings();
        particlesToggle.setToggled(settings.isParticles());
        fxaaToggle.setToggled(settings.isFxaa());
        blurToggle.setToggled(settings.isMotionBlur());

        reflectionsPanel.update();
        shadowsPanel.update();
    }
}
