/*
 * Lays out the wash button beside a price frame that shows a cost taken from a Wallet. Each click
 * notifies the CarWashListener, if one is set, and then posts an event to the app event bus.
 * CarWashMenu sets the listener and toggles the disabled and low-money states.
 */
package ui.carwash;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.GameApp;
import app.chat.counter.Wallet;
import app.core.game.screen.menu.carshop.PriceFrame;
import app.core.ui.widget.button.WindowButton;
import app.scene.basic.BasicNode;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.ClickEventListener;

public class CarWashPanel extends Table {
    private CarWashMenu.CarWashListener listener;
    private WindowButton washButton;
    private PriceFrame washInfo;

    private StatBarTable priceLabel;

    public CarWashPanel() {
        washButton = WindowButton.createWithIcon(
                new WindowButton.WindowButtonStyle(8, true, true),
                GameAssets.getInstance().getString("L_CARWASH_BUTTON"),
                "wash_button_icon");
        washButton.setSize(354, 100);
        washButton.register((ClickEventListener) object -> onWashClicked(object));

        priceLabel = StatBarTable.createRawDefault(RewardStyle.createWideStyle(44f, 38f));
        priceLabel.setAlign(Align.left);
        priceLabel.setGrid(1, 1, true);

        washInfo = new PriceFrame(priceLabel);

        add(washButton).size(354, 90).padRight(5);
        add(washInfo).size(200, 90);
        pack();
    }

    private void onWashClicked(Object object) {
        if (listener != null) {
            listener.onWash();
        }
        // Posted on every click, after the listener call, even when no listener is set.
        GameApp.getInstance().getEventBus().post(new BasicNode(this)).now();
    }

    public void setListener(CarWashMenu.CarWashListener listener) {
        this.listener = listener;
    }

    /**
     * The height is fixed at 207 whatever the actual bounds, and the preferred height follows it,
     * so parent layouts reserve 207 for this panel.
     */
    @Override
    public float getHeight() {
        return 207f;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    public void setData(Wallet wallet) {
        priceLabel.setStats(wallet);
    }

    public void setRankVisible(boolean visible) {
        washInfo.setLowMoney(visible);
    }

    public void setWashDisabled(boolean disabled) {
        washButton.setDisabled(disabled);
    }
}
