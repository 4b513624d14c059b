/*
 * Lets the user pick two garage cars, one per side, with up and down arrows and swap their plates.
 * Each time the menu is shown, init copies the garage's car ids into itemIds and starts with the
 * active car on the left and another car on the right. The arrow handlers step an index through
 * nextIndex, which wraps and skips the other side's index. setLeftIndex and setRightIndex then
 * redraw that side's plate, recompute whether a swap is allowed and notify the listener.
 * performSwap asks the session to swap, then animates the two plates trading places with touch
 * blocked until the animation ends.
 */
package app.shop.lottery;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.GameApp;
import app.GameAssets;
import app.game.core.GameUtils;
import app.stage.HubScreen;
import app.ui.carnumber.CarNumberWidget;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.Callback;
import app.core.ui.widget.button.ArrowButton;
import app.core.ui.widget.button.WindowButton;
import app.game.logic.car.Car;
import app.garage.cars.CarGarage;
import car.plate.PlateRegistry;
import app.error.GameException;

import java.util.Collection;

public class SwapMenu extends BaseScreen {

    private ArrowButton leftUpButton;
    private ArrowButton leftDownButton;

    private ArrowButton rightUpButton;
    private ArrowButton rightDownButton;

    private Table leftItemTable;
    private Table rightItemTable;

    private CarNumberWidget leftItemView;
    private CarNumberWidget rightItemView;
    private WindowButton swapButton;

    /**
     * Positions in itemIds of the cars shown on each side; the arrows never land one on the
     * other's position.
     */
    private int leftIndex;
    private int rightIndex;

    /**
     * Rebuilt from the garage on every show, so both indices are only valid after init has run.
     */
    private long[] itemIds;
    private Listener listener;

    private void bindButtons() {
        leftUpButton.register(this::onLeftUp);
        leftDownButton.register(this::onLeftDown);

        rightUpButton.register(this::onRightUp);
        rightDownButton.register(this::onRightDown);

        swapButton.register(this::onSwap);
    }

    /**
     * A swap is allowed only when both selected ids still resolve to cars in the garage and at
     * least one of the two plates reports it is not registered.
     */
    private boolean canSwap() {
        CarGarage garage = GameApp.getInstance().getUser().getGarage();
        Car leftItem = garage.getCar(itemIds[leftIndex]);
        Car rightItem = garage.getCar(itemIds[rightIndex]);

        return leftItem != null && rightItem != null
                && (!leftItem.getColour().isRegistered() || !rightItem.getColour().isRegistered());
    }

    /**
     * Each arrow handler moves its own side and passes the other side's index as the one to skip.
     */
    private void onLeftUp(Object x) {
        int index = nextIndex(leftIndex, 1, rightIndex);
        setLeftIndex(index);
    }

    private void onLeftDown(Object x) {
        int index = nextIndex(leftIndex, -1, rightIndex);
        setLeftIndex(index);
    }

    private void onRightUp(Object x) {
        int index = nextIndex(rightIndex, 1, leftIndex);
        setRightIndex(index);
    }

    /**
     * Runs on every show, so the arrays and indices reflect the garage as it is at that moment.
     */
    private void init() {
        CarGarage garage = GameApp.getInstance().getUser().getGarage();
        Collection<Car> items = garage.getCars();
        itemIds = new long[items.size()];

        int idx = 0;
        for (Car item : items) {
            itemIds[idx++] = item.getId();
        }

        int index = GameUtils.indexOf(itemIds, garage.getActiveCar().getId());
        // Puts the right side on car 0, or on car 1 when the active car is itself at 0, so the two
        // sides start on different cars.
        int index2 = index == 0 ? 1 : 0;

        // The button state is only final after the second call. rightIndex is assigned first so
        // the first call never reads an index from a previous show.
        rightIndex = index2;
        setLeftIndex(index);
        setRightIndex(index2);

        // With exactly two cars, nextIndex can only return the current index (length 2, index 0,
        // step 1, skip 1: 1 is skipped to 2, which wraps to 0), so the arrows are hidden unless
        // there are more than two.
        boolean visible = items.size() > 2;

        leftUpButton.setVisible(visible);
        leftDownButton.setVisible(visible);

        rightUpButton.setVisible(visible);
        rightDownButton.setVisible(visible);
    }

