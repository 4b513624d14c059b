/*
 * Lays out one numbered rule as a fixed-width column holding the index over a rounded colored
 * background, next to a wrapping text label that takes the remaining width.
 */
package app.clan.rules;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class RulesItem extends Table {
    private AutoSizeLabel indexLabel;
    private AutoSizeLabel textLabel;
    private SafeImage background;
    /**
     * The container holds both the rounded background and the index label, so the background sizes
     * to this 40-pixel column.
     */
    private Table container=new Table();

    public RulesItem(int index,String text) {
        background=new SafeImage(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor057, 3));
        background.setFillParent(true);
        container.addActor(background);

        indexLabel=AutoSizeLabel.createWithColor(""+index,GameAssets.getInstance().getUbuntuBoldFont(),ColorPalette.paletteColor063,29);
        textLabel=AutoSizeLabel.createWithColor(text,GameAssets.getInstance().getUbuntuMediumFont(),ColorPalette.paletteColor057,29);
        textLabel.setWrap(true);
        container.add(indexLabel);

        // The number column is pinned to the top of the row, so it stays beside the first line
        // when the text wraps onto several lines.
        add(container).expandY().top().width(40);
        // With wrapping on, grow() lets the text take all remaining width and grow the row's
        // height as lines are added.
        add(textLabel).padLeft(30).grow();
    }
}
