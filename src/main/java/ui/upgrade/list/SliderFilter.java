package ui.upgrade.list;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.util.PatternFormatter;
import app.ui.widgets2.AutoSizeLabel;

/**
 * Toolbar cell of the upgrade list that shows the value of the active part filter, e.g. 13 shows
 * "R13".
 */
public class SliderFilter extends Table {

    private final AutoSizeLabel label;
    private final PatternFormatter valueFormat = new PatternFormatter("R{0}");

    public SliderFilter() {
        label = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor009, 27);
        add(label).expand().center();
    }

    public void setValue(int value) {
        label.setText(valueFormat.formatInt(value));
    }
}
