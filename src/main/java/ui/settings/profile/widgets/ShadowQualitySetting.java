/*
 * Dropdown for dynamic shadow quality. update() converts the stored shadow quality with
 * Quality.fromLevel and selects that label. A change stores the selected index as the new dynamic
 * shadow quality. The constructor calls update() for the initial selection.
 */
package ui.settings.profile.widgets;

import com.badlogic.gdx.math.MathUtils;

import app.GameApp;
import app.GameAssets;
import graphics.settings.Quality;

public class ShadowQualitySetting extends QualitySettingBase {
    public ShadowQualitySetting() {
        setMessage(GameAssets.getInstance().getString("L_PROFILE_MENU_QUALITY_OF_DYNAMIC_SHADOW"));
        update();
    }

    private void applyShadowQuality(int index) {
        int clamped = MathUtils.clamp(index, 0, qualityLabels.size);
        GameApp.getInstance().getSettings().setDynamicShadowsQuality(clamped);
    }

    @Override
    protected void bindSelection() {
        selector.setChangeListener(this::applyShadowQuality);
    }

    public void update() {
        int index = GameApp.getInstance().getSettings().getShadowQuality();
        selector.selectByText(qualityLabels.get(Quality.fromLevel(index)));
    }
}
