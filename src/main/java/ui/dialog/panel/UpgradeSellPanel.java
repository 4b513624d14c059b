/*
 * Shows a localized sell message centered above a grid of stat cells, which setItem fills from a
 * Wallet. The dark reward style is set to 60-size cells, 50 high, before the grid is built from
 * it.
 */
package ui.dialog.panel;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;

public class UpgradeSellPanel extends Table {
    private AutoSizeLabel message;
    private StatBarTable content;

    public UpgradeSellPanel() {
        message = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_UPGRADE_SELL_MESSAGE"),
                GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor078, 30);
        message.setAlignment(Align.center);
        RewardStyle rewardStyle = RewardStyle.createDarkStyle();
        rewardStyle.setCellSize(60);
        rewardStyle.height = 50f;

        content = StatBarTable.createRawDefault(rewardStyle);
        content.setGrid(5, 2, true);

        // The message fills the row width so its center alignment applies. The grid follows on the
        // next row, spaced 20 below and centered.
        Table layout = new Table();
        layout.add(message).growX().row();
        layout.add(content).space(20)
                .expandX().center();

        add(layout).expand().center();
    }

    public void setItem(Wallet coins) {
        content.setStats(coins);
    }
}
