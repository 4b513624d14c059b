/*
 * A button that shows a centered SafeImage scaled to fit. On every draw, the image's drawable and
 * scale are picked from the style according to the disabled, pressed, checked and hover state. The
 * style is kept as an IconButtonStyle, and setStyle rejects any other kind.
 */
package app.ui.widgets2;

import app.ui.button.BaseButton;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

/**
 * Кнопка с изображением в центре, которое масштабируется в нажатом состоянии
 */
public class IconButton extends BaseButton {

    public static class IconButtonStyle extends SoundButton.SoundButtonStyle {
        public Drawable imageUp, imageDown, imageOver, imageChecked, imageCheckedOver, imageDisabled;
        /**
         * Image scale while the button is pressed; a value of 1 leaves it unchanged.
         */
        public float pressedScale2 = 1f;

        public IconButtonStyle() {

        }
    }

    private IconButtonStyle style;
    private SafeImage image;
    private Cell<SafeImage> imageCell;

    public IconButton(IconButtonStyle style) {
        super(style);
        image = new SafeImage();
        image.setScaling(Scaling.fit);
        // The cell expands and fills, so the image sizes itself to the button's content area.
        imageCell = add(image).expand().fill();
    }

    public static IconButton create(Drawable up, Drawable down) {
        IconButtonStyle style = new IconButtonStyle();
        style.up = up;
        style.down = down;
        // Only the button background is set here, so the icon drawable stays null until the image
        // fields are filled in.
        return new IconButton(style);
    }

    private void updateImage() {
        // Priority is disabled, pressed, checked (checkedOver when hovered), over, then up. A
        // state whose drawable is null falls through: for example, a pressed and checked button
        // with no imageDown but a set imageChecked shows imageChecked. If no case applies, the
        // image is cleared.
        Drawable buttonDrawable = null;
        if (isDisabled() && style.imageDisabled != null) buttonDrawable = style.imageDisabled;
        else if (isPressed() && style.imageDown != null) buttonDrawable = style.imageDown;
        else if (isChecked() && style.imageChecked != null)
            buttonDrawable = (style.imageCheckedOver != null && isOver()) ? style.imageCheckedOver : style.imageChecked;
        else if (isOver() && style.imageOver != null) buttonDrawable = style.imageOver;
        else if (style.imageUp != null) buttonDrawable = style.imageUp;
        image.setDrawable(buttonDrawable);
        if (isPressed()) {
            image.setScale(style.pressedScale2);
        } else {
            image.setScale(1);
        }
    }

    public SafeImage getImage() {
        return image;
    }

    @Override
    public IconButtonStyle getStyle() {
        return style;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        updateImage();
        super.draw(batch, parentAlpha);
    }

    @Override
    public void setStyle(Button.ButtonStyle style) {
        if (!(style instanceof IconButtonStyle))
            throw new IllegalArgumentException("style must be an ImageButtonStyle.");
        super.setStyle(style);
        this.style = (IconButtonStyle) style;
        // image is still null if this runs before the constructor has created it.
        if (image != null) updateImage();
    }
}
