/*
 * Audio settings page with a single sound and music section; its own update override has an empty
 * body.
 */
package app.ui.profile.settings.audio;

import app.ui.profile.settings.SettingsPage;

public class AudioSettingsPage extends SettingsPage {
    public AudioSettingsPage() {
        addItem(new SoundSettingsSection());
    }

    @Override
    public void update() {
    }
}