    private void onRightDown(Object x) {
        int index = nextIndex(rightIndex, -1, leftIndex);
        setRightIndex(index);
    }

    private void onSwap(Object x) {
        performSwap();
    }

    public static abstract class Listener extends EmptyCallbacks {
        public void onLeftChanged(long id){
            throw null;
        }

        public void onRightChanged(long id){
            throw null;
        }
    }

    /**
     * Builds a four-row grid of three equal columns, each a third of the screen width: up arrows,
     * a 500-high spacer spanning all columns, the two plates, then the down arrows with the swap
     * button between them.
     */
    public SwapMenu(HubScreen screen, PlateRegistry.Region region) {
        super(screen, false);
        leftUpButton = ArrowButton.create(ArrowButton.Direction.UP);
        rightUpButton = ArrowButton.create(ArrowButton.Direction.UP);

        leftDownButton = ArrowButton.create(ArrowButton.Direction.DOWN);
        rightDownButton = ArrowButton.create(ArrowButton.Direction.DOWN);

        rightItemView = CarNumberWidget.createFromPlate(region);
        rightItemView.setOrigin(Align.center);

        leftItemView = CarNumberWidget.createFromPlate(region);
        leftItemView.setOrigin(Align.center);

        WindowButton.WindowButtonStyle buttonStyle = new WindowButton.WindowButtonStyle();
        buttonStyle.font = GameAssets.getInstance().getUbuntuRegularFont();
        buttonStyle.fontSize = 30f;

        swapButton = WindowButton.create(buttonStyle, GameAssets.getInstance().getString("L_SWAP_NUMBERS_MENU_SWAP"));
        swapButton.setSize(410f, 90f);

        Table leftUp = new Table();
        leftUp.add(leftUpButton);

        Table rightUp = new Table();
        rightUp.add(rightUpButton);

        Table center = new Table();
        center.add(swapButton).size(swapButton.getWidth(),
                swapButton.getHeight());

        leftItemTable = new Table();
        leftItemTable.add(leftItemView);

        Table leftDown = new Table();
        leftDown.add(leftDownButton);

        rightItemTable = new Table();
        rightItemTable.add(rightItemView);

        Table rightDown = new Table();
        rightDown.add(rightDownButton);

        Table result = new Table();
        result.setFillParent(true);

        float cellWidth = getWidth() / 3f;
        float buttonHeight = swapButton.getHeight();

        result.add(leftUp).size(cellWidth, buttonHeight).expand().center();
        result.add().size(cellWidth, buttonHeight).expand().center();
        result.add(rightUp).size(cellWidth, buttonHeight).expand().center().row();
        result.add().height(500).colspan(3).grow().center().row();

        result.add(leftItemTable).height(150f).width(cellWidth).expand().center();
        result.add().width(cellWidth).expand().center();
        result.add(rightItemTable).height(150f).width(cellWidth).expand().center().row();

        result.add(leftDown).size(cellWidth, buttonHeight).expand().center();
        result.add(center).width(cellWidth).expand().center();
        result.add(rightDown).size(cellWidth, buttonHeight).expand().center();

        addActor(result);

        bindButtons();
    }

    /**
     * Animation end step: re-enables touch blocked in performSwap and redraws both plates from the
     * garage for the two ids that were swapped.
     */
    private void refreshItems(long id1, long id2) {
        enableChildrenTouch();
        CarGarage garage = GameApp.getInstance().getUser().getGarage();
        leftItemView.setPlateInfo(garage.getCar(id1).getColour());
        rightItemView.setPlateInfo(garage.getCar(id2).getColour());
    }

