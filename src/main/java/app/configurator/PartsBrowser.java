/*
 * Lets the player browse part upgrades for one slot category. A toolbar row sits on top, a
 * category list on the left, and a container stacks a list pane and a grid pane that slide in and
 * out. update reloads both panes from the garage, category and mode fields, so callers set those,
 * along with the filter, before showing a pane. Selections in the panes and toolbar clicks become
 * calls on one PartsBrowserListener, which may be null. Each refreshFilters call decides which
 * toolbar actions are visible.
 */
package app.configurator;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.hide;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.show;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.ColorPalette;
import app.game.core.GameUtils;
import garage.upgrade.filter.ValueFilter;
import app.shop.upgrade.slot.UpgradeList;
import app.shop.upgrade.slot.UpgradeSlotActor;
import ui.upgrade.list.SliderFilter;
import ui.upgrade.list.UpgradeAction;
import ui.upgrade.list.UpgradeListPanel;
import ui.upgrade.slot.UpgradeListView;
import ui.upgrade.slot.UpgradeShopSlot;
import app.game.client.ui.loot.select.SelectItem;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import app.inventory.ItemFactory;
import app.messages.ItemTypes;

public class PartsBrowser extends Table
{
    /**
     * Handed to the list view in the constructor and laid out as the left column.
     */
    private UpgradeShopSlot categoryList;
    private UpgradeListView itemList;
    private UpgradeList itemGrid;

    private UpgradeListPanel toolbar;
    private PartsBrowserListener listener;

    private Car garage;
    private SlotType category;
    /**
     * Passed to the grid on each update; the list is always loaded with 1.
     */
    private int mode = 1;

    /**
     * Must be set through setFilter before refreshFilters runs, because refreshFilters reads it
     * without a null check.
     */
    private ValueFilter filter;


