/*
 * Confirmation dialog for buying a car, with a centered message that names the car. bindItem
 * stores the item as the target, loads the current user's adjusted tier and price into the wallet,
 * and rewrites the message with the car's name.
 */
package app.bank.trade;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.player.Player;
import app.shop.ShopItem;
import app.ui.widgets2.AutoSizeLabel;

public class BuyCarWindow extends TradeWindow<ShopItem> {
    private final Wallet moneyFormat = Wallet.empty();
    private final AutoSizeLabel summaryLabel;

    protected BuyCarWindow(String header, String yesButton, String noButton) {
        super(header, yesButton, noButton);
        Table table = new Table();
        // Starts with an empty name in the message; bindItem replaces the text once a car is
        // known.
        this.summaryLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("AB_L_BANK_BUY_CAR", ""), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor078, 30.f);
        // Align value 1 is center in libGDX.
        this.summaryLabel.setAlignment(1);
        table.add(this.summaryLabel).colspan(3).growX().center().padBottom(20.f).row();
        this.setContent(table);
        this.getContentCell().center();
    }

    public static BuyCarWindow create() {
        // useSmallSize returns a base type, hence the cast.
        return (BuyCarWindow)new BuyCarWindow("L_BANK_BUY", "L_FLAT_WINDOW_YES", "L_FLAT_WINDOW_NO").useSmallSize();
    }

    public void bindItem(ShopItem item) {
        super.setTarget(item);
        Player player = GameApp.getInstance().getUser();
        // Both values are computed for the user that GameApp returns.
        this.moneyFormat.setMoneyAndGold(item.getAdjustedTier(player), item.getAdjustedPrice(player));
        this.summaryLabel.setText(GameAssets.getInstance().getString("AB_L_BANK_BUY_CAR", GameApp.getInstance().getCarName(item.getStock())));
    }
}
