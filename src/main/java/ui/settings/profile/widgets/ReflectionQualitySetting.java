/*
 * Dropdown for reflection quality. update() selects the label that matches the stored reflection
 * resolution. A change turns the selected index into a resolution value through
 * ShadowQuality.fromIndex and stores it. The constructor calls update() so the first label shown
 * matches the settings.
 */
package ui.settings.profile.widgets;

import com.badlogic.gdx.math.MathUtils;

import app.GameApp;
import app.GameAssets;
import graphics.settings.Quality;
import graphics.settings.ShadowQuality;

public class ReflectionQualitySetting extends QualitySettingBase {
    public ReflectionQualitySetting() {
        setMessage(GameAssets.getInstance().getString("L_PROFILE_MENU_REFLECTION_QUALITY"));
        update();
    }

    private void applyReflectionQuality(int i) {
        int clamped = MathUtils.clamp(i, 0, qualityLabels.size);
        GameApp.getInstance().getSettings().setReflectionResolution(ShadowQuality.fromIndex(clamped));
    }

    @Override
    protected void bindSelection() {
        selector.setChangeListener(this::applyReflectionQuality);
    }

    public void update() {
        int reflectionResolution = GameApp.getInstance().getSettings().getReflectionResolution();
        selector.selectByText(qualityLabels.get(Quality.fromLevel(reflectionResolution)));
    }
}