    public PartsBrowser()
    {
        Widget bg = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor084));
        bg.setFillParent(true);

        addActor(bg);

        categoryList = new UpgradeShopSlot();
        toolbar = new UpgradeListPanel();
        itemList = new UpgradeListView(categoryList);
        itemGrid = new UpgradeList();
        itemGrid.setInstallMode(true);

        // Both panes fill the same container, so only position and visibility decide which one is
        // seen.
        Group container = new ClearableWidgetGroup();
        itemList.setFillParent(true);
        itemGrid.setFillParent(true);

        container.addActor(itemList);
        container.addActor(itemGrid);

        add(toolbar).growX().row();
        add(categoryList).spaceRight(66);
        // Nothing is loaded here; the first update runs on a slide or on setFilter.
        add(container).grow();

        bindListeners();
    }

    private void bindListeners()
    {
        // select list item - category -> we need to update filters and display list
        itemList.setListener(new UpgradeListView.SelectionListener()
        {
            @Override
            public void onSlotSelected(SelectItem item)
            {
                // Opening the grid reloads it for the current category. The toolbar is then reset
                // to show at most the filter action.
                openGridPane();
                refreshFilters(false, false);
            }

            @Override
            public void onSlotDeselected(SelectItem item)
            {

            }
        });

        // select grid item to preview
        itemGrid.setSelectionListener(new UpgradeList.SelectionListener()
        {
            @Override
            public void onSelect(SelectItem item)
            {
                if (item == null)
                {
                    return;
                }
                // Only cells holding an UpgradeSlotActor are handled; any other widget is ignored.
                Actor actor = item.getWidget();
                if (actor instanceof UpgradeSlotActor)
                {
                    UpgradeSlotActor upgradeSlotActor = (UpgradeSlotActor) actor;
                    selectItem(upgradeSlotActor);

                    // The listener receives an upgrade built from the selected item's spec key,
                    // not the object shown in the grid.
                    PartUpgrade upgrade = (PartUpgrade) ItemFactory.createNewFromSpec(upgradeSlotActor.getUpgrade().getKey());
                    if (listener != null)
                    {
                        listener.onUpgradeSelected(upgrade);
                    }
                }
            }
        });

        // select install/uninstall listener
        toolbar.setListener(new UpgradeListPanel.ActionListener()
        {
            @Override
            public void onInstall()
            {
                if (listener != null)
                {
                    // Install passes on whatever the grid reports as selected.
                    listener.onPartSelected(itemGrid.getSelectedUpgrade());
                }
            }

            @Override
            public void onUninstall()
            {
                if (listener != null)
                {
                    // Uninstall reports the current category, not an item.
                    listener.onCategoryChosen(category);
                }
            }

            @Override
            public void onBuy()
            {
                //do nothing
            }

            @Override
            public void onSell()
            {
                //do nothing
            }

            // The toolbar is told no graph is shown. Buy, sell, throw and buy-to-inventory do
            // nothing in this browser.
            @Override
            public boolean isGraphShown()
            {
                return false;
            }

            @Override
            public void onThrow()
            {
                //do nothing
            }

            @Override
            public void onBuyToInventory()
            {
                //do nothing
            }
        });
    }

    private void selectItem(UpgradeSlotActor selectedItem)
    {
        // Install is offered only when the actor reports a valid upgrade. A grid selection never
        // offers uninstall.
        refreshFilters(selectedItem.hasValidUpgrade(true), false);
    }

    /**
     * Displays list pane with categories
     */
    public void showListPane()
    {
        slideToListPane(0.35f);
    }

    public void slideToListPane(float duration)
    {
        // Both panes reload before moving, so the slide shows current data.
        update();

        // Clearing pending actions stops a half-finished opposite slide from fighting this one.
        itemList.clearActions();
        itemGrid.clearActions();

        // A zero or negative duration snaps the panes into place. Otherwise the list becomes
        // visible at once and slides to the origin, while the grid slides down by its preferred
        // height and is hidden only when it arrives.
        if (duration <= 0f)
        {
            itemList.setPosition(0, 0);
            itemGrid.setPosition(0, -itemGrid.getPrefHeight());
            itemList.setVisible(true);
            itemGrid.setVisible(false);
        }
        else
        {
            itemList.addAction(sequence(show(), moveTo(0, 0, duration, Interpolation.sine)));
            itemGrid.addAction(sequence(moveTo(0, -itemGrid.getPrefHeight(), duration, Interpolation.sine),
                hide()));
        }

        // The listener is called right away, before any animation ends.
        if (listener != null)
        {
            listener.onListOpened();
        }
    }


    /**
     * Displays grid pane
     */
    public void openGridPane()
    {
        // The category must already be set through setCategory.
        ItemTypes.ItemType type = GameUtils.slotToUpgradeType(this.category);
        // dereferences the type, so a missing type throws here
        type.ordinal();
        slideToGridPane(0.35f);
    }

    public void slideToGridPane(float duration)
    {
        update();

        itemList.clearActions();
        itemGrid.clearActions();

        if (duration <= 0f)
        {
            itemList.setPosition(0, -itemList.getPrefHeight());
            itemGrid.setPosition(0, 0);
            itemList.setVisible(false);
            itemGrid.setVisible(true);

        }
        else
        {
            // This mirrors slideToListPane: the list slides down and hides at the end, while the
            // grid appears at once and slides up to the origin.
            itemList.addAction(sequence(moveTo(0, -itemList.getPrefHeight(), duration,
                Interpolation.sine), hide()));
            itemGrid.addAction(sequence(show(), moveTo(0, 0, duration, Interpolation.sine)));
        }

        if (listener != null)
        {
            listener.onGridOpened();
        }
    }

    @Override
    public float getPrefHeight()
    {
        return getHeight();
    }

    /**
     * Handles the back action; returns false when it went back to the list pane
     */
    public boolean handleBack()
    {
        refreshFilters(false, false);

        // The list is hidden only at the end of a grid slide, so a back press during that
        // animation returns true and does not slide.
        if (!itemList.isVisible())
        {
            showListPane();
            return false;
        }
        return true;
    }

    /**
     * Shows the 'install', 'uninstall' and filter actions as needed
     */
    public void refreshFilters(boolean canInstall, boolean canUninstall)
    {
        // Every call starts from a hidden toolbar, so passing false and false leaves at most the
        // filter action showing.
        toolbar.hideAll();

        if (canInstall)
        {
            toolbar.showAction(UpgradeAction.INSTALL);
        }

        if (canUninstall)
        {
            toolbar.showAction(UpgradeAction.UNINSTALL);
        }

        if (filter.filters())
        {
            toolbar.showAction(UpgradeAction.FILTER);
            SliderFilter slf = (SliderFilter) toolbar.findActor(UpgradeAction.FILTER);
            // The slider takes an int, so the filter value is truncated; for example, 2.9 becomes
            // 2.
            slf.setValue((int) filter.getValue());
        }
    }


    public void reset()
    {
        itemList.clearSelection();
        // Only selections are cleared; the data waits for the next update.
        itemGrid.reset();
    }

    /**
     * Sets the filter used by the list, the grid and the filter slider
     */
    public void setFilter(ValueFilter filter)
    {
        this.filter = filter;
        itemGrid.setFilter(filter);
        itemList.setFilter(filter);

        // The slider is synced to the new filter, and then both panes reload with it.
        SliderFilter slf = (SliderFilter) toolbar.findActor(UpgradeAction.FILTER);
        slf.setValue((int) filter.getValue());
        update();
    }

    public void setPlayerData(PartUpgrade playerData)
    {
        // The same upgrade goes to both panes: as the current upgrade in the list and as the
        // grid's data.
        itemList.setCurrentUpgrade(playerData);
        itemGrid.setUpgradeData(playerData);
    }

    public PartsBrowser setListener(PartsBrowserListener listener)
    {
        this.listener = listener;
        return this;
    }

    @Override
    public float getHeight()
    {
        return 400;
    }

    public void setMode(int mode)
    {
        // Takes effect on the next update; nothing reloads here.
        this.mode = mode;
    }

    public void setCategory(SlotType category)
    {
        // Like setMode, this is applied only when update next runs.
        this.category = category;
    }

    /**
     * Updates all elements to actual state
     */
    public void update()
    {
        toolbar.update();
        // The list is always loaded with mode 1, while the grid uses the mode field, which
        // defaults to 1.
        itemList.showItems(garage, category, 1);
        itemGrid.loadUpgrades(garage, category, mode);
    }

    public void setGarage(Car garage)
    {
        this.garage = garage;
    }

    /**
     * Callbacks to the browser's owner. onPartSelected fires on install with the grid's selection
     * and onCategoryChosen on uninstall. onGridOpened and onListOpened fire as each slide starts,
     * and onUpgradeSelected fires when a grid item is picked.
     */
    public interface PartsBrowserListener
    {
        void onPartSelected(TunablePart part);

        void onCategoryChosen(SlotType type);

        void onGridOpened();

        void onListOpened();

        void onUpgradeSelected(PartUpgrade upgrade);
    }
}
