/*
 * A stat bar that puts the icon and the value text in one row, in the order chosen by midLabel. It
 * also builds a min/max label table joined by a short tinted line. All three labels start empty,
 * in lowLabel's font and style.tint, and highLabel becomes the text shown for zero.
 */
package app.stats.bars;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class LabeledStatBar extends StatBar {
    public LabeledStatBar(RewardStyle.CellStyle style, float value, DistanceFieldFont lowLabel, String highLabel) {
        this(style, value, lowLabel, false, highLabel);
    }

    public LabeledStatBar(RewardStyle.CellStyle style, float value, DistanceFieldFont lowLabel, boolean midLabel, String highLabel) {
        super(style);
        zeroText = highLabel;
        barIcon = new SafeImage(style.icon);
        valueLabel = AutoSizeLabel.createEmptyWithColor(lowLabel, style.tint, value);
        minLabel   = AutoSizeLabel.createEmptyWithColor(lowLabel, style.tint, value);
        maxLabel   = AutoSizeLabel.createEmptyWithColor(lowLabel, style.tint, value);
        valueTable = new Table();
        labelTable = new Table();
        valueTable.add(valueLabel);

        labelTable.add(minLabel).padRight(3.0f);
        labelTable.add(new SafeImage(new ShaderDrawable(style.tint))).height(4.0f).width(30.0f).padLeft(3.0f).padRight(3.0f).expandY().center();
        labelTable.add(maxLabel).padLeft(3.0f);

        // With midLabel false, the text comes first, right-aligned with 10 right padding, and the
        // icon follows. With midLabel true, the icon comes first and the text is left-aligned.
        if (!midLabel) {
            alignCell = add(valueTable).expandX().right().padRight(10.0f);
            // The icon's padding on every side is 0.1389 of its size, the same ratio that setSize
            // keeps later.
            valueCell = add(barIcon).size(style.size).pad(style.size * 0.1389f);
        } else {
            valueCell = add(barIcon).size(style.size).pad(style.size * 0.1389f);
            alignCell = add(valueTable).expandX().left().padLeft(10.0f);
        }
    }
}
