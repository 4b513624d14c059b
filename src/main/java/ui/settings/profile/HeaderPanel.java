/*
 * Places a single resolution dropdown, stretched horizontally, in a settings section; update() is
 * empty, so the dropdown is never re-synced after construction.
 */
package ui.settings.profile;

import app.ui.profile.settings.SettingsSection;
import ui.settings.profile.widgets.ResolutionSetting;

public class HeaderPanel extends SettingsSection {
    public HeaderPanel() {
        super("");

        ResolutionSetting resolutionSetting = new ResolutionSetting();

        addContent(resolutionSetting).growX();
    }

    @Override
    public void update() {

    }
}
