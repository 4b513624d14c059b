/*
 * Lays out the recall window body in three parts: a row pairing the commission text with a stats
 * bar, then a quantity spinner, then a hint. The spinner runs from 1 to the listing's count. Each
 * change recomputes the bar as the listing's getPriceInfo value times the quantity.
 */
package market.window;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.net.market.MarketListing;
import app.chat.counter.Wallet;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.counter.CountSpinner;
import app.ui.widgets2.AutoSizeLabel;

/**
 * Recall lot window content.
 */
public class RecallWindowContent extends Table {
    private MarketListing item;
    private StatBarTable itemLabel;
    private AutoSizeLabel commissionLabel;
    private AutoSizeLabel hintLabel;
    private CountSpinner quantitySpinner;

    public RecallWindowContent() {
        RewardStyle standardStyle = RewardStyle.createStandardStyle();
        standardStyle.setCellSize(32f);
        standardStyle.height = 28f;
        // The stats bar uses the standard reward style with 32-unit cells and a 28-unit height.
        itemLabel = StatBarTable.createRawDefault(standardStyle);


        commissionLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_MARKET_RECALL_COMMISSION_INFO"),
                GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor193,
                32f);

        AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        labelStyle.fontColor = ColorPalette.paletteColor195;
        labelStyle.font = GameAssets.getInstance().getUbuntuRegularFont();
        labelStyle.baseSize = 24;

        // The hint text is read from the buy window's key, so both windows show the same string.
        hintLabel = AutoSizeLabel.createWithStyle(
                GameAssets.getInstance().getString("L_MARKET_BUY_WINDOW_HINT"),
                labelStyle);

        quantitySpinner = CountSpinner.create();
        // Holds the quantity at 1 or more, matching the reset to 1 in setItem.
        quantitySpinner.setMinValue(1);

        pad(20f);

        // A nested table keeps the commission text and the stats bar on one row inside the padded
        // outer cell.
        Table container = new Table();
        container.add(commissionLabel).padRight(10f).growX();
        container.add(itemLabel).expand().row();

        add(container)
                .padLeft(100f)
                .padRight(100f)
                .padBottom(20f)
                .expand()
                .left()
                .row();

        add(quantitySpinner)
                .expand()
                .center()
                .row();

        add(hintLabel)
                .expandX()
                .top();

        pack();

        bindListeners();
    }

    private void bindListeners() {
        quantitySpinner.setListener(quantity -> onQuantityChanged(quantity));
    }

    private void onQuantityChanged(int quantity) {
        updateLabel();
    }

    public int getQuantity() {
        return quantitySpinner.getValue();
    }

    public void setQuantity(int value) {
        quantitySpinner.setValue(value);
    }

    /**
     * Sets the maximum before resetting the value to 1, then calls updateLabel directly so the bar
     * is correct even if setValue fires no change event. item must be set before any spinner
     * change, because updateLabel reads it.
     */
    public void setItem(MarketListing item) {
        this.item = item;
        quantitySpinner.setMaxValue(item.getCountValue());

        setQuantity(1);
        updateLabel();
    }

    /**
     * Refresh commission label with commission price in current recall amount.
     */
    public void updateLabel() {
        // For a quantity of 3, the bar shows three times the getPriceInfo value.
        Wallet finalCommission = item.getPriceInfo().multiply(getQuantity());
        itemLabel.setStats(finalCommission);
    }
}
