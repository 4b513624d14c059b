/*
 * Table meant to hold Row entries. Each Row is a single left-aligned label that fills its row,
 * using the shared regular font at size 25 and a palette text color. clear takes each tracked Row
 * out of its parent before dropping any remaining children.
 */
package app.core.game.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

import java.util.ArrayList;
import java.util.List;

public class ItemList extends Table
{
    private List<Row> rows;
    
    public ItemList()
    {
        super();
        rows = new ArrayList<>();
    }
    
    @Override
    public void clear()
    {
        for (int i = 0; i < rows.size(); i++)
        {
            rows.get(i).remove();
        }
        clearChildren();
    }
    
    /**
     * One list line. Its label starts empty, in textColor, and grows to fill the row's only cell.
     */
    private static class Row extends Table
    {
        private boolean highlighted = false;
        private Color normalColor = ColorPalette.paletteColor057;
        private Color textColor = ColorPalette.paletteColor402;
        private AutoSizeLabel label;
        
        public Row()
        {
            super();
            label = AutoSizeLabel.createEmptyWithColor(
                    GameAssets.getInstance().getUbuntuRegularFont(),
                    textColor, 25f);
            label.setAlignment(Align.left);
            add(label).grow();
        }
    }
}
