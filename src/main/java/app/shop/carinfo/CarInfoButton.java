/*
 * Builds a fixed-size garage menu button from the Garage atlas. The static factory picks up and
 * down nine-patch backgrounds by alignment, and the constructor stacks an atlas icon above a title
 * label. Actual and preferred size are always 218 by 116, and hide fades the button out before
 * hiding it.
 */
package app.shop.carinfo;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.util.StringUtils;
import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public class CarInfoButton extends BaseButton {

    private final AutoSizeLabel label;
    private final SafeImage icon;

    /**
     * Protected, so code outside the package and its subclasses goes through create. The icon
     * region name is "lower_menu_button_" followed by iconName.
     */
    protected CarInfoButton(final SoundButton.SoundButtonStyle style, final TextureAtlas atlas, final String iconName, final String title) {
        super(style);
        // icon
        icon = new SafeImage(new TextureRegionDrawable(atlas.findRegion("lower_menu_button_" + iconName)));
        // title label
        label = AutoSizeLabel.createWithColor(title,
                GameAssets.getInstance().getUbuntuMediumFont(),
                ColorPalette.paletteColor268,
                17);

        // Ending the row here puts the label on its own row under the icon, 10 units below it.
        add(icon)
                .row();

        add(label)
                .padTop(10.0f);
    }

    public static CarInfoButton create(final String iconName, final String title, final Alignment alignment) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");

        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();

        // The lowercased alignment name forms the patch suffix. For example, RIGHT selects
        // "lower_menu_button_bg_up_right" and "lower_menu_button_bg_down_right".
        final String alignString = StringUtils.toLowerCase(alignment.toString());

        style.up = new NinePatchDrawable(atlas.createPatch("lower_menu_button_bg_up_" + alignString));
        style.down = new NinePatchDrawable(atlas.createPatch("lower_menu_button_bg_down_" + alignString));

        return new CarInfoButton(style, atlas, iconName, title);
    }

    public void hide() {
        // Clearing pending actions first stops an earlier fade from running alongside this one.
        // Alpha then goes to 0 over 0.2 with sine easing, and only after that is the actor marked
        // hidden.
        clearActions();
        addAction(Actions.sequence(
                Actions.alpha(0, 0.2f, Interpolation.sine),
                Actions.hide()
        ));
    }

    @Override
    public float getHeight() {
        return 116;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getWidth() {
        return 218;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public enum Alignment {
        LEFT,
        CENTER,
        RIGHT,

        SINGLE
    }
}
