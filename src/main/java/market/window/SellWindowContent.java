/*
 * Lays out the sell window body as a padded block, followed by the quantity spinner. The block
 * holds the commission text beside a stats bar, with a wrapped lot-duration note beneath both. The
 * spinner runs from 1 to the listing's count, and every change sets the bar to the listing's
 * getPriceInfo value times the quantity. setItem must run before the spinner is used, since that
 * calculation reads item.
 */
package market.window;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.net.market.MarketListing;
import app.chat.counter.Wallet;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.counter.CountSpinner;
import app.ui.widgets2.AutoSizeLabel;

/**
 * Lot sale window controls.
 */
public class SellWindowContent extends Table {
    private MarketListing item;
    private StatBarTable itemLabel;
    private AutoSizeLabel commissionLabel;
    private AutoSizeLabel lotDurationLabel;
    private CountSpinner quantitySpinner;

    public SellWindowContent() {
        RewardStyle standardStyle = RewardStyle.createStandardStyle();
        standardStyle.setCellSize(32f);
        standardStyle.height = 28f;
        itemLabel = StatBarTable.createRawDefault(standardStyle);
        commissionLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_MARKET_COMMISSION_INFO"),
                GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor193,
                28f);

        lotDurationLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_MARKET_LOT_DURATION_INFO"),
                GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor193,
                28f);
        // Wrapping lets the duration note break across lines within the width its cell gives it,
        // and left alignment keeps the wrapped lines flush.
        lotDurationLabel.setWrap(true);
        lotDurationLabel.setAlignment(Align.left);

        AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        labelStyle.fontColor = ColorPalette.paletteColor195;
        labelStyle.font = GameAssets.getInstance().getUbuntuRegularFont();
        labelStyle.baseSize = 24;

        quantitySpinner = CountSpinner.create();
        quantitySpinner.setMinValue(1);

        pad(20f);

        Table container = new Table();

        container.add(commissionLabel)
                .padBottom(20f)
                .padRight(10f);
        container.add(itemLabel)
                .padBottom(20f)
                .expandX()
                .left()
                .row();

        // colspan 2 stretches the note under both the commission text and the stats bar, and growX
        // gives it that full width to wrap in.
        container.add(lotDurationLabel).colspan(2).growX().row();

        add(container)
                .padLeft(100f)
                .padRight(100f)
                .padTop(20f)
                .padBottom(20f)
                .grow()
                .row();

        // Top alignment keeps the spinner directly under the block when the table has spare
        // height.
        add(quantitySpinner)
                .expand()
                .top()
                .row();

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
     * The maximum is set before the reset to 1, and updateLabel is called directly so the bar
     * matches even if setValue fires no change event. A listing of 12 lets the spinner run from 1
     * to 12.
     */
    public void setItem(MarketListing item) {
        this.item = item;
        quantitySpinner.setMaxValue(item.getCountValue());

        setQuantity(1);
        updateLabel();
    }

    /**
     * Refresh commission label with commission price in current sell amount.
     */
    public void updateLabel() {
        // For a quantity of 5, the bar shows five times the getPriceInfo value.
        Wallet finalCommission = item.getPriceInfo().multiply(getQuantity());
        itemLabel.setStats(finalCommission);
    }

}
