/*
 * Displays a wallet's money and gold as two right-aligned labeled stat bars over the profile
 * button frame, in a fixed 300 by 100 panel. The frame and the table both fill the panel. The
 * frame is added first, so it draws beneath the bars. The bars are built with "-" as their last
 * argument and get numbers only when setStats copies money and gold from a wallet, passing false
 * each time.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import app.chat.counter.Wallet;
import app.stats.bars.LabeledStatBar;
import app.stats.bars.RewardStyle;
import app.ui.menu.BackgroundFrame;

public class StatsPanel extends WidgetGroup {
    private LabeledStatBar firstRow;
    private LabeledStatBar secondRow;
    private Table table;

    public StatsPanel() {
        WidgetGroup background = BackgroundFrame.createProfileButtonFrame();
        background.setFillParent(true);
        addActor(background);

        RewardStyle rewardStyle = RewardStyle.createMediumStyle();
        // The cell size is set on the style before either bar reads its money or gold cell.
        rewardStyle.setCellSize(30);

        firstRow = new LabeledStatBar(rewardStyle.moneyCell, 22, rewardStyle.font, "-");
        secondRow = new LabeledStatBar(rewardStyle.goldCell, 22, rewardStyle.font, "-");

        table = new Table();
        table.setFillParent(true);
        addActor(table);

        table.padTop(14).padRight(30).padBottom(14).padLeft(30);
        table.add(firstRow).expand().right().row();
        table.add(secondRow).expand().right().row();
    }

    public void setStats(Wallet wallet) {
        firstRow.setValue(wallet.getMoney(), false);
        secondRow.setValue(wallet.getGold(), false);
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
        return 100;
    }

    @Override
    public float getWidth() {
        return 300;
    }
}
