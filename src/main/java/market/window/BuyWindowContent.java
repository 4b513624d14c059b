/*
 * Lays out the buy window body in three rows: the total price, a quantity spinner and a hint.
 * setItem caps the spinner by what the player can afford and by what the listing holds. Every
 * spinner change redraws the price as the listing price times the quantity.
 */
package market.window;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.net.market.MarketListing;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.counter.CountSpinner;
import app.ui.widgets2.AutoSizeLabel;

/**
 * Buy lot window content.
 */
public class BuyWindowContent extends Table {
    private MarketListing item;
    private StatBarTable itemLabel;
    private AutoSizeLabel hintLabel;
    private CountSpinner quantitySpinner;

    public BuyWindowContent() {
        itemLabel = StatBarTable.createRawDefault(RewardStyle.createLargeDefault());

        AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        labelStyle.fontColor = ColorPalette.paletteColor195;
        labelStyle.font = GameAssets.getInstance().getUbuntuRegularFont();
        labelStyle.baseSize = 24;

        hintLabel = AutoSizeLabel.createWithStyle(
                GameAssets.getInstance().getString("L_MARKET_BUY_WINDOW_HINT"),
                labelStyle);

        quantitySpinner = CountSpinner.create();

        pad(20f);

        add(itemLabel)
                .padTop(20f)
                .padBottom(20f)
                .expand()
                .center()
                .row();

        add(quantitySpinner)
                .expand()
                .center()
                .row();

        add(hintLabel)
                .expandX()
                .top();

        // pack sizes the table to the preferred size of its three rows.
        pack();

        bindListeners();
    }

    private void bindListeners() {
        quantitySpinner.setListener(quantity -> onQuantityChanged(quantity));
    }

    /**
     * Shows the price times the quantity, so a quantity of 4 displays four times the listing
     * price; this needs setItem to have stored item first.
     */
    private void onQuantityChanged(int quantity) {
        itemLabel.setStats(item.getPriceValue().multiply(quantity));
    }

    public int getQuantity() {
        return quantitySpinner.getValue();
    }

    public void setQuantity(int value) {
        quantitySpinner.setValue(value);
    }

    /**
     * The limit is the smallest of the affordable count, the listing count and 999, raised to at
     * least 1. Affording 5 of 1200 gives 5, affording 2000 of 1500 gives 999, and affording 0
     * gives 1.
     */
    public void setItem(MarketListing item) {
        int amount = GameApp.getInstance().getUser().getStorage().affordableCount(item.getPriceValue());
        this.item = item;
        itemLabel.setStats(this.item.getPriceValue());
        // amount, which user can afford
        int userLimit = Math.min(amount, this.item.getCountValue());
        // limit counter by 3 digits range
        userLimit = Math.min(userLimit, 999);
        // keep the upper bound at least 1
        userLimit = Math.max(userLimit, 1);
        // The maximum is set before the value is reset to 1, so the reset falls within the new
        // range.
        quantitySpinner.setMaxValue(userLimit);
        setQuantity(1);
    }
}
