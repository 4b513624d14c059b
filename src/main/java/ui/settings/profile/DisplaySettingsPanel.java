/*
 * Shows one full-screen toggle whose state comes from the settings' full-screen flag. Flipping it
 * calls the app's applyFullscreen, and update() re-reads the flag so the toggle follows changes
 * made elsewhere.
 */
package ui.settings.profile;

import app.GameApp;
import app.GameAssets;
import app.SettingsManager;
import app.ui.profile.settings.SettingsSection;
import app.profile.dialog.ToggleSetting;

public class DisplaySettingsPanel extends SettingsSection {
    private final ToggleSetting fullScreenToggle;

    public DisplaySettingsPanel() {
        super("");

        GameAssets assets = GameAssets.getInstance();
        SettingsManager settings = GameApp.getInstance().getSettings();

        // The initial state is read from the full-screen flag; update() syncs it with the full-screen flag
        fullScreenToggle = new ToggleSetting(assets.getString("L_FULL_SCREEN"), settings.isFullScreen());

        // The toggle itself writes nothing to the settings, so any state change is left to
        // applyFullscreen.
        fullScreenToggle.setListener(GameApp.getInstance()::applyFullscreen);

        addContent(fullScreenToggle).row();
    }

    @Override
    public void update() {
        SettingsManager settings = GameApp.getInstance().getSettings();
        fullScreenToggle.setToggled(settings.isFullScreen());
    }
}
