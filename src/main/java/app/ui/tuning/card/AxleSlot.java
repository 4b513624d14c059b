/*
 * Groups the disk and tire slot cards for one axle into a single horizontal row, joined by a
 * connector image, so a panel can place the pair as one slot. The constructor picks both SlotTypes
 * from the axle position. Listener, car model and update calls are each forwarded to both inner
 * cards. Size is reported from the inner table's preferred size rather than the group's own
 * bounds.
 */
package app.ui.tuning.card;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.game.logic.car.Car;
import game.car.parts.SlotType;

public class AxleSlot extends BaseSlot {
    private GameAssets assets;
    private SlotCard diskSlot;
    private SlotCard tireSlot;

    private AxlePosition position;

    private Table axleTable;
    private Image connector;

    public enum AxlePosition {
        FRONT,
        REAR
    }

    public AxleSlot(Car carModel, AxlePosition position) {
        super();

        assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.loadAtlas("atlas/Common.pack");

        this.carModel = carModel;
        this.position = position;

        axleTable = new Table();
        addActor(axleTable);

        connector = new Image(atlas.createPatch("upgrade_slot_connection"));

        // A front axle uses FRONT_DISK_SLOT and FRONT_TIRES_SLOT, and a rear axle uses DISK_SLOT
        // and TIRES_SLOT; the return after each switch also gives the rear type.
        diskSlot = new SlotCard(carModel, diskType());
        tireSlot = new SlotCard(carModel, tireType());

        axleTable.add(diskSlot);
        axleTable.add(connector).size(30f, 18f).expandY().center();
        axleTable.add(tireSlot);

        // toBack moves the connector first in the table's child order, so it is drawn beneath the
        // two cards it sits between.
        connector.toBack();

        // pack sets the table to its preferred size, which getWidth and getHeight report to parent
        // layouts.
        axleTable.pack();
    }

    private SlotType diskType() {
        switch (this.position) {
            case REAR: return SlotType.DISK_SLOT;
            case FRONT: return SlotType.FRONT_DISK_SLOT;
        }

        return SlotType.DISK_SLOT;
    }

    private SlotType tireType() {
        switch (this.position) {
            case REAR: return SlotType.TIRES_SLOT;
            case FRONT: return SlotType.FRONT_TIRES_SLOT;
        }

        return SlotType.TIRES_SLOT;
    }

    @Override
    public BaseSlot setListener(SlotListener listener) {
        // The listener is only forwarded, never stored in the inherited field, so clicks reach it
        // through the inner cards.
        diskSlot.setListener(listener);
        tireSlot.setListener(listener);
        return this;
    }

    @Override
    public float getHeight() {
        // Reading the table's preferred height means a parent layout always sees the packed axle
        // size, whatever bounds it assigned.
        return axleTable.getPrefHeight();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        return axleTable.getPrefWidth();
    }

    @Override
    public BaseSlot setCarModel(Car car) {
        diskSlot.setCarModel(car);
        tireSlot.setCarModel(car);
        // The super call also stores the car in the inherited carModel field.
        return super.setCarModel(car);
    }

    @Override
    public void update() {
        super.update();
        diskSlot.update();
        tireSlot.update();
    }

    @Override
    public boolean startsGroup() {
        // Reporting true for both group flags makes SlotPanel place a divider before and after the
        // axle, except at the row's ends.
        return true;
    }

    @Override
    public boolean endsGroup() {
        return true;
    }
}
