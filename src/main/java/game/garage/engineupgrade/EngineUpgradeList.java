/*
 * Shows the active car's eight engine parts as a vertical scrolling list of selectable widgets and
 * reports the chosen part to one listener. Each widget is added, in the same order, to a
 * ButtonGroup for single selection and to a VerticalGroup inside the scroll pane for layout. A
 * click sends that widget's PartType to the listener. select checks a widget from code, and update
 * refreshes every widget, for example after the active car or its parts change.
 */
package game.garage.engineupgrade;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import app.car.tuning.CarEngine;
import app.car.tuning.CarEngine.PartType;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.TrackedScrollPane;

public class EngineUpgradeList extends Table {
    public interface UpgradeSelectListener {
        void onSelect(CarEngine.PartType type);
    }

    private TrackedScrollPane scrollPane;
    /**
     * Keeps at most one widget checked at a time, so checking one through select or a click
     * unchecks the one checked before.
     */
    private ButtonGroup group = new ButtonGroup<>();
    private VerticalGroup content = new VerticalGroup();

    private EngineUpgradeWidget camshaft, candle, exhaust, piston, rod, cylinderHead, gears, fuelPump;
    private UpgradeSelectListener listener;

    public EngineUpgradeList() {
        // fill stretches each widget to the group's width, and space puts 20 units between them.
        content.fill().space(20f);

        scrollPane = new TrackedScrollPane(content);
        // The scroll pane fills this table, so the list scrolls within whatever size the parent
        // gives the table.
        scrollPane.setFillParent(true);
        scrollPane.setOverscroll(false, true);
        addActor(scrollPane);

        camshaft = EngineUpgradeWidget.create(PartType.CAMSHAFT);
        candle = EngineUpgradeWidget.create(PartType.CANDLE);
        exhaust = EngineUpgradeWidget.create(PartType.EXHAUST);
        piston = EngineUpgradeWidget.create(PartType.PISTON);
        rod = EngineUpgradeWidget.create(PartType.ROD);
        cylinderHead = EngineUpgradeWidget.create(PartType.CYLINDER_HEAD);
        gears = EngineUpgradeWidget.create(PartType.GEARS);
        fuelPump = EngineUpgradeWidget.create(PartType.FUEL_PUMP);

        group.add(camshaft);
        group.add(candle);
        group.add(exhaust);
        group.add(piston);
        group.add(rod);
        group.add(cylinderHead);
        group.add(gears);
        group.add(fuelPump);

        content.addActor(camshaft);
        content.addActor(candle);
        content.addActor(exhaust);
        content.addActor(piston);
        content.addActor(rod);
        content.addActor(cylinderHead);
        content.addActor(gears);
        content.addActor(fuelPump);

        bindClicks();
    }

    /**
     * Each click handler only forwards its fixed part type; with no listener set, the click is
     * ignored.
     */
    private void onFuelPumpClicked(Object source) {
        if (listener != null) {
            listener.onSelect(PartType.FUEL_PUMP);
        }
    }

    private void bindClicks() {
        camshaft.register((ClickEventListener) source -> onCamshaftClicked(source));
        candle.register((ClickEventListener) source -> onCandleClicked(source));
        exhaust.register((ClickEventListener) source -> onExhaustClicked(source));
        piston.register((ClickEventListener) source -> onPistonClicked(source));
        rod.register((ClickEventListener) source -> onRodClicked(source));
        cylinderHead.register((ClickEventListener) source -> onCylinderHeadClicked(source));
        gears.register((ClickEventListener) source -> onGearsClicked(source));
        fuelPump.register((ClickEventListener) source -> onFuelPumpClicked(source));
    }

    /**
     * Maps a part type back to its widget field. Adding a part means adding a case here as well as
     * a field, a create call, group and content entries, a click binding and an update call.
     */
    private EngineUpgradeWidget getWidget(PartType type) {
        switch (type) {
            case CAMSHAFT: {
                return camshaft;
            }
            case CANDLE: {
                return candle;
            }
            case EXHAUST: {
                return exhaust;
            }
            case PISTON: {
                return piston;
            }
            case ROD: {
                return rod;
            }
            case CYLINDER_HEAD: {
                return cylinderHead;
            }
            case GEARS: {
                return gears;
            }
            case FUEL_PUMP: {
                return fuelPump;
            }
            default: {
                return null;
            }
        }
    }

    private void onCamshaftClicked(Object source) {
        if (listener != null) {
            listener.onSelect(PartType.CAMSHAFT);
        }
    }

    private void onCandleClicked(Object source) {
        if (listener != null) {
            listener.onSelect(PartType.CANDLE);
        }
    }

    private void onExhaustClicked(Object source) {
        if (listener != null) {
            listener.onSelect(PartType.EXHAUST);
        }
    }

    private void onPistonClicked(Object source) {
        if (listener != null) {
            listener.onSelect(PartType.PISTON);
        }
    }

    private void onRodClicked(Object source) {
        if (listener != null) {
            listener.onSelect(PartType.ROD);
        }
    }

    private void onCylinderHeadClicked(Object source) {
        if (listener != null) {
            listener.onSelect(PartType.CYLINDER_HEAD);
        }
    }

    private void onGearsClicked(Object source) {
        if (listener != null) {
            listener.onSelect(PartType.GEARS);
        }
    }

    /**
     * Checking the widget goes through the ButtonGroup, which unchecks whichever part was checked
     * before.
     */
    public void select(PartType type) {
        getWidget(type).setChecked(true);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public EngineUpgradeList setListener(UpgradeSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Fixed at 380, the same width each EngineUpgradeWidget reports, so the list is exactly one
     * widget wide.
     */
    @Override
    public float getWidth() {
        return 380f;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    /**
     * Each widget re-reads the active car in its update, so calling this after the car changes
     * refreshes every level, icon and badge.
     */
    public void update() {
        camshaft.update();
        candle.update();
        exhaust.update();
        piston.update();
        rod.update();
        cylinderHead.update();
        gears.update();
        fuelPump.update();
    }
}
