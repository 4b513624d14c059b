/*
 * Runs the garage upgrade screen, which has a column of category buttons, a parts panel for the
 * active car's slots, and a shop panel that opens over them. Picking a category shows the parts
 * panel for that category. Picking a slot there slides the parts panel out and then opens the shop
 * for that slot, and Back returns from the shop to the parts panel. Shop events go to an optional
 * GarageListener, and the player is saved when the screen is attached or paused. init builds the
 * panels once and ends with close(), which layout and act check before they do any work.
 */
package garage.upgrade;

import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.stage.HubScreen;
import app.ui.menu.ButtonId;
import app.ui.menu.MainMenu;
import app.core.game.screen.menu.BaseScreen;
import app.ui.tuning.card.SlotCategory;
import app.ui.tuning.card.SlotPanel;
import app.ui.widgets2.Callback;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;

public class GarageScreen extends BaseScreen implements Disposable {

    public interface GarageListener extends BaseScreen.ScreenCallbacks {
        void onActiveChanged(boolean active);

        void onHiddenChanged(boolean hidden);
    }

    /**
     * Typed copy of the callbacks given to setListener; while it is null, shop and back events are
     * dropped.
     */
    private GarageListener listener;

    /**
     * Shop panel for one slot; it is added last in init, so it draws above the other two panels.
     */
    private app.ui.shop.upgrade.UpgradeShopPanel shopPanel;
    private UpgradeShopPanel upgradePanel;
    private SlotPanel partsPanel;

    /**
     * Last category picked, kept across hide and show so showAnimated can restore it; null until
     * the first pick.
     */
    private SlotCategory selectedCategory;

    public GarageScreen(HubScreen parent) {
        super(parent);
    }

    /**
     * Wires the three panels together; it is called from init only after all of them exist, since
     * every line here dereferences a panel.
     */
    private void bindChildren() {
        upgradePanel.setListener(cat -> onCategoryChanged(cat));
        partsPanel.setSelectListener(slot -> onFilterChanged(slot));
        shopPanel.setListener(new app.ui.shop.upgrade.UpgradeShopPanel.PanelListener() {
            @Override
            public void onItemChanged(PartUpgrade upgrade, boolean closeRequested) {
                if (listener != null) {
                    listener.onActiveChanged(closeRequested);
                }
            }

            @Override
            public void onSidePanelToggled(boolean collapsed) {
                if (listener != null) {
                    listener.onHiddenChanged(collapsed);
                }
            }
        });
    }

    private void onCategoryChanged(SlotCategory cat) {
        setCategory(cat);

        // Checks the category button directly, and the button group in that panel unchecks the one
        // checked before.
        upgradePanel.select(selectedCategory);
        shopPanel.hide();
        // a part bought or fitted meanwhile replaced the garage's cars
        partsPanel.setCarModel(GameApp.getInstance().getUser().getGarage().getActiveCar());
        partsPanel.show();
        partsPanel.slideIn(null);
        partsPanel.setCategory(selectedCategory, false);
    }

    private void onFilterChanged(SlotType filter) {
        shopPanel.setSlot(filter);
        // onFilterDone runs only when the slide-out finishes, so the shop opens after the parts
        // panel has left.
        partsPanel.slideOut(() -> onFilterDone());
    }

    private void onFilterDone() {
        partsPanel.fadeOut(0.0f);
        shopPanel.open(0.0f);
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);

        // Hides the parts panel as well as the base content; showAnimated shows it again.
        partsPanel.hide();
    }

    @Override
    public boolean shouldPauseAudio() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Persists the current user through the session each time the screen pauses.
        GameApp app = GameApp.getInstance();
        app.getUserSession().savePlayer(app.getUser());
    }

    @Override
    public void attachToStage() {
        super.attachToStage();

        // init builds the panels on the first attach and returns early on later ones, so the car
        // below is set on the same panels each time.
        init();

        Car current = GameApp.getInstance().getUser().getGarage().getActiveCar();
        partsPanel.setCarModel(current);
        shopPanel.setOwner(current);

        // The bar is cleared and refilled with exactly these five buttons on every attach.
        MainMenu bar = getStage().getButtonBar();
        bar.clearAll();

        bar.showScreenButton(ButtonId.BACK);
        bar.showScreenButton(ButtonId.CAR_INFO_HPT);
        bar.showScreenButton(ButtonId.USER_LEVEL);
        bar.showScreenButton(ButtonId.FUEL);
        bar.showScreenButton(ButtonId.USER_BANK);

        GameApp app = GameApp.getInstance();
        app.getUserSession().savePlayer(app.getUser());
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);

        partsPanel.show();
        shopPanel.hideAnimated(0.0f);

        // selectedCategory is null before the first pick, and select switches on it, which would
        // throw for null; hence the guard.
        if (isClosed() && selectedCategory != null) {
            upgradePanel.select(selectedCategory);
            partsPanel.setCategory(selectedCategory, true);
        }
    }

    @Override
    public void act(float dt) {
        if (!isClosed()) {
            return;
        }

        super.act(dt);
    }

    /**
     * Returns false after handling Back by closing the open shop and bringing the parts panel
     * back; returns true when the shop was not open.
     */
    public boolean onBackPressed() {
        if (shopPanel.isOpen()) {
            shopPanel.hide();

            // The listener hears about the close only when the shop reports changes, and then
            // always with false.
            if (shopPanel.hasChanges()) {
                if (listener != null) {
                    listener.onActiveChanged(false);
                }
            }

            partsPanel.show();
            partsPanel.slideIn(null);

            return false;
        }

        return true;
    }

    @Override
    public void dispose() {
        super.dispose();

        // The null check lets dispose run twice, or before init, without touching a missing panel.
        if (shopPanel != null) {
            shopPanel.dispose();
        }

        shopPanel = null;
    }

    public void init() {
        // close() at the end of this method makes isClosed() true, so a second call returns here
        // without rebuilding the panels.
        if (isClosed()) {
            return;
        }

        // панель запчастей
        partsPanel = new SlotPanel();
        partsPanel.setFillParent(true);

        // панель магазина
        shopPanel = new app.ui.shop.upgrade.UpgradeShopPanel();
        shopPanel.setFillParent(true);

        // левая панель выбора категорий
        upgradePanel = new UpgradeShopPanel();
        upgradePanel.pack();

        // Children draw in the order they are added, so the shop, added last, lies above the parts
        // panel and the category column.
        contentTable.pad(0.0f);
        contentTable.addActor(upgradePanel);
        contentTable.addActor(partsPanel);
        contentTable.addActor(shopPanel);

        bindChildren();
        invalidate();
        close();
    }

    public void setListener(GarageListener l) {
        // Registers the listener with the base screen and also in the typed field used for shop
        // and back events.
        super.setScreenCallbacks(l);
        listener = l;
    }

    @Override
    public void layout() {
        if (!isClosed()) {
            return;
        }

        super.layout();

        getWidth();
        float h = getHeight();

        // Places the category column 20 units from the left with its top 140 below the screen top;
        // for a height of 1080 and a panel height of 600, y is 340.
        upgradePanel.setPosition(20.0f, h - 140.0f - upgradePanel.getHeight());
    }

    public void setCategory(SlotCategory category) {
        selectedCategory = category;
    }
}
