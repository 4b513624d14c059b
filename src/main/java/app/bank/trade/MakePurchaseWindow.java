/*
 * Confirmation dialog for a purchase: a centered prompt above a stat bar showing the price.
 * bindItem stores the item as the target, writes the current user's adjusted tier and price into a
 * wallet kept by this window, and hands that wallet to the bar.
 */
package app.bank.trade;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.player.Player;
import app.shop.ShopItem;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;

public class MakePurchaseWindow extends TradeWindow<ShopItem> {
    /**
     * One wallet per window, overwritten on each bind rather than replaced.
     */
    private final Wallet moneyFormat = Wallet.empty();
    private final StatBarTable purchaseBox;

    protected MakePurchaseWindow(String header, String yesButton, String noButton) {
        super(header, yesButton, noButton);
        Table table = new Table();
        Label buyLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("AB_L_BANK_MAKE_PURCHASE"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor078, 30.f);
        buyLabel.setAlignment(1);
        // Same dark style as the exchange dialog: 44-unit cells at height 40.
        var style = RewardStyle.createDarkStyle();
        style.setCellSize(44.0f);
        style.height = 40.0f;
        this.purchaseBox = StatBarTable.createRawDefault(style);
        table.add(buyLabel).growX().center().padBottom(20.f).row();
        table.add(this.purchaseBox).center().expandX();
        this.setContent(table);
        this.getContentCell().center();
    }

    public static MakePurchaseWindow create() {
        return (MakePurchaseWindow)new MakePurchaseWindow("L_BANK_BUY", "L_FLAT_WINDOW_YES", "L_FLAT_WINDOW_NO").useSmallSize();
    }

    public void bindItem(ShopItem item) {
        super.setTarget(item);
        Player player = GameApp.getInstance().getUser();
        // Both values are computed for the user that GameApp returns.
        this.moneyFormat.setMoneyAndGold(item.getAdjustedTier(player), item.getAdjustedPrice(player));
        // The bar reads the wallet filled on the line above.
        this.purchaseBox.setStats(this.moneyFormat);
    }
}
