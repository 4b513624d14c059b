/*
 * Shows on/off rows for gameplay options read from the app's SettingsManager; each row writes its
 * change straight back through a setter. The keep-screen-on row is created only if the platform
 * profile reports ready during construction. That result is stored, so update touches the row only
 * when it exists. update re-reads every flag from the manager and puts the rows back in line with
 * the stored values.
 */
package app.ui.profile.settings.game;

import app.GameApp;
import app.GameAssets;
import app.SettingsManager;
import app.ui.profile.settings.SettingsSection;
import app.profile.dialog.ToggleSetting;

class GameSettingsSection extends SettingsSection {

    /**
     * Captured once, so later changes in the platform profile neither add nor remove the row.
     */
    private final boolean keepScreenOnAvailable;

    private final ToggleSetting accelerometerRow;
    private final ToggleSetting fluctuationRow;
    private final ToggleSetting raceStatRow;
    private final ToggleSetting vibrationRow;
    /**
     * Not final, because it stays null when keepScreenOnAvailable is false.
     */
    private ToggleSetting keepScreenOnRow;

    public GameSettingsSection() {
        super("");

        GameAssets assets = GameAssets.getInstance();
        SettingsManager settingsManager = GameApp.getInstance().getSettings();
        keepScreenOnAvailable = GameApp.getInstance().getPlatformApi().getProfile().isReady();

        accelerometerRow = new ToggleSetting(assets.getString("L_PROFILE_MENU_ACCELEROMETER"), settingsManager.isAccelerometer());
        fluctuationRow = new ToggleSetting(assets.getString("L_PROFILE_MENU_FLUCTUATION"), settingsManager.isCameraFluctuation());
        raceStatRow = new ToggleSetting(assets.getString("L_PROFILE_MENU_RACE_STAT"), settingsManager.isRaceStat());
        vibrationRow = new ToggleSetting(assets.getString("L_PROFILE_MENU_VIBRATION"), settingsManager.isVibration());


        // Settings section listeners
        accelerometerRow.setListener(settingsManager::setAccelerometer);
        // Method references pass each new toggle value to the matching manager setter.
        fluctuationRow.setListener(settingsManager::setCameraFluctuation);
        raceStatRow.setListener(settingsManager::setRaceStat);
        vibrationRow.setListener(settingsManager::setVibration);

        addContent(accelerometerRow).row();
        addContent(fluctuationRow).row();
        addContent(raceStatRow).row();
        addContent(vibrationRow).row();

        if (keepScreenOnAvailable) {
            keepScreenOnRow = new ToggleSetting(assets.getString("L_PROFILE_MENU_KEEP_SCREEN_ON"), settingsManager.isKeepScreenOn());
            keepScreenOnRow.setListener(settingsManager::setKeepScreenOn);
            addContent(keepScreenOnRow).row();
        }
    }

    @Override
    public void update() {
        SettingsManager settingsManager = GameApp.getInstance().getSettings();

        accelerometerRow.setToggled(settingsManager.isAccelerometer());
        fluctuationRow.setToggled(settingsManager.isCameraFluctuation());
        raceStatRow.setToggled(settingsManager.isRaceStat());
        vibrationRow.setToggled(settingsManager.isVibration());

        // This is the same flag the constructor checked, so keepScreenOnRow is never null here.
        if (keepScreenOnAvailable) {
            keepScreenOnRow.setToggled(settingsManager.isKeepScreenOn());
        }
    }
}
