/*
 * Builds one fixed-size tab for the championship top lists, labelled with the given text, and
 * keeps a tier number and that text so a group or click handler can later tell which tab is
 * chosen. The checked look depends on the mode flag. In stage mode every tab shares one palette
 * colour. Otherwise a class that matches CarClass.S, ignoring case, gets an atlas image, and any
 * other class gets a rounded fill coloured by CarClassIcons.
 */
package app.championship.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ColorPalette;
import app.car.tuning.CarClass;
import app.car.tuning.CarClassIcons;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;

public class ClassTabButton extends BaseButton {
    private String className = "";
    private final int tier;
    private final float cornerRadius = 16;

    public ClassTabButton(Boolean stage, int tier, String state) {
        this.className = state;
        this.tier = tier;
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
        Button.ButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("top_button_up"));
        style.down = new NinePatchDrawable(atlas.createPatch("top_button_down"));
        style.checked = stage ?
                ShaderDrawable.createRoundedColor(ColorPalette.paletteColor132, cornerRadius) :
                state.equalsIgnoreCase(CarClass.S.name()) ?
                        new TextureRegionDrawable(GameAssets.getInstance().getCommonAtlas().findRegion("car_class_s_bg")) :
                        ShaderDrawable.createRoundedColor(CarClassIcons.getColor(state), cornerRadius);

        AutoSizeLabel label = AutoSizeLabel.createWithColor(state, GameAssets.getInstance().getRubikBoldFont(), ColorPalette.paletteColor007, 27);

        setStyle(style);
        setContent(label);
    }


    public int getTier() {
        return tier;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Preferred sizes return the fixed getHeight and getWidth values of 90 by 200, so a layout
     * such as ClassTabGroup's HorizontalGroup gives every tab the same size whatever the label
     * length.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getHeight() {
        return 90;
    }

    @Override
    public float getWidth() {
        return 200;
    }
}
