/*
 * A single row of text buttons over a background image that fills the table, reporting the index
 * of a clicked button to a SelectionListener. setOptions rebuilds the row: it discards the old
 * buttons, then for each string creates an OptionButton from the shared button style and tags it
 * with its array position. It registers the shared click handler on each button and adds the
 * button to both the table and a ButtonGroup, so only one option is checked at a time. Clicks go
 * through onButtonSelected, which forwards the index if a listener is set. The group's height
 * comes from its style, not its content.
 */
package app.ui.option;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;

public class OptionGroup extends Table {
    /**
     * One method reference, created once per group and registered on every button.
     */
    private ClickEventListener handler = this::onButtonSelected;
    private Array<OptionButton> buttons;
    private ButtonGroup group;
    private SafeImage backgroundImage;
    private OptionGroupStyle config;
    private SelectionListener listener;

    public OptionGroup (OptionGroupStyle config) {
        this.buttons = new Array<>();
        this.group = new ButtonGroup();
        this.config = config;
        backgroundImage = new SafeImage(config.background);
        // Added as a plain child rather than a table cell, so it covers the whole table and is
        // drawn under the buttons added after it.
        backgroundImage.setFillParent(true);
        addActor(backgroundImage);
        // Set before any cell exists, so every cell that setOptions adds picks up this spacing and
        // size.
        defaults().space(config.space).width(config.width).height(config.height);
    }

    /**
     * Detaches each button from the table and clears its events, then empties both the list and
     * the ButtonGroup. This way, repeated setOptions calls replace the row instead of appending to
     * it.
     */
    private void clearButtons () {
        for (OptionButton button : buttons) {
            button.remove();
            button.clearEvents();
        }
        buttons.clear();
        group.clear();
    }

    /**
     * Builds new drawables and colors on each call: 332 wide, 80 high, no spacing. Up and disabled
     * use one palette color and down and checked another, with the same color passed as both ends
     * of each gradient.
     */
    public static OptionGroup createDefault () {
        GameAssets assets = GameAssets.getInstance();
        OptionGroupStyle config = new OptionGroupStyle();
        config.height = 80;
        config.space = 0f;
        config.width = 332f;
        config.background = ShaderDrawable.createGradientRect(ColorPalette.paletteColor117, ColorPalette.paletteColor117, 0f, 18f, 0f, 18f);
        config.buttonStyle = new OptionButton.OptionButtonStyle();

        config.buttonStyle.padding = 25f;
        config.buttonStyle.font = assets.getRubikSemiboldItalicFont();
        config.buttonStyle.up = ShaderDrawable.createGradientRect(ColorPalette.paletteColor117, ColorPalette.paletteColor117, 0f, 18f, 0f, 18f);
        config.buttonStyle.down = ShaderDrawable.createGradientRect(ColorPalette.paletteColor007, ColorPalette.paletteColor007, 0f, 18f, 0f, 18f);
        config.buttonStyle.disabled = ShaderDrawable.createGradientRect(ColorPalette.paletteColor117, ColorPalette.paletteColor117, 0f, 18f, 0f, 18f);

        config.buttonStyle.checked = ShaderDrawable.createGradientRect(ColorPalette.paletteColor007, ColorPalette.paletteColor007, 0f, 18f, 0f, 18f);
        config.buttonStyle.fontColor = ColorPalette.paletteColor009;
        // Checked and pressed text share one color, matching their shared background color.
        config.buttonStyle.checkedFontColor = config.buttonStyle.downFontColor = ColorPalette.paletteColor041;
        config.buttonStyle.overFontColor = ColorPalette.paletteColor009;

        return new OptionGroup(config);
    }

    /**
     * Anything other than an OptionButton is ignored, and with no listener the click is dropped.
     * Example: after setOptions("Low", "High"), clicking "High" reads index 1 and calls
     * onSelect(1).
     */
    private void onButtonSelected (Object event) {
        if (event instanceof OptionButton) {
            OptionButton button = (OptionButton)event;
            int index = button.getIndex();
            if (listener != null) {
                listener.onSelect(index);
            }
        }
    }

    public Array<OptionButton> getButtons () {
        return buttons;
    }

    /**
     * Reports the style height instead of the laid-out height, and getPrefHeight returns this too,
     * so a parent layout sizes the group to config.height.
     */
    @Override
    public float getHeight () {
        return config.height;
    }

    @Override
    public float getPrefHeight () {
        return getHeight();
    }

    /**
     * With no arguments the group is only emptied; indices restart at 0 on every call.
     */
    public void setOptions (String... options) {
        clearButtons();
        for (int i = 0; i < options.length; i++) {
            String item = options[i];
            OptionButton button = new OptionButton(config.buttonStyle);
            button.setText(item);
            button.setIndex(i);
            button.register(handler);
            buttons.add(button);
            // uniform keeps all option cells the same size, and growY stretches each one to the
            // row height.
            add(button).growY().uniform();
            group.add(button);
        }
    }

    public OptionGroup setListener (SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    public interface SelectionListener {
        void onSelect (int value);
    }

    public static class OptionGroupStyle {
        public float space;
        public float width;
        public float height;
        public Drawable background;
        public OptionButton.OptionButtonStyle buttonStyle;
    }
}
