/*
 * Makes a toggle button for a car class, labelled with the class name, that carries carType as its
 * filter id. When checked, its background layers the atlas checked image with a rounded fill in
 * the class's own color. The label color follows the button state.
 */
package app.vinyl.filter.item;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.car.tuning.CarClass;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.drawable.MultiDrawable;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ShaderDrawableWrapper;
import app.ui.widgets2.SoundButton;

public class CarFilterItem extends IdFilterItem {

    public CarFilterItem(CarClass carClass, int carType) {
        super(carType);
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
        Color color = carClass.getColor();
        AutoSizeLabel carClassName = AutoSizeLabel.createWithDefaultColor(carClass.name(),
                GameAssets.getInstance().getRubikMediumFont(),
                39);
        // Rounded fill in the class color, drawn together with the checked texture by the
        // MultiDrawable below.
        ShaderDrawableWrapper sd = ShaderDrawable.createRoundedColor(color, 20f);
        MultiDrawable colorizedCheckedBg = new MultiDrawable(
                new TextureRegionDrawable(atlas.findRegion("button_filter_checked")),
                sd);
        Button.ButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new TextureRegionDrawable(atlas.findRegion("button_filter_up"));
        style.down = new TextureRegionDrawable(atlas.findRegion("button_filter_down"));
        style.checked = colorizedCheckedBg;
        style.disabled = new TextureRegionDrawable(atlas.findRegion("button_filter_disabled"));
        setContent(carClassName);
        // The label gets its own color for the default, pressed, checked and disabled states.
        applyFeature(new ColorStateStyle().setDefaultColor(ColorPalette.paletteColor041)
                .setDownColor(ColorPalette.paletteColor415)
                .setCheckedColor(ColorPalette.paletteColor002)
                .setDisabledColor(ColorPalette.paletteColor047)
        );
        // Up, down, checked and disabled backgrounds are all set, so each state has a distinct
        // look.
        setStyle(style);
    }
}
