/*
 * Builds the profile settings page in a fixed order: the resolution header, then the display
 * section only where the platform supports full screen, then the advanced section.
 */
package ui.settings.profile;

import app.GameApp;
import app.ui.profile.settings.SettingsPage;
import ui.settings.profile.widgets.AdvancedSettingsPanel;

public class ProfileSettingsPanel extends SettingsPage {
    public ProfileSettingsPanel() {
        addItem(new HeaderPanel());

        if (GameApp.getInstance().getPlatformApi().isFullScreenSupported()) {
            addItem(new DisplaySettingsPanel());
        }

        addItem(new AdvancedSettingsPanel());
    }
}
