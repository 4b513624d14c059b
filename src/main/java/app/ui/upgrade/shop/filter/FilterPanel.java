/*
 * Provides a screen holding one CategoryPanel per FilterCategory, with one active panel, initially
 * the engine panel. A slot change from any panel flows through onSlotChanged to the SlotListener
 * with the current car attached. attachToStage sets the button bar, refreshes every panel from the
 * user's active car and slides the active panel in; onPause slides it out. switchCategory animates
 * a change of panel, while selectCategory only swaps visibility. The screen subscribes to the
 * event bus when built and unsubscribes in dispose.
 */
package app.ui.upgrade.shop.filter;

import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.stage.HubScreen;
import app.ui.menu.ButtonId;
import app.core.game.screen.menu.BaseScreen;
import garage.upgrade.filter.ValueFilter;
import app.ui.upgrade.shop.category.FilterCategory;
import app.game.logic.car.Car;
import app.car.tuning.CarEngine;
import game.car.parts.SlotType;
import app.messages.ItemTypes;

public class FilterPanel extends BaseScreen {

    private SlotListener categoryListener;
    private Array<CategoryPanel> slots = new Array<>();
    private CategoryPanel activePanel;

    /**
     * Read at construction and refreshed by update(). Every onSlotSelected call reports this car,
     * the one whose slots are shown.
     */
    private Car car = GameApp.getInstance().getUser().getSocial().getActiveCar();

    public FilterPanel(HubScreen stage) {
        super(stage);
        // FilterCategory.values() contains FILTER_ENGINE, so activePanel is set once the loop
        // ends. onPause and attachToStage depend on that.
        for(FilterCategory category : FilterCategory.values()) {
            CategoryPanel panel = new CategoryPanel(category);
            panel.setListener((type, item, slotType, filter) ->
                    onSlotChanged(type, item, slotType, filter));
            // Field initializers run before this body, so the first fill uses the car read at
            // construction.
            panel.updateSlots(car);
            slots.add(panel);
            addActor(panel);
            if (category == FilterCategory.FILTER_ENGINE) {
                activePanel = panel;
            }
        }
        GameApp.getInstance().getEventBus().subscribe(this);
    }

    private void onSlotChanged(CarEngine.PartType type, ItemTypes.ItemType item,
                               SlotType slot, ValueFilter filter) {
        // The field is read once, so the null check and the call use the same listener.
        SlotListener listener = categoryListener;
        if (listener != null) {
            listener.onSlotSelected(car, type, item, slot, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        activePanel.hide();
    }

    @Override
    public void attachToStage() {
        super.attachToStage();

        // The bar is cleared before the four buttons are added, so buttons from another screen do
        // not remain.
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);
        getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);
        getStage().getButtonBar().showScreenButton(ButtonId.CAR_INFO_HPT);
        getStage().getButtonBar().showScreenButton(ButtonId.UPGRADE_CATEGORY_SWITCH);

        // Refreshing before show() means the panel slides in with the current car's data.
        update();
        activePanel.show();
    }

    public void setListener(SlotListener listener) {
        // The same object serves both as the base screen callbacks and as the receiver of slot
        // selections.
        super.setCallbacks(listener);
        this.categoryListener = listener;
    }

    public void selectCategory(FilterCategory filter) {
        // Categories are unique per panel, so at most one panel matches. If none matches, the old
        // panel stays active and is made visible again.
        activePanel.setVisible(false);
        for(CategoryPanel panel : slots) {
            if (panel.getCategory() == filter) {
                activePanel = panel;
            }
        }
        activePanel.setVisible(true);
    }

    @Override
    public void dispose() {
        super.dispose();
        GameApp.getInstance().getEventBus().unsubscribe(this);
    }

    public void switchCategory(FilterCategory category) {
        // Returning early avoids hiding and re-showing the same panel, which would restart its
        // slide.
        if (category == activePanel.getCategory()) {
            return;
        }
        activePanel.hide();
        for(CategoryPanel panel : slots) {
            if (panel.getCategory() == category) {
                activePanel = panel;
            }
        }
        activePanel.show();
    }

    @Override
    public void layout() {
        super.layout();

        for(CategoryPanel panel : slots) {
            // Each panel takes the screen's width. Its height is fixed by BasePanel.
            panel.setWidth(getWidth());
        }
    }

    public void update() {
        // The active car is re-read, so a car change made since construction reaches both the
        // panels and later onSlotSelected calls.
        car = GameApp.getInstance().getUser().getSocial().getActiveCar();
        for(CategoryPanel panel : slots) {
            panel.updateSlots(car);
        }
    }

    public interface SlotListener extends BaseScreen.ScreenCallbacks {
        void onSlotSelected(Car car, CarEngine.PartType type, ItemTypes.ItemType item,
                            SlotType slot, ValueFilter filter);
    }
}
