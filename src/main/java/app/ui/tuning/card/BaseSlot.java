/*
 * Base for tuning-slot widgets: it holds the click listener and car model behind chainable
 * setters, has a no-op update hook, and has group flags that SlotPanel reads to place dividers.
 */
package app.ui.tuning.card;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import app.game.logic.car.Car;
import game.car.parts.SlotType;

public abstract class BaseSlot extends WidgetGroup {
    protected SlotListener listener;
    protected Car carModel;

    public BaseSlot setListener(SlotListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseSlot setCarModel(Car car) {
        this.carModel = car;
        return this;
    }

    public boolean startsGroup() { return false; }
    public boolean endsGroup() { return false; }

    public void update() {

    }

    public interface SlotListener {
        void onSlotClicked(SlotType slotType);
    }
}
