/*
 * One row of a tournament rewards table, showing a tinted ellipse, a place label and two stat bars
 * for parts of a Wallet. The row height is fixed at 90. setReward fills in the label text, a faint
 * background tint and both amounts, then invalidates the layout.
 */
package app.ui.tournament.rewards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class RewardRow extends Table {
    private final ShaderDrawable background;
    private final AutoSizeLabel placeLabel;
    private final StatBarTable goldLabel;
    private final StatBarTable ticketLabel;

    public RewardRow() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        // A white base whose tint setReward replaces for each row.
        background = new ShaderDrawable(Color.WHITE);
        setBackground(background);

        SafeImage ellipse = new SafeImage(atlas.findRegion("ellipse_top"));
        ellipse.setColor(ColorPalette.paletteColor041);
        placeLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor092, 34);

        RewardStyle style = RewardStyle.createPlainStyle(44, 34);
        style.cellPadding = 50;
        style.moneyCell.tint = ColorPalette.paletteColor041;
        // Both bars are built from the same style object, so its padding and money tint apply to
        // each of them.
        goldLabel = StatBarTable.createRaw(style, true);
        goldLabel.setAlign(Align.left);

        ticketLabel = StatBarTable.createRaw(style, true);
        ticketLabel.setAlign(Align.left);
        padLeft(90).padRight(90);
        add(ellipse).padRight(30);
        add(placeLabel).left();
        add().expandX();
        add(goldLabel).width(300).right();
        add(ticketLabel).width(250).right();

    }


    public void setReward(int place, Wallet reward, boolean applyBonus) {
        // Places 1 to 3 use the place string; every other place number uses the participation
        // string, and both receive the place as an argument.
        if (place >= 1 && place <= 3) {
            placeLabel.setText(GameAssets.getInstance().getString("L_TOURNAMENT_REWARD_PLACE", place));

        } else {
            placeLabel.setText(GameAssets.getInstance().getString("L_TOURNAMENT_REWARD_PARTICIPATE", place));
        }
        // applyBonus picks a grey tint rather than white; the alpha of 0.1 keeps the background
        // faint, and valueOf returns a fresh Color, so changing its alpha affects nothing else.
        Color col = Color.valueOf(applyBonus ? "A1A4A8" : "FFFFFF");
        col.a = 0.1f;
        background.setTint(col);
        // The gold bar shows the wallet's money, and the ticket bar shows its gold.
        goldLabel.setStats(Wallet.ofMoney(reward.getMoney()));
        ticketLabel.setStats(Wallet.ofGold(reward.getGold()));

        invalidate();
    }

    @Override
    public float getPrefHeight() {
        // Tied to getHeight, which always returns 90.
        return getHeight();
    }

    @Override
    public float getHeight() {
        return 90f;
    }


}
