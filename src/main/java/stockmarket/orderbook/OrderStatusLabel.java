/*
 * Shows one of three centered, full-size text labels for an order's status (preparing, active or
 * old), each in its own color. All three are stacked in the same group, and setStatus hides them
 * all before making the matching one visible.
 */
package stockmarket.orderbook;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.messages.HeaderInfo;

public class OrderStatusLabel extends WidgetGroup {
    private HeaderInfo.OrderMsg.OrderStatus displayState;
    private AutoSizeLabel preparingLabel;
    private AutoSizeLabel activeLabel;
    private AutoSizeLabel oldLabel;

    public OrderStatusLabel() {
        super();
        GameAssets assets = GameAssets.getInstance();
        preparingLabel = AutoSizeLabel.createWithColor(assets.getString("L_STOCKMARKET_ORDER_PREPARING"), assets.getRubikMediumFont(), Color.valueOf("EDB844"), 27);
        activeLabel = AutoSizeLabel.createWithColor(assets.getString("L_STOCKMARKET_ORDER_ACTIVE"), assets.getRubikMediumFont(), Color.valueOf("E2E2DC"), 27);
        oldLabel = AutoSizeLabel.createWithColor(assets.getString("L_STOCKMARKET_ORDER_OLD"), assets.getRubikMediumFont(), Color.valueOf("D6716D"), 27);
        preparingLabel.setFillParent(true);
        activeLabel.setFillParent(true);
        oldLabel.setFillParent(true);
        preparingLabel.setAlignment(Align.center);
        activeLabel.setAlignment(Align.center);
        oldLabel.setAlignment(Align.center);
        addActor(preparingLabel);
        addActor(activeLabel);
        addActor(oldLabel);

    }

    /**
     * A status other than ACTIVE, PREPARE or OLD leaves all three hidden, and a null status throws
     * NullPointerException from the switch. Returns this for chaining.
     */
    public OrderStatusLabel setStatus(HeaderInfo.OrderMsg.OrderStatus status) {
        displayState = status;
        preparingLabel.setVisible(false);
        activeLabel.setVisible(false);
        oldLabel.setVisible(false);
        switch (displayState) {
            case ACTIVE:
                activeLabel.setVisible(true);
                break;
            case PREPARE:
                preparingLabel.setVisible(true);
                break;
            case OLD:
                oldLabel.setVisible(true);
                break;
        }

        return this;
    }
}
