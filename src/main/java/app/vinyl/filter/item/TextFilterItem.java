/*
 * Makes a toggle filter button that shows a text label, uses filterId as its id, and has separate
 * nine-patch backgrounds for unchecked and checked.
 */
package app.vinyl.filter.item;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScalingContainer;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SoundButton;

public class TextFilterItem extends IdFilterItem {
    public TextFilterItem(CharSequence text, int filterId) {
        super(filterId);
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas baseAtlas = assets.getCommonAtlas();
        Button.ButtonStyle style = new SoundButton.SoundButtonStyle();
        // No down or disabled background is set, so the button only switches between these two
        // images.
        style.up = new NinePatchDrawable(baseAtlas.createPatch("vinyl_filter_item_unchecked"));
        style.checked = new NinePatchDrawable(baseAtlas.createPatch("vinyl_filter_item_checked"));
        setStyle(style);
        AutoSizeLabel label = AutoSizeLabel.createWithColor(text,
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor002,
                25);
        ScalingContainer<WidgetGroup> scalable = new ScaledWidget(label);
        scalable.setAlign(Align.left);
        // The label is scaled to fit and kept left-aligned, starting 100 pixels in from the left
        // edge with 26 on the right.
        setContent(scalable).padLeft(100).left().growX().padRight(26);
        ColorStateStyle colorStyle = new ColorStateStyle();
        // Default and checked share one color, so checking changes only the background and not the
        // text color.
        colorStyle.setDefaultColor(ColorPalette.paletteColor041).setCheckedColor(ColorPalette.paletteColor041);
        applyFeature(colorStyle);
    }
}
