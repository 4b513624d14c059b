/*
 * Builds a button holding one centered auto-sizing label wrapped in a scalable widget, with
 * factories that assemble styles from atlas drawables for blue, colored, red and flat variants.
 * Per-state text colors go to a ColorStateStyle feature. Separately, a normal and a disabled label
 * style are swapped whenever the disabled flag actually changes. setStyle rebuilds those label
 * styles and updates the feature; it also runs from the base constructor before this button's
 * fields exist. Preferred sizes can be pinned with positive overrides; otherwise the computed
 * width is widened by the up drawable's side insets.
 */
package app.ui.widgets2;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class TextButton extends BaseButton {
    /**
     * Zero or below means no override; getPrefWidth and getPrefHeight then compute the size.
     */
    private float prefWidthOverride = -1;
    private float prefHeightOverride = -1;
    private TextButtonStyle buttonStyle;
    private AutoSizeLabel.AutoSizeLabelStyle upStyle;
    private AutoSizeLabel.AutoSizeLabelStyle downStyle;
    private AutoSizeLabel.AutoSizeLabelStyle disabledStyle;

    private AutoSizeLabel label;
    private ScaledWidget labelWrapper;
    private Cell<ScaledWidget> labelCell;

    public TextButton(String text, TextButtonStyle style) {
        super(style);
        this.buttonStyle = style;
        upStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        upStyle.font = style.font;
        upStyle.fontColor = style.fontColor;
        upStyle.baseSize = style.fontScale;
        downStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        downStyle.font = style.font;
        downStyle.fontColor = style.downFontColor;
        downStyle.baseSize = style.fontScale;
        disabledStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        disabledStyle.font = style.font;
        // A missing disabled color falls back to the normal color, so disabled text uses the
        // normal color.
        disabledStyle.fontColor = style.disabledFontColor == null ? style.fontColor : style.disabledFontColor;
        disabledStyle.baseSize = style.fontScale;
        label = AutoSizeLabel.createWithStyle(text, upStyle);
        label.setAlignment(Align.center);
        // The label sits inside a ScaledWidget whose origin layout keeps centered.
        labelWrapper = new ScaledWidget(label);
        labelCell = setContent(labelWrapper);
        labelCell.center();
        // Uses the up drawable's insets as label padding so the text stays inside the drawable's
        // content area; with no up drawable the label gets no padding.
        if (style.up != null) {
            labelCell.padLeft(style.up.getLeftWidth());
            labelCell.padRight(style.up.getRightWidth());
            labelCell.padTop(style.up.getTopHeight());
            labelCell.padBottom(style.up.getBottomHeight());
        }
        // Each missing state color falls back to the normal color before it reaches the feature.
        ColorStateStyle color = new ColorStateStyle()
                .setDefaultColor(style.fontColor)
                .setDownColor(style.downFontColor == null ? style.fontColor : style.downFontColor)
                .setDisabledColor(style.disabledFontColor == null ? style.fontColor : style.disabledFontColor)
                .setCheckedColor(style.checkedFontColor == null ? style.fontColor : style.checkedFontColor);
        applyFeature(color);
        center();
    }

    /**
     * Example: an up patch with left width 10 and right width 12 adds 22 to the preferred width;
     * it adds 0 when there is no up drawable.
     */
    private float horizontalPadding() {
        if (getStyle().up != null)
            return getStyle().up.getLeftWidth() + getStyle().up.getRightWidth();
        return 0;
    }

    public static TextButton newColoredButton(Color textColor, String text, float scale) {
        TextureAtlas atlas = GameAssets.getInstance().getBaseAtlas();
        TextButtonStyle style = new TextButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("blue_button_up"));
        style.down = new NinePatchDrawable(atlas.createPatch("blue_button_down"));
        style.disabled = new NinePatchDrawable(atlas.createPatch("blue_button_disabled"));
        style.font = GameAssets.getInstance().getUbuntuRegularFont();
        style.fontScale = scale;
        style.fontColor = textColor;
        return TextButton.newFromStyle(style, text);
    }

    public static TextButton newBlueButton(String text, float scale) {
        TextureAtlas atlas = GameAssets.getInstance().getBaseAtlas();
        TextButtonStyle style = new TextButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("blue_button_up"));
        style.down = new NinePatchDrawable(atlas.createPatch("blue_button_down"));
        style.disabled = new NinePatchDrawable(atlas.createPatch("blue_button_disabled"));
        style.font = GameAssets.getInstance().getUbuntuRegularFont();
        style.fontScale = scale;
        style.fontColor = ColorPalette.paletteColor176;
        return TextButton.newFromStyle(style, text);
    }

    /**
     * The label cell gets a fixed 245 by 100 size with bottom padding of 12, and pack then resizes
     * the button to its new preferred size.
     */
    public static TextButton newFlatButton(String text, float scale) {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        DistanceFieldFont font = GameAssets.getInstance().getUbuntuRegularFont();

        TextButtonStyle flat = new TextButtonStyle();

        flat.up = new TextureRegionDrawable(atlas.findRegion("flat_button"));
        flat.down = new TextureRegionDrawable(atlas.findRegion("flat_button_down"));
        flat.disabled = new TextureRegionDrawable(atlas.findRegion("flat_button_disabled"));
        flat.font = font;
        flat.fontColor = Color.valueOf("dbf1fe");
        flat.disabledFontColor = Color.valueOf("525d63");
        flat.fontScale = scale;

        TextButton flatButton = TextButton.newWithStyle(text, flat);
        flatButton.getLabelCell().width(245).height(100).padBottom(12);
        flatButton.pack();
        return flatButton;
    }

    public static TextButton newWithStyle(String text, TextButton.TextButtonStyle style) {
        return new TextButton(text, style);
    }

    /**
     * Same as newWithStyle with the arguments in the other order.
     */
    public static TextButton newFromStyle(TextButton.TextButtonStyle style, String text) {
        return new TextButton(text, style);
    }

    public static TextButton newRedButton(String text, float scale) {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        TextButtonStyle style = new TextButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("red_button_up"));
        style.down = new NinePatchDrawable(atlas.createPatch("red_button_down"));
        style.disabled = new NinePatchDrawable(atlas.createPatch("red_button_disabled"));
        style.font = GameAssets.getInstance().getUbuntuMediumFont();
        style.fontScale = scale;
        style.fontColor = ColorPalette.paletteColor176;
        return TextButton.newFromStyle(style, text);
    }

    public AutoSizeLabel getLabel() {
        return label;
    }

    /**
     * A positive value replaces the computed preferred height; zero or a negative value brings the
     * computed one back.
     */
    public void setPrefHeight(float prefHeight) {
        prefHeightOverride = prefHeight;
    }

    public void setPrefWidth(float prefWidth) {
        prefWidthOverride = prefWidth;
    }

    public Cell<ScaledWidget> getLabelCell() {
        return labelCell;
    }

    @Override
    public float getPrefHeight() {
        // Example: with the default -1 override and a computed height of 80, the result is 80
        // because extraHeight adds 0; after setPrefHeight(120) it is 120.
        return prefHeightOverride <= 0 ? super.getPrefHeight() + extraHeight() : prefHeightOverride;
    }

    @Override
    public float getPrefWidth() {
        return prefWidthOverride <= 0 ? super.getPrefWidth() + horizontalPadding() : prefWidthOverride;
    }

    @Override
    public void layout() {
        super.layout();
        // Set after super.layout because the centered origin depends on the wrapper's freshly
        // computed size, so any scale or rotation on the wrapper pivots on its middle.
        labelWrapper.setOrigin(Align.center);
    }

    @Override
    public void setDisabled(boolean disabled) {
        // The old state is read before super changes it, so the label style is swapped only on a
        // real transition; repeated calls with the same value leave it as it is.
        boolean isDisabled = isDisabled();
        super.setDisabled(disabled);
        if (disabled && !isDisabled) {
            label.setStyle(disabledStyle);
        }
        if (!disabled && isDisabled) {
            label.setStyle(upStyle);
        }
    }

    @Override
    public void setStyle(Button.ButtonStyle style) {
        // Only TextButtonStyle carries the font and colors this button needs, so null and any
        // other style type are rejected.
        if (style == null) {
            throw new IllegalArgumentException("style cannot be null");
        } else if (!(style instanceof TextButton.TextButtonStyle)) {
            throw new IllegalArgumentException("style must be a TextButtonStyle");
        } else {
            super.setStyle(style);
            TextButton.TextButtonStyle tbs = (TextButton.TextButtonStyle) style;
            // The label does not exist yet while the super constructor applies the style.
            if (this.label != null) {
                // Rebuilds the normal and disabled label styles from the new style and applies the
                // one matching the current disabled state.
                this.upStyle = new AutoSizeLabel.AutoSizeLabelStyle();
                this.upStyle.font = tbs.font;
                this.upStyle.fontColor = tbs.fontColor;
                this.upStyle.baseSize = tbs.fontScale;
                this.disabledStyle = new AutoSizeLabel.AutoSizeLabelStyle();
                this.disabledStyle.font = tbs.font;
                this.disabledStyle.fontColor = tbs.disabledFontColor == null ? tbs.fontColor : tbs.disabledFontColor;
                this.disabledStyle.baseSize = tbs.fontScale;
                label.setStyle(isDisabled() ? this.disabledStyle : this.upStyle);
            }
            // The feature is absent while the base constructor runs, because applyFeature is
            // called later in this class's constructor.
            ColorStateStyle color = getFeature(ColorStateStyle.class);
            if (color != null) {
                color.setDefaultColor(tbs.fontColor)
                        .setDownColor(tbs.downFontColor)
                        .setDisabledColor(tbs.disabledFontColor)
                        .setCheckedColor(tbs.checkedFontColor);
            }
        }
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    /**
     * Always 0, so the preferred height adds nothing beyond the base value.
     */
    private float extraHeight() {
        return 0;
    }

    /**
     * All fields default to null or 0; fontScale becomes each label style's baseSize.
     */
    public static class TextButtonStyle extends SoundButton.SoundButtonStyle {
        public BitmapFont font = null;
        public Color fontColor = null;
        public Color downFontColor = null;
        public Color disabledFontColor = null;
        public Color checkedFontColor = null;
        public float fontScale = 0;
    }

}
