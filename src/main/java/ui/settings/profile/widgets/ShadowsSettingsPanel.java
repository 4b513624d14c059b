/*
 * One collapsible level of shadow controls, in which the dynamic-shadows toggle shows or hides the
 * shadow quality dropdown. applyShadows is used by the listener, the constructor and update(). It
 * caches the flag, fades the wrapper in or out, animates this panel's spacing and writes the flag
 * to the settings. update() replays it only when the stored flag differs from the cache, then
 * syncs the toggle and the dropdown.
 */
package ui.settings.profile.widgets;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import app.GameApp;
import app.GameAssets;
import app.SettingsManager;
import app.profile.dialog.ToggleSetting;
import app.ui.widgets2.CollapsibleGroup;

public class ShadowsSettingsPanel extends VerticalGroup {
    private final ToggleSetting shadowsToggle;
    private final ShadowQualitySetting shadowQuality;
    private final CollapsibleGroup<VerticalGroup> shadowQualityWrapper;
    /**
     * Last applied value, which update() compares against the settings to detect changes made
     * elsewhere.
     */
    private boolean shadowsEnabled;

    public ShadowsSettingsPanel() {
        GameAssets assets = GameAssets.getInstance();
        SettingsManager settings = GameApp.getInstance().getSettings();

        shadowsToggle = new ToggleSetting(
            assets.getString("L_DYNAMIC_SHADOWS"),
            settings.isDynamicShadows()
        );

        shadowQuality = new ShadowQualitySetting();

        VerticalGroup shadowQualityContainer = new VerticalGroup();
        shadowQualityContainer.addActor(shadowQuality);
        shadowQualityContainer.grow();
        shadowQualityContainer.space(12f);
        shadowQualityWrapper = new CollapsibleGroup<>(shadowQualityContainer);

        // Attached after the wrapper exists, since applyShadows uses it.
        shadowsToggle.setListener(this::applyShadows);

        grow();
        addActor(shadowsToggle);
        addActor(shadowQualityWrapper);

        // Brings the wrapper and spacing in line with the stored flag at build time, and writes
        // that same flag back.
        applyShadows(settings.isDynamicShadows());
    }

    private void applyShadows(boolean enabled) {
        shadowsEnabled = enabled;
        float duration = shadowQualityWrapper.getDuration();
        SpacingAnimation spacingAnimation;
        if (enabled) {
            shadowQualityWrapper.expand();
            shadowQualityWrapper.addAction(Actions.fadeIn(duration));
            // Opening animates spacing from 0 to 12 over the fade duration; closing goes from 12
            // to 0, so a hidden dropdown leaves no gap under the toggle.
            spacingAnimation = new SpacingAnimation(0, 12, duration);
        } else {
            shadowQualityWrapper.collapse();
            shadowQualityWrapper.addAction(Actions.fadeOut(duration));
            spacingAnimation = new SpacingAnimation(12, 0, duration);
        }

        addAction(spacingAnimation);

        GameApp.getInstance().getSettings().setDynamicShadows(enabled);
    }

    public void update() {
        SettingsManager settings = GameApp.getInstance().getSettings();
        // Visibility is re-applied before syncing the toggle, but only if the flag has changed
        // elsewhere.
        if (settings.isDynamicShadows() != shadowsEnabled) {
            applyShadows(settings.isDynamicShadows());
        }
        shadowsToggle.setToggled(settings.isDynamicShadows());
        // The dropdown is refreshed even while collapsed, so it shows the right value when it
        // opens.
        shadowQuality.update();
    }
}
