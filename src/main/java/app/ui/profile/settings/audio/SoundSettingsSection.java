/*
 * Connects two volume rows, sound and music, to the app's volume levels and on/off flags. update
 * copies the app's current values into the rows. The listeners write user changes back to the app,
 * and a toggle flips the app flag and then redraws its row from the new value.
 */
package app.ui.profile.settings.audio;

import app.GameApp;
import app.GameAssets;
import app.ui.profile.settings.SettingsSection;
import app.ui.profile.settings.audio.widget.VolumeSetting;

class SoundSettingsSection extends SettingsSection {

    private final VolumeSetting soundRow;
    private final VolumeSetting musicRow;

    public SoundSettingsSection() {
        super("");

        GameAssets assets = GameAssets.getInstance();
        defaults().top();

        soundRow = new VolumeSetting(assets.getString("L_PROFILE_MENU_SOUND"));
        musicRow = new VolumeSetting(assets.getString("L_PROFILE_MENU_MUSIC"));
        addContent(soundRow);
        addContent(musicRow);

        // The rows are filled before bindSettings, so no row has a listener yet and these initial
        // setValue and setChecked calls cannot reach the app.
        update();
        bindSettings(GameApp.getInstance());
    }

    private void bindSettings(GameApp app) {
        soundRow.setListener(new VolumeSetting.VolumeListener() {
            @Override
            public void onValueChanged(float value) {
                app.setSoundVolume(value);
            }

            @Override
            public void onToggled() {
                // The flip reads the app's flag rather than the row's state, so it always inverts
                // the stored setting; it then mirrors the result onto the row.
                boolean newValue = !app.isSoundEnabled();
                app.setSoundEnabled(newValue);
                soundRow.setChecked(newValue);
            }
        });

        musicRow.setListener(new VolumeSetting.VolumeListener() {
            @Override
            public void onValueChanged(float value) {
                app.setMusicVolume(value);
            }

            @Override
            public void onToggled() {
                boolean newValue = !app.isMusicEnabled();
                app.setMusicEnabled(newValue);
                musicRow.setChecked(newValue);
            }
        });
    }

    @Override
    public void update() {
        GameApp app = GameApp.getInstance();
        soundRow.setValue(app.getSoundVolume()).setChecked(app.isSoundEnabled());
        musicRow.setValue(app.getMusicVolume()).setChecked(app.isMusicEnabled());
    }
}
