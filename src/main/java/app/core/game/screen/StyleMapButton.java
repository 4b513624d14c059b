package app.core.game.screen;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectMap;

import app.ui.button.BaseButton;
import app.ui.widgets2.SoundButton.SoundButtonStyle;

/**
 * Button whose face is picked from drawables stored under keys: selectDrawable shows the one put
 * under the key as the button's up drawable. The button works on its own copy of the style.
 */
public class StyleMapButton extends BaseButton {
    private final ObjectMap<Object, Drawable> drawables = new ObjectMap<>();

    protected StyleMapButton(SoundButtonStyle style) {
        super(new SoundButtonStyle(style));
    }

    public static StyleMapButton create(SoundButtonStyle style) {
        return new StyleMapButton(style);
    }

    public void putDrawable(Object key, Drawable drawable) {
        drawables.put(key, drawable);
    }

    /**
     * A key with no drawable leaves the face as it is.
     */
    public void selectDrawable(Object key) {
        Drawable drawable = drawables.get(key);
        if (drawable == null) return;
        getStyle().up = drawable;
    }
}
