/*
 * Switches between a simple mode, which shows one overall quality dropdown, and an advanced mode,
 * which shows the individual effect settings; the stored advanced-settings flag picks the mode.
 * Both the toggle's listener and the constructor go through applyAdvancedVisibility. That method
 * stores the flag, expands one collapsible wrapper and collapses the other, with matching fades.
 * The same EffectsSettingsPanel instance is given to the quality dropdown, so a quality change can
 * refresh the effect controls.
 */
package ui.settings.profile.widgets;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import app.GameApp;
import app.GameAssets;
import app.SettingsManager;
import app.ui.profile.settings.SettingsSection;
import app.profile.dialog.ToggleSetting;
import app.ui.widgets2.CollapsibleGroup;

public class AdvancedSettingsPanel extends SettingsSection {
    private final ToggleSetting advancedToggle;
    private final EffectsSettingsPanel effectsPanel;
    private final CollapsibleGroup<VerticalGroup> effectsWrapper;
    private final CollapsibleGroup<VerticalGroup> qualityWrapper;
    /**
     * Kept so its bottom padding can change with the mode.
     */
    private final Cell<CollapsibleGroup<VerticalGroup>> qualityCell;

    public AdvancedSettingsPanel() {
        super("");

        GameAssets assets = GameAssets.getInstance();
        SettingsManager settings = GameApp.getInstance().getSettings();

        advancedToggle = new ToggleSetting(assets.getString("L_PROFILE_MENU_ADVANCED_SETTINGS"),settings.isAdvancedSettings());
        effectsPanel = new EffectsSettingsPanel();
        advancedToggle.setListener(this::applyAdvancedVisibility);

        // Quality panel
        GeneralQualitySetting generalQuality = new GeneralQualitySetting(effectsPanel);
        VerticalGroup qualityGroup = new VerticalGroup();
        qualityGroup.addActor(generalQuality);
        qualityGroup.grow();

        // Effects Panel
        effectsWrapper = new CollapsibleGroup<>(effectsPanel);

        // Quality Panel
        qualityWrapper = new CollapsibleGroup<>(qualityGroup);

        // Populate content
        qualityCell = addContent(qualityWrapper);
        // Quality sits above the advanced toggle and effects below it, so the toggle stays between
        // whichever wrapper is open and the one that is closed.
        qualityCell.row();
        addContent(advancedToggle).row();
        addContent(effectsWrapper).row();

        // Runs once at build time so the wrappers start in the state the stored flag demands, not
        // in their default state.
        applyAdvancedVisibility(settings.isAdvancedSettings());
    }

    private void applyAdvancedVisibility(boolean toggled) {
        SettingsManager settings = GameApp.getInstance().getSettings();
        settings.setAdvancedSettings(toggled);
        float duration = effectsWrapper.getDuration();

        if (toggled) {
            effectsWrapper.expand();
            effectsWrapper.addAction(Actions.fadeIn(duration));

            qualityWrapper.collapse();
            qualityWrapper.addAction(Actions.fadeOut(duration));

            // In advanced mode the collapsed quality cell gets no bottom padding, so no gap is
            // left above the toggle; simple mode restores 12.
            qualityCell.padBottom(0);

            // Entering advanced mode re-reads the toggle and every effect control from the
            // settings, so they show the values the current quality preset left behind.
            update();
        } else {
            qualityWrapper.expand();
            qualityWrapper.addAction(Actions.fadeIn(duration));

            effectsWrapper.collapse();
            effectsWrapper.addAction(Actions.fadeOut(duration));

            qualityCell.padBottom(12);

            // Runs after setAdvancedSettings(false), so the flag is already off when the preset is
            // applied.
            settings.applyGraphicsPreset();
        }
    }

    @Override
    public void update() {
        SettingsManager settings = GameApp.getInstance().getSettings();
        advancedToggle.setToggled(settings.isAdvancedSettings());
        effectsPanel.update();
    }
}
