/*
 * Game settings page holding a single section of gameplay toggles.
 */
package app.ui.profile.settings.game;

import app.ui.profile.settings.SettingsPage;

public class GameSettingsPage extends SettingsPage {

    public GameSettingsPage() {
        addItem(new GameSettingsSection());
    }
}
