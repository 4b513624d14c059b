/*
 * Builds one reward card of fixed 300 by 360 size on a gradient background. The given view fills
 * the top, a row below shows a plus sign and the count, and a rounded bar at the bottom shows the
 * caption in upper case.
 */
package app.ui.reward;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.StringBuilder;

import app.util.PatternFormatter;
import app.util.StringUtils;
import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.drawable.ShaderDrawable;

public class RewardItem extends Table {

    private AutoSizeLabel valueLabel;
    private AutoSizeLabel countLabel;
    private AutoSizeLabel plusLabel;
    /**
     * One formatter with a single placeholder produces the text for all three labels.
     */
    private final PatternFormatter formatter = new PatternFormatter("{0}");

    private int count;
    private Table countRow;

    public RewardItem(Actor view, int count, String caption, boolean isBlueprint) {
        // Background.
        setBackground(ShaderDrawable.createGradient(Color.valueOf("AEC1D6"), Color.valueOf("D6E7F1"), 10));

        StringBuilder builder;

        // Caption
        builder = formatter.formatObject(StringUtils.toUpperCase(caption));
        valueLabel = AutoSizeLabel.createWithColor(builder, GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor092, 20);
        ScaledWidget scaledWidget = new ScaledWidget(valueLabel);

        Table infoContainer = new Table();
        infoContainer.setBackground(ShaderDrawable.createRoundedRect(ColorPalette.paletteColor009, 10, 0, 10, 0));
        infoContainer.add(scaledWidget).height(60).expand().padRight(5).padLeft(5);

        this.count = count;
        // Quantity.
        builder = formatter.formatInt(count);
        countLabel = AutoSizeLabel.createWithColor(builder, GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor092, 45);
        // The plus sign is a separate label beside the count, so "+" and the number sit in one row
        // in the same font and size.
        builder = formatter.formatObject("+");
        plusLabel = AutoSizeLabel.createWithColor(builder, GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor092, 45);
        countRow = new Table();
        countRow.add(plusLabel);
        countRow.add(countLabel);

        // The view row expands, so it takes whatever height remains after the count row and the
        // 60-high caption bar.
        add(view).expand().row();
        add(countRow).padTop(8).padBottom(8).row();
        add(infoContainer).width(300).row();
    }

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
        // Fixed height that the preferred-size methods return; it matches the group
        // DefaultRewardReveal wraps each card in.
        return 360;
    }

    @Override
    public float getWidth() {
        return 300;
    }
}
