/*
 * A tab-style toggle button that shows one icon from the Dyno atlas. The static create method
 * builds the style, with backgrounds for the up, down, checked and disabled states, and then calls
 * the private constructor. The constructor centers the icon and tints it through a
 * ColorStateStyle, so the icon color follows the button state.
 */
package app.ui.wheelconfig;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public class IconToggleButton extends BaseButton {

    private SafeImage icon;

    /**
     * The constructor is private, so every instance comes from create with the four backgrounds
     * already in place.
     */
    private IconToggleButton(SoundButton.SoundButtonStyle style, String iconName) {
        super(style);
        final TextureAtlas atlas =
                GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");
        icon = new SafeImage(atlas.findRegion(iconName));
        setContent(icon).expand().center();

        Color mainWhite = ColorPalette.paletteColor007;

        // The default and down colors are the same, so only the disabled and checked states change
        // the icon tint.
        applyFeature(new ColorStateStyle()
            .setDefaultColor(mainWhite)
            .setDownColor(mainWhite)
            .setDisabledColor(ColorPalette.paletteColor031)
            .setCheckedColor(ColorPalette.paletteColor041)
        );
    }

    /**
     * iconName names a region in the Dyno atlas; the same atlas also supplies the shared
     * backgrounds.
     */
    public static IconToggleButton create(String iconName) {
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        final TextureAtlas atlas =
                GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");

        style.up = new TextureRegionDrawable(
                atlas.findRegion("button_wheel_category_bg_up"));
        style.down = new TextureRegionDrawable(
                atlas.findRegion("button_wheel_category_bg_down"));
        style.checked = new TextureRegionDrawable(
                atlas.findRegion("button_wheel_category_bg_checked"));
        style.disabled = new TextureRegionDrawable(
                atlas.findRegion("button_wheel_category_bg_disabled"));
        return new IconToggleButton(style, iconName);
    }
}
