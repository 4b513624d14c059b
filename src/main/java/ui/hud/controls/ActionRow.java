/*
 * Full-width button row with an icon on the left and a localized label pushed to the right, built
 * by createButtonRow from atlas drawables. The constructor lays out two empty cells in a content
 * table, and the factory fills them and attaches color states before packing.
 */
package ui.hud.controls;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;

public class ActionRow extends BaseButton {
    private Cell leftCell;
    private Cell rightCell;

    private Table container;

    public ActionRow(SoundButton.SoundButtonStyle style) {
        super(style);
        container = new Table();
        setContent(container).grow();

        // The left cell keeps its natural size; the right cell takes all spare width and
        // right-aligns the label, with 20 between the two cells and 24 at each edge.
        leftCell = container.add().padLeft(24);
        rightCell = container.add().expand().right().padLeft(20f).padRight(24);
    }

    public static ActionRow createButtonRow(String icon, String label) {
        TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        // Transparent at rest and when disabled, so only the pressed and checked states draw a
        // background.
        style.up = new ShaderDrawable(Color.CLEAR);
        style.down = new NinePatchDrawable(atlas.createPatch("white_action_button_down"));
        style.disabled = ShaderDrawable.createRoundedColor(Color.CLEAR, 7f);
        style.checked = new NinePatchDrawable(atlas.createPatch("white_action_button_up"));

        ActionRow result = new ActionRow(style);
        result.leftCell.setActor(new SafeImage(commonAtlas.findRegion(icon)));
        result.rightCell.setActor(AutoSizeLabel.createWithDefaultColor(
                GameAssets.getInstance().getString(label), GameAssets.getInstance().getRubikSemiboldItalicFont(), 21));

        ColorStateStyle colorStyle = new ColorStateStyle();
        result.applyFeature(colorStyle.setDefaultColor(ColorPalette.paletteColor007)
                .setCheckedColor(ColorPalette.paletteColor041)
                .setDownColor(ColorPalette.paletteColor007)
                .setDisabledColor(ColorPalette.paletteColor036));
        // Sizes the row to the icon, the label and the padding now that both cells are filled.
        result.pack();
        return result;
    }
}
