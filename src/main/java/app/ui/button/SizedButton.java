/*
 * Button with a fixed width and height set at construction. Both the size getters and the
 * preferred-size getters return those values whatever the layout or content, which replaces
 * BaseButton's sizeToContent handling.
 */
package app.ui.button;

public class SizedButton extends BaseButton {
    private final float width;
    private final float height;

    protected SizedButton(String upTexture, float width, float height, SoundButtonStyle style) {
        super(style);
        this.width = width;
        this.height = height;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        return width;
    }
}
