/*
 * A row of two price buttons for a tunable part. setItem loads each button's price and disables
 * the button when the user cannot afford that price. A click reports to the listener which button
 * was chosen: the white left button passes true and the yellow right button passes false. Both
 * buttons carry the same label text.
 */
package app.ui.garage;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.ui.button.ProductButton;
import app.ui.widgets2.ClickEventListener;
import game.car.parts.TunablePart;

public class ShopBuyRow extends Table {

    public interface BuyChoiceListener {
        void onChoice(boolean usePaint);
    }

    private final ProductButton buyButton;
    private final ProductButton sellButton;

    private BuyChoiceListener listener;

    public ShopBuyRow() {
        buyButton = ProductButton.createYellow(GameAssets.getInstance().getString("L_SWAP_SHOP_BUY"));
        sellButton = ProductButton.createWhite(GameAssets.getInstance().getString("L_SWAP_SHOP_BUY"));
        add(sellButton).padRight(30);
        add(buyButton);

        bindActions();
    }

    private void bindActions() {
        sellButton.register((ClickEventListener) event -> onSellClicked(event));
        buyButton.register((ClickEventListener) event -> onBuyClicked(event));
    }

    private void onBuyClicked(Object event) {
        if(listener != null) {
            listener.onChoice(false);
        }
    }

    private void onSellClicked(Object event) {
        if(listener != null) {
            listener.onChoice(true);
        }
    }

    public void setListener(BuyChoiceListener listener) {
        this.listener = listener;
    }

    public void setItem(TunablePart<?> unit) {

        // The yellow button is priced from getValues and the white button from getPrice.
        Wallet value = unit.getValues();
        buyButton.setItem(value);
        buyButton.setDisabled(!GameApp.getInstance().getUser().canAfford(value));

        Wallet bonus = unit.getPrice();
        sellButton.setItem(bonus);
        // A zero price hides the white button, but its disabled state is still computed from the
        // affordability check.
        sellButton.setVisible(!bonus.isZero());
        sellButton.setDisabled(!GameApp.getInstance().getUser().canAfford(bonus));
    }

}
