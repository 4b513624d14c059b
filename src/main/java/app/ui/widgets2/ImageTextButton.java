/*
 * Builds a button whose content is an auto-sizing text label, optionally paired with an image,
 * laid out in a full-size inner table according to the style's imagePosition and alignment codes.
 * The constructor fixes that layout once. After that, draw picks the label and image colors from
 * the button state each frame, before delegating to the base drawing. ImageTextButtonStyle carries
 * the font, per-state colors, image and paddings, and defaultStyle fills one from the UI atlas
 * with the image to the right of centered text.
 */
package app.ui.widgets2;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class ImageTextButton extends BaseButton {
    private ImageTextButtonStyle buttonStyle;
    /**
     * Label style built for this button alone; draw rewrites its fontColor each frame, and the
     * font color getters fall back to its current value.
     */
    private AutoSizeLabel.AutoSizeLabelStyle labelStyle;

    private AutoSizeLabel label;
    private Table table;
    /**
     * Null when imagePosition is 0, which is why every use in draw checks it first.
     */
    private SafeImage image;
    /**
     * Stays null unless the layout switch placed an image; the padding and alignment steps check
     * it before use.
     */
    private Cell imageCell;
    private Cell labelCell;

    protected ImageTextButton(String text, ImageTextButtonStyle style) {
        super(style);
        this.buttonStyle = style;
        // A fresh label style per button, so draw's changes to its fontColor never touch another
        // button's style object.
        labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        // getFont reads buttonStyle, so the field must be assigned above first; a null style font
        // falls back to the regular font.
        labelStyle.font = getFont();
        labelStyle.fontColor = style.fontColor;
        labelStyle.baseSize = style.fontScale;
        label = AutoSizeLabel.createWithStyle(text, labelStyle);

        table = new Table();
        // Fills the button, so the style paddings are measured from the button's own edges.
        table.setFillParent(true);

        table.padLeft(style.padLeft);
        table.padRight(style.padRight);
        table.padTop(style.padTop);
        table.padBottom(style.padBottom);

        // Any nonzero code creates the image; a null style image becomes the shared transparent
        // drawable, so the image cell still exists and takes space.
        if (style.imagePosition != 0) {
            image = new SafeImage(getImage());
        }
        // Cells are added in reading order: image then label for 1, label then image for 2, and
        // for 3 a row break puts the image above the label. Example: imagePosition 2 with text
        // "OK" gives one row of label then image.
        switch (style.imagePosition) {
            case 0:
                labelCell = table.add(label);
                break;
            case 1:
                imageCell = table.add(image);
                labelCell = table.add(label);
                break;
            case 2:
                labelCell = table.add(label);
                imageCell = table.add(image);
                break;
            case 3:
                imageCell = table.add(image);
                table.row();
                labelCell = table.add(label);
                break;
            default:
                break;
        }

        // Only left, right and bottom image padding come from the style; the image cell's top
        // padding stays at its default.
        if (imageCell != null) {
            imageCell.padLeft(style.imagePadLeft);
            imageCell.padRight(style.imagePadRight);
            imageCell.padBottom(style.imagePadBottom);
        }

        // Codes 1 to 3 align the image cell, the label cell, the label text and the button's own
        // content the same way. Left and right also let the label cell grow into the free space,
        // so the text can sit against that edge. Other codes leave the cells at their defaults.
        switch (style.alignment) {
            case 1:
                if (imageCell != null) {
                    imageCell.left();
                }
                labelCell.left().grow();
                label.setAlignment(Align.left);
                left();
                break;
            case 2:
                if (imageCell != null) {
                    imageCell.center();
                }
                labelCell.center();
                label.setAlignment(Align.center);
                center();
                break;
            case 3:
                if (imageCell != null) {
                    imageCell.right();
                }
                labelCell.right().grow();
                label.setAlignment(Align.right);
                right();
            default:
                break;
        }

        // Added as a child actor, so fillParent sizes the table to this button.
        addActor(table);
    }

    /**
     * Each call builds a new style with new drawables from the shared UI elements atlas. Normal
     * and checked share one color, while down and disabled get their own; the paired setters apply
     * each color to both text and image.
     */
    public static ImageTextButtonStyle defaultStyle() {
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
        ImageTextButtonStyle imageTextButtonStyle = new ImageTextButtonStyle();
        imageTextButtonStyle.setUp(ColorPalette.paletteColor357);
        imageTextButtonStyle.setChecked(ColorPalette.paletteColor357);
        imageTextButtonStyle.setDown(ColorPalette.paletteColor358);
        imageTextButtonStyle.setDisabled(ColorPalette.paletteColor359);
        imageTextButtonStyle.fontScale = 35f;
        imageTextButtonStyle.font = GameAssets.getInstance().getUbuntuRegularFont();
        imageTextButtonStyle.up = new NinePatchDrawable(atlas.createPatch("button_up"));
        imageTextButtonStyle.down = new NinePatchDrawable(atlas.createPatch("button_down"));
        imageTextButtonStyle.checked = new NinePatchDrawable(atlas.createPatch("button_up"));
        imageTextButtonStyle.disabled = new NinePatchDrawable(atlas.createPatch("button_disabled"));
        imageTextButtonStyle.image = new TextureRegionDrawable(atlas.findRegion("uni_arrow"));
        imageTextButtonStyle.imagePosition = 2;
        imageTextButtonStyle.alignment = 2;
        imageTextButtonStyle.padLeft = 8;
        imageTextButtonStyle.padRight = 8;
        imageTextButtonStyle.padTop = 4;
        imageTextButtonStyle.padBottom = 12;
        imageTextButtonStyle.imagePadLeft = 20;

        return imageTextButtonStyle;
    }

    /**
     * Returns the style's checked color, or, when it is null, the label style's current color, so
     * the text keeps whatever color it last had; the other font color getters follow the same
     * rule.
     */
    private Color checkedFontColor() {
        return (this.buttonStyle.checkedFontColor == null) ? this.labelStyle.fontColor : this.buttonStyle.checkedFontColor;
    }

    private Color disabledFontColor() {
        return (this.buttonStyle.disabledFontColor == null) ? this.labelStyle.fontColor : this.buttonStyle.disabledFontColor;
    }

    private Color downFontColor() {
        return (this.buttonStyle.downFontColor == null) ? this.labelStyle.fontColor : this.buttonStyle.downFontColor;
    }

    private Color fontColor() {
        return (this.buttonStyle.fontColor == null) ? this.labelStyle.fontColor : this.buttonStyle.fontColor;
    }

    /**
     * Image color getters fall back the same way to the image's current tint; they dereference
     * image, so they are only reached after draw's null check.
     */
    private Color checkedImageColor() {
        return (this.buttonStyle.checkedImageColor == null) ? this.image.getColor() : this.buttonStyle.checkedImageColor;
    }

    private Color disabledImageColor() {
        return (this.buttonStyle.disabledImageColor == null) ? this.image.getColor() : this.buttonStyle.disabledImageColor;
    }

    private Color downImageColor() {
        return (this.buttonStyle.downImageColor == null) ? this.image.getColor() : this.buttonStyle.downImageColor;
    }

    private Color imageColor() {
        return (this.buttonStyle.imageColor == null) ? this.image.getColor() : this.buttonStyle.imageColor;
    }

    private BitmapFont getFont() {
        return (this.buttonStyle.font == null) ? GameAssets.getInstance().getUbuntuRegularFont() : this.buttonStyle.font;
    }

    private Drawable getImage() {
        return (this.buttonStyle.image == null) ? ImageTextButtonStyle.TRANSPARENT_IMAGE : this.buttonStyle.image;
    }


    public static ImageTextButton create(String text, ImageTextButtonStyle style) {
        return new ImageTextButton(text, style);
    }

    public AutoSizeLabel getLabel() {
        return label;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // When isRenderFailed reports true, nothing is colored or drawn this frame.
        if (isRenderFailed()) {
            return;
        }
        // Branch order sets priority: a disabled button shows disabled colors even while pressed
        // or checked, and pressed wins over checked. Colors are set before super.draw so the
        // children draw with this frame's state.
        if (isDisabled()) {
            if (this.image != null) {
                this.image.setColor(disabledImageColor());
            }
            this.labelStyle.fontColor = disabledFontColor();
        } else if (isPressed()) {
            if (this.image != null) {
                this.image.setColor(downImageColor());
            }
            this.labelStyle.fontColor = downFontColor();
        } else if (isChecked()) {
            if (this.image != null) {
                this.image.setColor(checkedImageColor());
            }
            this.labelStyle.fontColor = checkedFontColor();
        } else {
            if (this.image != null) {
                this.image.setColor(imageColor());
            }
            this.labelStyle.fontColor = fontColor();
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * Inherits the up, down, checked and disabled drawables that defaultStyle assigns.
     */
    public static class ImageTextButtonStyle extends SoundButton.SoundButtonStyle {
        /**
         * Shared by every button whose style has no image; built with a zero-alpha color, it keeps
         * the image cell in the layout without showing anything.
         */
        private static final ShaderDrawable TRANSPARENT_IMAGE = new ShaderDrawable(new Color(0f, 0f, 0f, 0f));
        public BitmapFont font;
        public Color fontColor;
        public Color downFontColor;
        public Color disabledFontColor;
        public Color checkedFontColor;
        public Color imageColor;
        public Color downImageColor;
        public Color disabledImageColor;
        public Color checkedImageColor;
        /**
         * Passed to the label style as its baseSize.
         */
        public float fontScale;
        public Drawable image;
        // 0 = no image, 1 = image left of the label, 2 = image right of the label, 3 = image above the label
        public int imagePosition = 1;
        // 1 = left, 2 = center, 3 = right
        public int alignment = 1;
        public int padLeft;
        public int padRight;
        public int padTop;
        public int padBottom;
        public int imagePadLeft;
        public int imagePadRight;
        public int imagePadBottom;

        /**
         * Each setter assigns one color to both the text and the image for a state and returns the
         * style for chaining.
         */
        public ImageTextButtonStyle setChecked(Color checked) {
            this.checkedFontColor = checked;
            this.checkedImageColor = checked;
            return this;
        }

        public ImageTextButtonStyle setDisabled(Color disabled) {
            this.disabledFontColor = disabled;
            this.disabledImageColor = disabled;
            return this;
        }

        public ImageTextButtonStyle setDown(Color down) {
            this.downFontColor = down;
            this.downImageColor = down;
            return this;
        }

        public ImageTextButtonStyle setUp(Color up) {
            this.fontColor = up;
            this.imageColor = up;
            return this;
        }
    }

}
