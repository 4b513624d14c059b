/*
 * Draws one square reward cell. A tinted background image fills the widget, the reward icon sits
 * in a table cell sized from the cell style, and a rounded label panel is added as a free actor
 * that layout pins to the bottom-right corner. Width and height both come from the panel style
 * height, not from sizes a parent sets.
 */
package app.stats.bars;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class RewardWidget extends StatBar {
    private Table panelTable;
    private SafeImage iconWidget;
    private float rewardSize;

    public RewardWidget(RewardStyle.CellStyle cellStyle, RewardStyle.PanelStyle panelStyle, float labelFontSize, DistanceFieldFont font, boolean showRewardPanel, String zeroText){
        super(cellStyle);
        this.zeroText = zeroText;
        barIcon = new SafeImage(cellStyle.icon);
        //プレーヤーの"タスク報酬"パネルの数字ラベル
        valueLabel = AutoSizeLabel.createEmptyWithColor(font, cellStyle.tint, labelFontSize);
        minLabel = AutoSizeLabel.createEmptyWithColor(font, cellStyle.tint, labelFontSize);
        maxLabel = AutoSizeLabel.createEmptyWithColor(font, cellStyle.tint, labelFontSize);
        // Stored once; getWidth and getHeight both return it, for example 126 for the
        // createRewardStyle panel.
        rewardSize = panelStyle.height;

        iconWidget = new SafeImage(panelStyle.background);
        iconWidget.setColor(panelStyle.tint);
        iconWidget.setFillParent(true);
        addActor(iconWidget);
        valueCell = this.add(new SafeImage(cellStyle.icon)) .size(cellStyle.size );
        // Added as an actor, not as a table cell, so the table layout never places it; layout
        // positions it by hand.
        Table panel = createPanel();
        addActor(panel);

        valueTable = new Table();
        labelTable = new Table();
        valueTable.add(valueLabel);
        labelTable.add(minLabel).padRight(3);
        float lineHeight = 4;
        // separator line between the min and max labels
        labelTable.add(new SafeImage(new ShaderDrawable(cellStyle.tint))).height(lineHeight).width(30).padLeft(3).padRight(3).expandY().center();
        labelTable.add(maxLabel).padLeft(3);
        attachTable();
    }

    private Table createPanel() {
        panelTable = new Table();

        // Copied before the alpha change so the shared palette color keeps its own alpha.
        Color color = new Color(ColorPalette.paletteColor043);
        color.a = 0.94f;
        SafeImage panelImage = new SafeImage(ShaderDrawable.createRoundedRect(color,0,9,9,0));
        panelImage.setFillParent(true);
        panelTable.addActor(panelImage);
        alignCell = panelTable.add() .grow().padRight(12).padLeft(12);
        panelTable.setHeight(34);

        return panelTable;
    }

    @Override
    public float getHeight() {
        return rewardSize;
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
    public float getWidth() {
        return rewardSize;
    }

    @Override
    public void layout() {
        super.layout();
        if (panelTable != null) {
            panelTable.pack();
            // pack first sizes the panel to its preferred size, then the panel is placed 3 units
            // in from the right and bottom edges. With width 126 and a panel 80 wide, x = 126 - 3
            // - 80 = 43 and y = 3.
            panelTable.setPosition(getWidth() - 3 - panelTable.getPrefWidth(),3);

        }
    }
}
