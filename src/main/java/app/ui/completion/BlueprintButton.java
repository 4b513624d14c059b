/*
 * Builds the claim button shown once every task of a list is done, and switches its centred
 * caption with the button state. create() builds it through ButtonFactory with FACTORY as the
 * converter, so the factory's style lands on a BlueprintButton. It then sets the first caption, a
 * disabled nine-patch and a disabled tint. setDisabled(true) shows the L_STOCKMARKET_OBTAINED
 * caption and setDisabled(false) the L_BLUEPRINT_OBTAIN one. Each label is built on first use and
 * then kept.
 */
package app.ui.completion;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.function.Converter;
import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;

/**
 * Claim button of the completed task list reward.
 */
public class BlueprintButton extends BaseButton {
    /**
     * The labels are cached per instance, so each BlueprintButton owns its two actors. A
     * scene2d actor has only one parent at a time.
     */
    private AutoSizeLabel activeLabel;
    private AutoSizeLabel disabledLabel;

    /**
     * Passed to ButtonFactory through withFactory so that buildButton creates a BlueprintButton;
     * the cast in create() relies on this.
     */
    public static final StyleFactory FACTORY = new StyleFactory();

    /**
     * Builds the caption shown while disabled on the first call, at base size 34 in a palette
     * colour; later calls return that same actor.
     */
    private AutoSizeLabel activeLabelText() {
        if (activeLabel != null) {
            return activeLabel;
        }

        activeLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_STOCKMARKET_OBTAINED"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor002,
                34f
        );

        activeLabel.setAlignment(Align.center);
        return activeLabel;
    }

    private AutoSizeLabel disabledLabelText() {
        if (disabledLabel != null) {
            return disabledLabel;
        }

        disabledLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_BLUEPRINT_OBTAIN"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor140,
                34f
        );

        disabledLabel.setAlignment(Align.center);
        return disabledLabel;
    }

    /**
     * The button starts with the L_BLUEPRINT_OBTAIN caption, the same one that setDisabled(false)
     * shows.
     */
    public static BlueprintButton create() {
        ButtonFactory.ButtonOptions opts = new ButtonFactory.ButtonOptions(ButtonFactory.ButtonVariant.YELLOW)
                .withFactory(FACTORY);

        BlueprintButton widget = (BlueprintButton) ButtonFactory.buildButton(opts);
        widget.setContent(widget.disabledLabelText());

        // The disabled background and tint are set after buildButton, so they go on top of the
        // YELLOW variant's style.
        NinePatchDrawable disabled = new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("empty_action_button_up"));

        widget.getStyle().disabled = disabled;
        widget.applyFeature(new ColorStateStyle().setDisabledColor(Color.valueOf("e2e2e480")));
        return widget;
    }

    @Override
    public void setDisabled(boolean value) {
        // The base state changes first, then the caption: a disabled button gets the obtained
        // caption and an enabled one gets the obtain caption.
        super.setDisabled(value);

        if (value) {
            setContent(activeLabelText());
        } else {
            setContent(disabledLabelText());
        }
    }

    /**
     * Private, so instances come only from StyleFactory through create().
     */
    private BlueprintButton() {}

    /**
     * The preferred size is fixed at 420 by 100, however long the caption is.
     */
    @Override
    public float getPrefHeight() {
        return 100f;
    }

    @Override
    public float getPrefWidth() {
        return 420f;
    }

    private static class StyleFactory implements Converter<BlueprintButton, SoundButton.SoundButtonStyle> {
        @Override
        public BlueprintButton convert(SoundButton.SoundButtonStyle from) {
            BlueprintButton button = new BlueprintButton();
            button.setStyle(from);
            return button;
        }
    }
}
