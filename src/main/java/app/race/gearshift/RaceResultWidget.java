/*
 * A bottom-right row of result buttons: return, an optional revenge button, and a slot holding
 * either a next-race product button or a continue button. showResult resets every cell, then fills
 * them from the award's type, result and completion. The constructor subscribes to the app event
 * bus, and dispose() unsubscribes, so the widget must be disposed. While the next-race button is
 * in the slot, fuel purchase events re-check whether it can be used. Every click goes to the
 * listener and is ignored while none is set.
 */
package app.race.gearshift;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.event.FuelPurchasedEvent;
import app.ui.button.BaseButton;
import app.ui.button.ProductButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.chat.counter.Wallet;
import app.progression.RevengeCosts;
import game.race2.RaceResult;
import game.race2.RaceType;
import i.b.d.i0.award.RaceAward;
import app.util.StringUtils;

import net.engio.mbassy.listener.Handler;

public class RaceResultWidget extends ClearableWidgetGroup implements Disposable {

    public interface RaceResultListener {
        void onContinue();
        void onReturn();
        void onRevenge(Wallet event);
    }

    private Table root = new Table();
    private RaceResultListener listener;

    private BaseButton returnButton;
    private Table returnTable;
    private Cell returnCell;

    private BaseButton continueButton;
    private ProductButton nextRaceButton;
    private Table slotTable;
    private Cell slotCell;

    private ProductButton revengeButton;
    private Table revengeTable;
    private Cell revengeCell;

    public RaceResultWidget() {
        GameApp.getInstance().getEventBus().subscribe(this);
        GameAssets assets = GameAssets.getInstance();
        assets.getCommonAtlas();

        returnButton = ButtonFactory.createWhiteButton(
                AutoSizeLabel.createWithColor(
                        StringUtils.translateUpper(assets, "L_RACE_RETURN"),
                        assets.getRubikSemiboldItalicFont(),
                        ColorPalette.paletteColor140,
                        34)
        );

        returnTable = new Table();
        // Each button lives in its own table cell, so showResult can swap actors and padding
        // without rebuilding the root row.
        returnCell = returnTable.add(returnButton).size(420, 100);

        Label continueLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_NEXT_RACE"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor092,
                26);
        continueLabel.setAlignment(Align.center);

        continueButton = ButtonFactory.createWhiteButton(continueLabel);

        nextRaceButton = ProductButton.createYellow(assets.getString("L_RACE_RESULT_WIDGET_NEXT_RACE"));
        nextRaceButton.setTextAlpha(24);

        slotTable = new Table();
        // The slot starts empty at 420x100. showResult collapses its width to 0 when nothing goes
        // in it.
        slotCell = slotTable.add().size(420, 100);

        revengeButton = ProductButton.createYellow(assets.getString("L_BUTTON_TEXT_REVENGE"));
        revengeButton.setSize(420, 100);

        revengeTable = new Table();
        revengeCell = revengeTable.add();

        returnButton.register(this::onReturnClicked);
        nextRaceButton.register(this::onNextRaceClicked);
        continueButton.register(this::onContinueClicked);
        revengeButton.register(this::onRevengeClicked);

        root.setFillParent(true);

        // The root row hugs the bottom-right corner with 40 px margins. Cells run left to right:
        // return, revenge, slot.
        root.bottom().right().padBottom(40).padRight(40);

        root.add(returnTable);
        root.add(revengeTable);
        root.add(slotTable);

        addActor(root);
    }

    private void onRevengeClicked(Object event) {
        if (listener != null) {
            listener.onRevenge(revengeButton.getItem());
        }
    }

    private void onReturnClicked(Object event) {
        if (listener != null) {
            listener.onReturn();
        }
    }

    private void onNextRaceClicked(Object event) {
        if (listener != null) {
            listener.onContinue();
        }
    }

    private void onContinueClicked(Object event) {
        if (listener != null) {
            // The continue button stays disabled after a click until enableContinue() is called,
            // which blocks repeated continues. With no listener it is left enabled.
            continueButton.setDisabled(true);
            listener.onContinue();
        }
    }

    public void enableContinue() {
        continueButton.setDisabled(false);
    }

    public void setListener(RaceResultListener listener) {
        this.listener = listener;
    }

    public void showResult(RaceAward award) {

        returnButton.clearActions();
        nextRaceButton.clearActions();
        revengeButton.clearActions();

        // Clearing actors, padding and the slot width first keeps the previous result's buttons
        // and gaps from carrying over.
        slotCell.clearActor().padRight(0f);
        slotCell.width(0);
        revengeCell.clearActor().padRight(0f);
        returnCell.padRight(0f);

        root.setVisible(true);

        if (award.getType() == RaceType.RACE) {

            slotCell.setActor(nextRaceButton);
            slotCell.width(420);

            // Fuel is checked against the award's withdraw count. The button is disabled when the
            // user lacks it.
            boolean enoughFuel = GameApp.getInstance().getUser().getMeter().hasEnergy(award.getWithdrawFuelCount());
            nextRaceButton.setDisabled(!enoughFuel);

            // The wallet built here holds that fuel cost, and onBuyEnergyHandler reads it back
            // through getItem().
            Wallet.Builder b = Wallet.builder();
            b.setFuelPoints(award.getWithdrawFuelCount());
            nextRaceButton.setItem(b.build());

            if (enoughFuel) {
                nextRaceButton.clearItem();
            } else {
                nextRaceButton.removeItem();
            }

            Wallet cost = RevengeCosts.costFor(award.getEventType());
            // The revenge button appears only for a lost RACE whose event type has a cost. It is
            // disabled when the user cannot afford that cost.
            if (award.getResult() == RaceResult.LOST && cost != null) {
                revengeButton.setItem(cost);
                revengeCell.setActor(revengeButton);
                revengeCell.padRight(40);
                revengeButton.setDisabled(!GameApp.getInstance().getUser().canAfford(cost));
            }
            // This gives a 40 px gap between the return button and the next button in the row.
            returnCell.padRight(40);
        } else if (award.isCompleted()){
            slotCell.setActor(continueButton);
            slotCell.width(420);
            returnCell.padRight(40);
        } else {
            returnCell.padRight(0);
        }

    }

    @Override
    public void dispose() {
        GameApp.getInstance().getEventBus().unsubscribe(this);
    }

    @Override
    public void layout() {
        super.layout();
    }


    /**
     * Refreshes the next race button state after energy is bought.
     */
    @Handler
    public void onBuyEnergyHandler(FuelPurchasedEvent event) {
        // Purchase events are ignored unless the slot currently shows the next-race button, for
        // example after a non-race result.
        if (slotCell.getActor() != nextRaceButton) {
            return;
        }
        boolean enoughFuel = GameApp.getInstance().getUser().getMeter().hasEnergy(nextRaceButton.getItem().getFuelPoints());
        nextRaceButton.setDisabled(!enoughFuel);

        if (enoughFuel) {
            nextRaceButton.clearItem();
        } else {
            nextRaceButton.removeItem();
        }
    }
}
