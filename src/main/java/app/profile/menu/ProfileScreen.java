package app.profile.menu;

import app.ui.profile.settings.SettingsPage;

/**
 * Tab menu for settings and profile.
 */
public class ProfileScreen extends SettingsPage {

    public ProfileScreen() {
        addItem(new SettingsPanel());
        // The account panel comes second, 70 units below the settings panel.
        addItem(new ProfileAccountPanel()).padTop(70);
    }
}
