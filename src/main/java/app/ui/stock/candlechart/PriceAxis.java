/*
 * Builds a column of seven price labels for the chart's left edge. setRange stores the bounds, and
 * update rebuilds the table rows from them. Eight expanding gaps surround the labels, the same
 * split as the seven lines in CandleChart's grid.
 */
package app.ui.stock.candlechart;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.game.core.GameUtils;

public class PriceAxis extends Table {
    private int minValue;
    private int maxValue;

    /**
     * The labels are created once and reused by every update, which only changes their text and
     * rows.
     */
    private Array<AutoSizeLabel> labels = new Array<>();

    public PriceAxis() {

        for (int i = 0; i < 7; i++) {
            labels.add(createLabel());
        }

    }

    private AutoSizeLabel createLabel() {
        DistanceFieldFont font = GameAssets.getInstance().getRubikMediumFont();
        return AutoSizeLabel.createEmptyWithColor(font, ColorPalette.stockMarketPriceUpColor, 23);
    }

    public void setRange(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Example: range 100 to 180 gives diff 80 and steps of 10, so the labels read 170 down to 110;
     * the bounds themselves are not labelled.
     */
    public void update() {
        int diff = maxValue - minValue;
        diff = Math.abs(diff);
        float segmentLength = diff / 8f;
        float startValue = maxValue - segmentLength;
        // All rows are cleared before they are added again, so update can run repeatedly without
        // growing the table.
        clearChildren();
        pad(0, 25, 0, 25);
        add().expand().row();
        // Labels on even rows, expanding spacers on odd rows
        for (int i = 0, index = 0; i < labels.size * 2 - 1 && index < labels.size; i++) {
            Cell spacer = add();
            if (i % 2 == 0) {

                AutoSizeLabel label = labels.get(index);
                // A range of 21 or less gives fractional steps (a range of 14 gives 1.75), so the
                // float goes to formatThreeDigits. Larger ranges are cast to int and passed to
                // formatGrouped.
                if (diff <= 21) {
                    label.setText(GameUtils.formatThreeDigits(startValue));
                } else {
                    label.setText(GameUtils.formatGrouped((int) startValue));
                }
                spacer.setActor(label).expandX().right();
                startValue -= segmentLength;
                index++;
            } else {
                spacer.expand().uniformY();
            }
            spacer.row();
        }
        // This closing gap, with the one opened before the loop and the six between labels, makes
        // the eight gaps.
        add().expand().row();
    }

}
