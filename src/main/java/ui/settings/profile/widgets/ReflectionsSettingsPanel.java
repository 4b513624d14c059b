/*
 * Two-level collapsible reflection controls. The main toggle shows or hides a group holding the
 * dynamic-reflections toggle, and inside that group a quality dropdown that the dynamic toggle
 * shows or hides. Each apply method caches its flag, writes it to the settings, opens or closes
 * its wrapper with a fade, and animates the spacing of the group that holds that wrapper. update()
 * replays only the levels whose stored flag differs from the cache, then syncs both toggles and
 * the dropdown.
 */
package ui.settings.profile.widgets;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import app.GameApp;
import app.GameAssets;
import app.SettingsManager;
import app.profile.dialog.ToggleSetting;
import app.ui.widgets2.CollapsibleGroup;

public class ReflectionsSettingsPanel extends VerticalGroup {
    /**
     * Inner group: applyDynamicReflections animates this group's spacing, while applyReflections
     * animates the panel's own spacing.
     */
    private final VerticalGroup reflectionsGroup = new VerticalGroup();
    private final ToggleSetting reflectionsToggle;
    private final ToggleSetting dynamicReflectionsToggle;
    private final ReflectionQualitySetting reflectionQuality;
    private final CollapsibleGroup<VerticalGroup> qualityWrapper;
    private final CollapsibleGroup<VerticalGroup> reflectionsWrapper;
    /**
     * Last applied values, which update() compares against the settings to spot changes made
     * elsewhere.
     */
    private boolean reflectionsEnabled;
    private boolean dynamicEnabled;

    public ReflectionsSettingsPanel() {
        GameAssets assets = GameAssets.getInstance();
        SettingsManager settings = GameApp.getInstance().getSettings();

        reflectionsToggle = new ToggleSetting(
            assets.getString("L_REFLECTIONS"),
            settings.isReflections()
        );

        dynamicReflectionsToggle = new ToggleSetting(
            assets.getString("L_DYNAMIC_REFLECTIONS"),
            settings.isDynamicReflections()
        );

        dynamicReflectionsToggle.setListener(this::applyDynamicReflections);
        dynamicReflectionsToggle.setToggled(settings.isDynamicReflections());
        reflectionQuality = new ReflectionQualitySetting();

        // Quality
        VerticalGroup reflectionsContainer = new VerticalGroup();
        reflectionsContainer.addActor(reflectionQuality);
        reflectionsContainer.grow();
        reflectionsContainer.space(12f);
        qualityWrapper = new CollapsibleGroup<>(reflectionsContainer);

        // Dynamic reflections
        reflectionsGroup.addActor(dynamicReflectionsToggle);
        reflectionsGroup.addActor(qualityWrapper);
        reflectionsGroup.grow();
        reflectionsGroup.space(12f);

        reflectionsWrapper = new CollapsibleGroup<>(reflectionsGroup);

        // Attached only after both wrappers exist, since applyReflections uses reflectionsWrapper.
        reflectionsToggle.setListener(this::applyReflections);

        grow();
        addActor(reflectionsToggle);
        addActor(reflectionsWrapper);

        // Outer level first, then inner, so both wrappers and spacings match the stored flags at
        // build time; each call also writes the same values back to the settings.
        applyReflections(settings.isReflections());
        applyDynamicReflections(settings.isDynamicReflections());
    }

    private void applyDynamicReflections(boolean toggled) {
        dynamicEnabled = toggled;
        float duration = qualityWrapper.getDuration();
        SpacingAnimation action;
        if (toggled) {
            qualityWrapper.expand();
            qualityWrapper.addAction(Actions.fadeIn(duration));
            // Spacing grows from 0 to 12 over the fade, so the gap opens along with the wrapper;
            // the collapse branch runs it in reverse.
            action = new SpacingAnimation(0, 12, duration);
        } else {
            qualityWrapper.collapse();
            qualityWrapper.addAction(Actions.fadeOut(duration));
            action = new SpacingAnimation(12, 0, duration);
        }

        // Goes on reflectionsGroup, the direct parent of qualityWrapper, and must go on a
        // VerticalGroup because SpacingAnimation casts its actor to one.
        reflectionsGroup.addAction(action);

        GameApp.getInstance().getSettings().setDynamicReflections(toggled);
    }

    private void applyReflections(boolean toggled) {
        reflectionsEnabled = toggled;
        float duration = reflectionsWrapper.getDuration();
        SpacingAnimation action;
        if (toggled) {
            reflectionsWrapper.expand();
            reflectionsWrapper.addAction(Actions.fadeIn(duration));
            action = new SpacingAnimation(0, 12, duration);
        } else {
            reflectionsWrapper.collapse();
            reflectionsWrapper.addAction(Actions.fadeOut(duration));
            action = new SpacingAnimation(12, 0, duration);
        }

        // Goes on this panel, which is the parent of reflectionsWrapper.
        addAction(action);
        GameApp.getInstance().getSettings().setReflections(toggled);
    }

    public void update() {
        SettingsManager settings = GameApp.getInstance().getSettings();
        // Each level is re-applied, outer first, only if its flag has changed elsewhere, so nested
        // visibility matches the stored flags.
        if (settings.isReflections() != reflectionsEnabled) {
            applyReflections(settings.isReflections());
        }
        if (settings.isDynamicReflections() != dynamicEnabled) {
            applyDynamicReflections(settings.isDynamicReflections());
        }
        reflectionsToggle.setToggled(settings.isReflections());
        dynamicReflectionsToggle.setToggled(settings.isDynamicReflections());
        // The dropdown is refreshed even while collapsed, so it is already correct when its
        // wrapper opens.
        reflectionQuality.update();
    }
}
