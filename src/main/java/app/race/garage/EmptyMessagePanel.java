/*
 * Fills a table with one centered, auto-sized label showing the localized empty-page message,
 * which PaintPanel shows in place of the grid when a page has no paints.
 */
package app.race.garage;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public class EmptyMessagePanel extends Table {


    public EmptyMessagePanel() {
        GameAssets assets = GameAssets.getInstance();
        AutoSizeLabel label = AutoSizeLabel.createWithColor(assets.getString("L_PAINT_PAGE_EMPTY_MESSAGE"), assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor092, 37f);
        add(label).expand().center();
    }
}
