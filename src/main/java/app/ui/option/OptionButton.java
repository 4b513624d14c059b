/*
 * A selectable text button that also carries an integer index, so a group can report which option
 * was picked. The constructor copies the up, down, disabled and checked images from an
 * OptionButtonStyle into a new SoundButton style. It then builds the label from the style's font,
 * color and padding and attaches one text color per button state. The index stays 0 until setIndex
 * is called.
 */
package app.ui.option;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;

public class OptionButton extends BaseButton {
    /**
     * Kept from construction, but the drawables were copied into the button's own style, so
     * reassigning fields here later does not change that style.
     */
    private OptionButtonStyle config;
    private AutoSizeLabel label;
    private int index;

    public OptionButton (OptionButtonStyle buttonStyle) {
        Button.ButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = buttonStyle.up;
        style.down = buttonStyle.down;
        style.disabled = buttonStyle.disabled;
        style.checked = buttonStyle.checked;
        setStyle(style);
        this.config = buttonStyle;
        label = AutoSizeLabel.createEmptyWithColor(buttonStyle.font, buttonStyle.fontColor, buttonStyle.padding);
        setContent(label).expand().center();
        applyFeature(new ColorStateStyle().setDefaultColor(buttonStyle.fontColor)
                .setDownColor(buttonStyle.downFontColor)
                .setDisabledColor(buttonStyle.overFontColor)
                .setCheckedColor(buttonStyle.checkedFontColor));
    }

    public int getIndex () {
        return index;
    }

    /**
     * Returns this so the call can be chained; OptionGroup sets it to the button's position in the
     * options array.
     */
    public OptionButton setIndex (int index) {
        this.index = index;
        return this;
    }

    public void setText(CharSequence text){
        label.setText(text);
    }

    /**
     * Plain settings holder read in the OptionButton constructor; OptionGroup passes one shared
     * instance to every button it creates.
     */
    public static class OptionButtonStyle {
        public Drawable up;
        public Drawable down;
        public Drawable disabled;
        public Drawable checked;

        public BitmapFont font;
        public Color fontColor;
        public Color downFontColor;
        public Color overFontColor;
        public Color checkedFontColor;
        public float padding;
    }
}