    /**
     * Steps index by dir with wraparound; if that lands on ignore it steps once more in the same
     * direction. Example with four cars: index 3, dir 1, ignore 0 gives 4, wraps to 0, equals
     * ignore, becomes 1. Index 0, dir -1, ignore 3 gives -1, wraps to 3, equals ignore, becomes 2.
     */
    private int nextIndex(int index, int dir, int ignore) {
        int ix = index + dir;
        if (ix < 0) {
            ix = itemIds.length + ix;
        } else {
            ix = ix % itemIds.length;
        }

        if (ix == ignore) {
            ix += dir;
        }

        // The second step can leave the range again, so the same wrap is applied a second time.
        if (ix < 0) {
            ix = itemIds.length + ix;
        } else {
            ix = ix % itemIds.length;
        }

        return ix;
    }

    /**
     * Reads the ids before the call so the animation's end step refreshes the same pair even if
     * the indices change.
     */
    private void performSwap() {
        long id1 = itemIds[leftIndex];
        long id2 = itemIds[rightIndex];

        try {
            // If this throws, no animation starts, touch stays enabled and the error is shown
            // instead.
            GameApp.getInstance().getUserSession().swapPlates(id1, id2);

            Interpolation interpolation = Interpolation.exp10;

            // Blocks input during the half-second animation; refreshItems turns it back on when
            // the right table's sequence finishes.
            disableTouch();

            // Both target positions are read when the actions are built, before either table
            // moves, so each table heads to where the other one started.
            leftItemTable.addAction(Actions.parallel(
                    Actions.sequence(
                            Actions.scaleTo(1.25f, 1.25f, 0.25f, interpolation),
                            Actions.scaleTo(1, 1, 0.25f, interpolation)),

                    Actions.moveTo(rightItemTable.getX(), rightItemTable.getY(), 0.5f, interpolation)));

            // The scale sequence lasts 0.25 plus 0.25 seconds, matching the 0.5-second move, so
            // refreshItems runs once both tables have arrived.
            rightItemTable.addAction(Actions.parallel(
                    Actions.sequence(
                            Actions.scaleTo(0.75f, 0.75f, 0.25f, interpolation),
                            Actions.scaleTo(1, 1, 0.25f, interpolation),
                            Actions.run(() -> refreshItems(id1, id2))),

                    Actions.moveTo(leftItemTable.getX(), leftItemTable.getY(), 0.5f, interpolation)));

        } catch (GameException exception) {
            stage.showBattleError(exception);
        }
    }

    /**
     * Both setters share the same sequence: store the index, redraw that side's plate, recompute
     * swap permission for the button and both plate views, then report the newly selected car id.
     */
    private void setLeftIndex(int leftIndex) {
        this.leftIndex = leftIndex;
        CarGarage garage = GameApp.getInstance().getUser().getGarage();
        leftItemView.setPlateInfo(garage.getCar(itemIds[leftIndex]).getColour());

        boolean canSwap = canSwap();

        swapButton.setDisabled(!canSwap);
        leftItemView.setEnabled(canSwap);
        rightItemView.setEnabled(canSwap);

        if (listener != null) {
            listener.onLeftChanged(itemIds[leftIndex]);
        }
    }

    private void setRightIndex(int rightIndex) {
        this.rightIndex = rightIndex;
        CarGarage garage = GameApp.getInstance().getUser().getGarage();
        rightItemView.setPlateInfo(garage.getCar(itemIds[rightIndex]).getColour());

        boolean canSwap = canSwap();

        swapButton.setDisabled(!canSwap);
        leftItemView.setEnabled(canSwap);
        rightItemView.setEnabled(canSwap);

        if (listener != null) {
            listener.onRightChanged(itemIds[rightIndex]);
        }
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        // init comes after the base show call, so the plates and button state are rebuilt each
        // time the menu opens.
        init();
    }

    public void setListener(Listener listener) {
        // The listener is also handed to the base screen as its callbacks, in addition to
        // receiving the left and right change events.
        super.setCallbacks(listener);
        this.listener = listener;
    }

    @Override
    public boolean shouldPauseAudio() {
        // The scene keeps running under this window, which shows the two cars picked (ChaseStage)
        return false;
    }

}
