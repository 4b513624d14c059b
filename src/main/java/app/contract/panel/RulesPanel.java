/*
 * A static panel: a nine-patch background with a localized heading and three localized rule texts,
 * stacked in one column with a shared 110 left inset.
 */
package app.contract.panel;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public class RulesPanel extends Table {

    public RulesPanel() {
        TextureAtlas common = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        setBackground(new NinePatchDrawable(common.createPatch("contract_rules_bg")));
        AutoSizeLabel heading = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("CONTRACT_RULES_LABEL"),
                GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor362, 45f);
        AutoSizeLabel firstRule = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("CONTRACT_FIRST_RULE"),
                GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor362, 28f);
        AutoSizeLabel secondRule = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("CONTRACT_SECOND_RULE"),
                GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor362, 28f);
        AutoSizeLabel thirdRule = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("CONTRACT_THIRD_RULE"),
                GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor362, 28f);

        // The heading has 100 above it and 50 below. The rules are spaced 30 apart, and the last
        // one has no bottom padding. growX lets each label span the panel width.
        add(heading).padTop(100f).padLeft(110f).padBottom(50).growX().row();
        add(firstRule).padLeft(110f).padBottom(30f).growX().row();
        add(secondRule).padLeft(110f).padBottom(30f).growX().row();
        add(thirdRule).padLeft(110f).growX();
    }
}
