/*
 * Bottom menu bar for the garage. It builds five GarageButtons from the garage atlas and lays them
 * out in one row, with separator images between them, over a nine-patch background. Each click is
 * forwarded to a MenuBarListener method. The dyno entry also pulls a Car from the supplier at
 * click time, so the listener gets the car that is current then, not the one current at
 * construction. bindButtons is called by the constructor, but the listener itself must be set with
 * setListener before any button is clicked.
 */
package app.shop.carinfo;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.GameAssets;
import app.ui.widgets2.ClickEventListener;
import app.game.logic.car.Car;
import app.function.ResultSupplier;

public class GarageMenuBar extends Table {
    /**
     * Queried on every dyno click, never at construction.
     */
    private final ResultSupplier<Car> carSupplier;
    //у каждой кнопки своя переменаня
    private final GarageButton startButton;
    private final GarageButton upgradesButton;
    private final GarageButton blueprintsButton;
    private final GarageButton inventoryButton;
    private final GarageButton dynoButton;
    /**
     * Used by every handle method; it must be set before the first click reaches them.
     */
    private GarageMenuBar.MenuBarListener handler;

    public GarageMenuBar(ResultSupplier<Car> supplier) {
        carSupplier = supplier;
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");
        startButton = GarageButton.createButton(atlas, GarageButton.ButtonKind.START);
        upgradesButton = GarageButton.createButton(atlas, GarageButton.ButtonKind.UPGRADES);
        blueprintsButton = GarageButton.createButton(atlas, GarageButton.ButtonKind.BLUEPRINTS);
        inventoryButton = GarageButton.createButton(atlas, GarageButton.ButtonKind.INVENTORY);
        dynoButton = GarageButton.createButton(atlas, GarageButton.ButtonKind.DYNO);
        //подложка для кнопочек
        setBackground(new NinePatchDrawable(atlas.createPatch("lower_menu_bg")));
        //таблица для заполнения
        Table controlTable = new Table();
        //5 кнопок с разделителями между ними
        controlTable.add(startButton).width(230);
        // Each separator is pinned to height 75, and its width comes from the nine-patch.
        controlTable.add(new Image(new NinePatchDrawable(atlas.createPatch("lower_menu_separator"))))
                .height(75f);
        controlTable.add(upgradesButton).width(230);
        controlTable.add(new Image(new NinePatchDrawable(atlas.createPatch("lower_menu_separator"))))
                .height(75f);
        controlTable.add(blueprintsButton).width(230);
        controlTable.add(new Image(new NinePatchDrawable(atlas.createPatch("lower_menu_separator"))))
                .height(75f);
        controlTable.add(inventoryButton).width(230);
        controlTable.add(new Image(new NinePatchDrawable(atlas.createPatch("lower_menu_separator"))))
                .height(75f);
        controlTable.add(dynoButton).width(230);
        // pack() sizes the inner table to its cells: five 230-wide buttons plus four separators.
        controlTable.pack();
        //запихпнули
        addActor(controlTable);
        // Because controlTable is added as a plain actor and not as a cell, its position is set by
        // hand, 40 units above the bar's bottom edge.
        controlTable.setPosition(0, 40);
        pack();
        //нужно забиндить
        bindButtons();
    }

    private void handleStart(Object data) {
        handler.onStart();
    }

    private void handleUpgrades(Object data) {
        handler.onUpgrades();
    }

    private void handleBlueprints(Object data) {
        handler.onBlueprints();
    }

    private void handleInventory(Object data) {
        handler.onInventory();
    }

    private void handleDyno(Object data) {
        // The supplier is read at click time, so a car change between clicks is reflected.
        handler.onDyno(carSupplier.get());
    }

    public void bindButtons() {
        startButton.setClickAction((ClickEventListener) this::handleStart);
        upgradesButton.setClickAction((ClickEventListener) this::handleUpgrades);
        blueprintsButton.setClickAction((ClickEventListener) this::handleBlueprints);
        inventoryButton.setClickAction((ClickEventListener) this::handleInventory);
        dynoButton.setClickAction((ClickEventListener) this::handleDyno);
    }

    public void hide() {
        // Clearing actions first keeps an earlier fade from racing this one. The bar ends with
        // alpha 0 and hidden, so showing it again needs its alpha raised as well.
        clearActions();
        addAction(Actions.sequence(
                Actions.alpha(0f, 0.25f, Interpolation.sine),
                Actions.hide())
        );
    }

    public void setListener(GarageMenuBar.MenuBarListener listener) {
        handler = listener;
    }

    //интерфейс который вызовется по нажатию на кнопку
    public interface MenuBarListener {
        void onStart();

        void onUpgrades();

        void onBlueprints();

        void onDyno(Car car);

        void onInventory();
    }
}
