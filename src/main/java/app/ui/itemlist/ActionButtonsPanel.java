/*
 * Builds a one-row table with two fixed cells that each hold at most one of four prebuilt buttons.
 * The primary cell takes one of two white buttons, and the secondary cell takes either a yellow
 * buy button or a yellow open button. Show methods put a button into a cell and give the cell a
 * width of 420. Hide methods empty the cell and set its width to zero so that it takes no width.
 * Clicks are passed to one ActionButtonListener set from outside, and until one is set they do
 * nothing.
 */
package app.ui.itemlist;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.shop.ShopItem;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.ScaledWidget;

public class ActionButtonsPanel extends Table {
    private ActionButtonListener listener;
    private final float buttonWidth = 420.0F;
    private final float buttonHeight = 100.0F;
    private BaseButton carButton;
    private BaseButton lootboxButton;
    private AutoSizeLabel buyLabel;
    private BaseButton buyButton;
    private BaseButton openButton;
    /**
     * Both cells are created once in the constructor and kept, and callers swap the actor inside
     * them instead of adding cells, so the row always has exactly two cells.
     */
    private Cell<BaseButton> primarySlot;
    private Cell<BaseButton> secondarySlot;

    public ActionButtonsPanel() {
        Label carLabel = AutoSizeLabel.createWithDefaultColor(GameAssets.getInstance().getString("L_STUDIO_INFO_CAR_BUTTON"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(), 23.0F);
        carLabel.setAlignment(1);
        carButton = ButtonFactory.createWhiteButton(carLabel);
        Label lootboxLabel = AutoSizeLabel.createWithDefaultColor(GameAssets.getInstance().getString("L_STUDIO_INFO_LOOTBOX_BUTTON"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(), 23.0F);
        lootboxLabel.setAlignment(1);
        lootboxButton = ButtonFactory.createWhiteButton(lootboxLabel);
        // Starts empty, and showBuyButton fills the text with the item's display name.
        buyLabel = AutoSizeLabel.createEmptyWithFont(GameAssets.getInstance().getRubikSemiboldItalicFont(), 30.0F);
        buyLabel.setAlignment(1);
        buyButton = ButtonFactory.createYellowButton(new ScaledWidget(buyLabel));
        Label openLabel = AutoSizeLabel.createWithDefaultColor(GameAssets.getInstance().getString("L_STUDIO_OPEN_LOOTBOX_BUTTON"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(), 35.0F);
        openLabel.setAlignment(1);
        openButton = ButtonFactory.createYellowButton(openLabel);
        // Defaults only affect cells added after this call, so it must come before the two add()
        // calls that create the slots; each slot gets height 100 and spacing 20.
        this.defaults().space(20.0F).height(100.0F);
        primarySlot = this.add();
        secondarySlot = this.add();
        // Handlers are bound once, to the button objects themselves, so moving a button between
        // slots keeps its click handling.
        this.bindClicks();
    }

    private void bindClicks() {
        this.carButton.register((ClickEventListener)(source) -> {
            this.onCarClicked(source);

        });
        this.lootboxButton.register((ClickEventListener)(source) -> {
            this.onLootboxClicked(source);

        });
        this.buyButton.register((ClickEventListener)(source) -> {
            this.onBuyClicked(source);

        });
        this.openButton.register((ClickEventListener)(source) -> {
            this.onOpenClicked(source);

        });
    }

    /**
     * Each click handler ignores the click while no listener is set, and none of them uses the
     * source argument.
     */
    private void onCarClicked(Object source) {
        if (this.listener != null) {
            this.listener.onBuy();
        }

    }

    private void onLootboxClicked(Object source) {
        if (this.listener != null) {
            this.listener.onLootbox();
        }

    }

    private void onBuyClicked(Object source) {
        if (this.listener != null) {
            this.listener.onCar();
        }

    }

    private void onOpenClicked(Object source) {
        if (this.listener != null) {
            this.listener.onOpen();
        }

    }

    public void showCarButton() {
        this.primarySlot.setActor(this.lootboxButton).width(420.0F);
    }

    public void hideCarSlot() {
        this.primarySlot.clearActor().width(0.0F);
    }

    public void hideBuySlot() {
        this.secondarySlot.clearActor().width(0.0F);
    }

    /**
     * The buy button appears only when an item is given and isExpired() returns true, with its
     * label built from the L_STUDIO_BUY_BUTTON string and the item's display name. A null item, or
     * one that is not expired, empties the secondary slot instead.
     */
    public void showBuyButton(ShopItem next) {
        if (next != null && next.isExpired()) {
            this.secondarySlot.setActor(this.buyButton).width(420.0F);
            this.buyLabel.setText(GameAssets.getInstance().getString("L_STUDIO_BUY_BUTTON", next.getDisplayName()));
        } else {
            this.secondarySlot.clearActor().width(0.0F);
        }

    }

    /**
     * Shares the secondary slot with the buy button, so showing one replaces the other, and false
     * empties the slot whichever button it held.
     */
    public void showOpenButton(boolean show) {
        if (show) {
            this.secondarySlot.setActor(this.openButton).width(420.0F);
        } else {
            this.secondarySlot.clearActor().width(0.0F);
        }

    }

    /**
     * Replaces any earlier listener, and passing null makes every button do nothing again.
     */
    public void setListener(ActionButtonListener listener) {
        this.listener = listener;
    }

    public void showLootboxButton() {
        this.primarySlot.setActor(this.carButton).width(420.0F);
    }

    /**
     * Receives the panel's button clicks, one method per button, with no arguments, so the
     * implementer must know which item is shown.
     */
    public interface ActionButtonListener {
        void onCar();

        void onOpen();

        void onBuy();

        void onLootbox();
    }
}
