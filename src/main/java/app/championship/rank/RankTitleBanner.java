/*
 * A fixed-height strip, 133 tall, with a flat dark fill and a centred, initially empty label at
 * base size 64 that grows to fill the table.
 */
package app.championship.rank;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

/**
 * Табличка с надписью на темном фоне
 */

class RankTitleBanner extends Table {
    private AutoSizeLabel rankLabel;

    public RankTitleBanner() {
        SafeImage background = new SafeImage(new ShaderDrawable(Color.valueOf("202739")));
        // Added as a plain actor filling the parent, outside the table's cells, and before the
        // label so it draws underneath it.
        background.setFillParent(true);
        addActor(background);

        AutoSizeLabel.AutoSizeLabelStyle titleStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        titleStyle.font = GameAssets.getInstance().getUbuntuRegularFont();
        titleStyle.baseSize = 64f;
        titleStyle.fontColor = ColorPalette.paletteColor278;
        rankLabel = AutoSizeLabel.createEmpty(titleStyle);
        rankLabel.setAlignment(Align.center);
        add(rankLabel).grow();
    }

    @Override
    public float getHeight() {
        return 133f;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }
}
