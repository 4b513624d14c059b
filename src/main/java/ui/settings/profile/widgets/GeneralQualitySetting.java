/*
 * Drives the overall graphics quality from a dropdown. The stored level picks the initial label.
 * Each change stores the selected index as the new quality level and then refreshes the effects
 * panel, so its detailed controls show what that level set.
 */
package ui.settings.profile.widgets;

import com.badlogic.gdx.math.MathUtils;

import app.GameApp;
import app.GameAssets;
import graphics.settings.Quality;

public class GeneralQualitySetting extends QualitySettingBase {
    private final EffectsSettingsPanel effectsPanel;

    public GeneralQualitySetting(EffectsSettingsPanel effectsPanel) {
        // Assigned after the base constructor has already bound the listener; this is fine because
        // applyQuality only reads the field when a selection changes.
        this.effectsPanel = effectsPanel;
        setMessage(GameAssets.getInstance().getString("L_PROFILE_MENU_QUALITY"));
        int graphicsQuality = GameApp.getInstance().getSettings().getGraphicsQuality();
        selector.selectByText(qualityLabels.get(Quality.fromLevel(graphicsQuality)));
    }

    private void applyQuality(int index) {
        int clamped = MathUtils.clamp(index, 0, qualityLabels.size);
        GameApp.getInstance().getSettings().setGraphicsQuality(clamped);
        effectsPanel.update();
    }

    @Override
    protected void bindSelection() {
        selector.setChangeListener(this::applyQuality);
    }
}
