/*
 * Confirmation dialog for an exchange: a centered prompt, then a price caption beside a stat bar.
 * bindItem stores the item as the target and loads its source state into the bar.
 */
package app.bank.trade;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.shop.ExchangeItem;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;

public class ExchangeWindow extends TradeWindow<ExchangeItem> {
    private final StatBarTable exchangeBox;

    protected ExchangeWindow(String header, String yesButton, String noButton) {
        super(header, yesButton, noButton);
        Table table = new Table();
        Label exchangeLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("AB_L_BANK_MAKE_EXCHANGE"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor078, 30.f);
        exchangeLabel.setAlignment(1);
        Label priceLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("AB_L_BANK_PRICE"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor078, 30.f);
        // Align 16 is right, so the caption text sits against the stat bar.
        priceLabel.setAlignment(16);
        // A dark reward style with 44-unit cells at height 40.
        var style = RewardStyle.createDarkStyle();
        style.setCellSize(44.0f);
        style.height = 40.0f;
        this.exchangeBox = StatBarTable.createRawDefault(style);
        table.defaults().space(20.f);
        table.add(exchangeLabel).colspan(2).growX().center().row();
        // Align 20 is bottom-right and 12 is bottom-left, so the caption and the bar meet in the
        // middle along their bottom edges.
        table.add(priceLabel).align(20).expandX().padBottom(3.f);
        table.add(this.exchangeBox).align(12).expandX();
        this.setContent(table);
        this.getContentCell().center();
    }

    public static ExchangeWindow create() {
        return (ExchangeWindow)new ExchangeWindow("L_EXCHANGE", "L_FLAT_WINDOW_YES", "L_FLAT_WINDOW_NO").useSmallSize();
    }

    public void bindItem(ExchangeItem item) {
        super.setTarget(item);
        // Uses the source state, whereas a PlaceCard shows the target state or a coupon profile.
        this.exchangeBox.setStats(item.getSourceState());
    }
}
