package app.core.game.screen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

import app.ui.widgets2.SoundButton;

/**
 * A button that shows an image over its background, the image following the button's state
 * (up, pressed, checked, disabled) the way libGDX's ImageButton does.
 */
public class ImageStateButton extends SoundButton {
    private final Image image;
    private ImageStateStyle style;

    public ImageStateButton(ImageStateStyle style) {
        super(style);
        this.style = style;
        image = new Image();
        image.setScaling(Scaling.fit);
        add(image);
        setSize(getPrefWidth(), getPrefHeight());
        updateImage();
    }

    public static ImageStateButton create(ImageStateStyle style) {
        return new ImageStateButton(style);
    }

    public Image getImage() {
        return image;
    }

    public Cell<Image> getContentCell() {
        return getCell(image);
    }

    /**
     * The drawable for the current state: disabled, pressed, then checked, else up; a state
     * without an image of its own shows the up image.
     */
    protected Drawable getImageDrawable() {
        Drawable drawable = null;
        if (isDisabled()) {
            drawable = style.getImageDisabled();
        } else if (isPressed()) {
            drawable = style.getImageDown();
        }
        if (drawable == null && isChecked()) {
            drawable = style.getImageChecked();
        }
        return drawable != null ? drawable : style.getImageUp();
    }

    protected void updateImage() {
        image.setDrawable(getImageDrawable());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        updateImage();
        super.draw(batch, parentAlpha);
    }

    /**
     * The icon fields are the same images as the image fields, for styles written with either;
     * an image field wins over its icon field.
     */
    public static class ImageStateStyle extends SoundButtonStyle {
        public Drawable imageUp, imageDown, imageChecked, imageDisabled;
        public Drawable iconUp, iconDown, iconChecked, iconDisabled;

        public ImageStateStyle() {
        }

        public ImageStateStyle(ImageStateStyle style) {
            super(style);
            imageUp = style.imageUp;
            imageDown = style.imageDown;
            imageChecked = style.imageChecked;
            imageDisabled = style.imageDisabled;
            iconUp = style.iconUp;
            iconDown = style.iconDown;
            iconChecked = style.iconChecked;
            iconDisabled = style.iconDisabled;
        }

        // One image for every state.
        public void setAllDrawables(Drawable drawable) {
            imageUp = drawable;
            imageDown = drawable;
            imageChecked = drawable;
            imageDisabled = drawable;
        }

        Drawable getImageUp() {
            return imageUp != null ? imageUp : iconUp;
        }

        Drawable getImageDown() {
            return imageDown != null ? imageDown : iconDown;
        }

        Drawable getImageChecked() {
            return imageChecked != null ? imageChecked : iconChecked;
        }

        Drawable getImageDisabled() {
            return imageDisabled != null ? imageDisabled : iconDisabled;
        }
    }
}
