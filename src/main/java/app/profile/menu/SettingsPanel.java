/*
 * Settings section that holds the language selector and the FPS toggle. update resyncs the toggle
 * from the settings manager.
 */
package app.profile.menu;

import app.GameAssets;
import app.GameApp;
import app.SettingsManager;
import app.profile.dialog.ToggleSetting;
import app.ui.profile.settings.SettingsSection;

/**
 * Available settings of game app.
 */
public class SettingsPanel extends SettingsSection {

    private final ToggleSetting fpsToggle;

    {
        // This instance initializer runs before the constructor body, so fpsToggle already exists
        // when the listener is attached below.
        GameAssets assets = GameAssets.getInstance();
        SettingsManager settings = GameApp.getInstance().getSettings();

        fpsToggle = new ToggleSetting(assets.getString("L_PROFILE_MENU_FPS"), settings.isShowUserFps());
    }

    public SettingsPanel() {
        super("");
        fpsToggle.setListener(GameApp.getInstance()::setAudioActive);
        addContent(new LanguageSelector()).growX();
        addContent(fpsToggle);
    }

    @Override
    public void update() {
        SettingsManager settings = GameApp.getInstance().getSettings();
        // setToggled does not call the listener set in the constructor, so resyncing the toggle
        // triggers no callback.
        fpsToggle.setToggled(settings.isShowUserFps());
    }
}
