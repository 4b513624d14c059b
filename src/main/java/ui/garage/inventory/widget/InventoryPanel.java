/*
 * Shows the actions and the summed price for the current inventory selection as a right-aligned
 * row of buttons. A call to update fades the content out and recomputes the actions that every
 * selected item shares. It then lays those actions into six fixed cells in enum order, totals the
 * item values into the price header, and fades back in. Buttons are created once per action type
 * and reused, with their action swapped on each refresh. Clicks publish that action on the app
 * event bus.
 */
package ui.garage.inventory.widget;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.inventory.ItemStack;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.factory.ButtonFactory;
import app.ui.selection.InventoryModel;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.ScaledWidget;
import app.util.StringUtils;
import ui.garage.inventory.action.ActionType;
import ui.garage.inventory.action.InventoryAction;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InventoryPanel extends Table {

    private Table content;
    private InventoryModel controller;
    /**
     * Running total of the selected items' values, rebuilt in refreshRows and shown in the price
     * header when it is not empty.
     */
    private final Wallet inventory = Wallet.empty();

    /**
     * Actions shared by every selected item; update empties it so that the first item in
     * refreshRows seeds it.
     */
    private Array<InventoryAction> visibleActions = new Array<>();

    /**
     * Orders actions by enum declaration order: INFO, SELL, DROP, OPEN, MARKET, CRAFT.
     */
    private Comparator<InventoryAction> actionOrder = (o1, o2) -> o1.type().compareTo(o2.type());
    /**
     * Six placeholder cells after the price header; layoutCells fills them from left to right and
     * collapses unused ones to zero width.
     */
    private Array<Cell> cells = new Array<>();
    /**
     * One button per action type, created lazily by rowFor and kept for the panel's lifetime.
     */
    private Map<ActionType, InventoryItemButton> rowCache = new HashMap<>();
    private PriceHeader priceHeader;

    // set while the rows fade and rebuild; button clicks are ignored meanwhile
    private boolean refreshing;

    public InventoryPanel(InventoryModel controller) {
        this.controller = controller;
        GameAssets assets = GameAssets.getInstance();
        assets.loadAtlas("atlas/Garage.pack");
        content = new Table();
        priceHeader = new PriceHeader();
        // This empty expanding cell pushes the header and the buttons to the right edge.
        content.add().expandX();
        content.add(priceHeader).space(40f).expandY().right();

        // Six slots, one per action type; layoutCells addresses them by position.
        for (int i=0; i < 6; i++) {
            Cell cell = content.add().width(0f).height(90f).padRight(0f).right();
            cells.add(cell);
        }
        add(content).grow();
    }

    private static class PriceHeader extends Table {
        private StatBarTable list;
        private AutoSizeLabel label;
        private Wallet stats = Wallet.of(0, 0);

        private PriceHeader() {
            RewardStyle style = RewardStyle.createFilledStyle(40f, 29f);
            style.setCellSize(40f);
            style.height = 29f;
            style.font = GameAssets.getInstance().getRubikMediumFont();
            // All eight reward cells use the plain text tint so the price reads in one color.
            style.moneyCell.tint = ColorPalette.plainText;
            style.goldCell.tint = ColorPalette.plainText;
            style.upgradePointsCell.tint = ColorPalette.plainText;
            style.topPointsCell.tint = ColorPalette.plainText;
            style.fuelCell.tint = ColorPalette.plainText;
            style.laurelCell.tint = ColorPalette.plainText;
            style.tournamentCell.tint = ColorPalette.plainText;
            style.expCell.tint = ColorPalette.plainText;
            list = StatBarTable.createRawDefault(style);
            list.setAutoWidth(false);
            list.setShowZero(false);
            list.setGrid(4, 2, true);
            list.setAllowNegative(false);
            // Starts bound to the header's own zero wallet; refreshRows later swaps in the panel's
            // total, and syncPriceHeader binds this wallet back.
            list.setStats(stats);

            AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
            labelStyle.baseSize = 29f;
            labelStyle.font = GameAssets.getInstance().getRubikMediumFont();
            labelStyle.fontColor = ColorPalette.plainText;

            label = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("L_PROPERTY_PRICE"), labelStyle);
            add(label).padRight(11f);
            add(list);
        }
    }

    /**
     * Picks the look from the type: OPEN and SELL get the yellow highlight, INFO gets the shared
     * info button, and every other type gets a white button.
     */
    private InventoryItemButton createButton(InventoryAction entry) {
        InventoryItemButton button;
        switch (entry.type()) {
            case OPEN:
            case SELL:
                button = createHighlightButton(entry.label());
                break;
            case INFO:
                button = ButtonFactory.createInfoButton();
                break;
            default:
                button = createPlainButton(entry.label());
        }
        // Copied into a local because the lambda cannot capture button, which is assigned in
        // several branches.
        InventoryItemButton clicked = button;
        button.register((ClickEventListener) event -> publishSelection(clicked, event));
        return button;
    }

    private InventoryItemButton createHighlightButton(String label) {
        AutoSizeLabel actor = AutoSizeLabel.createWithColor(StringUtils.toUpperCase(label),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.accentText,
                34f);
        ButtonFactory.ButtonOptions options = new ButtonFactory.ButtonOptions(ButtonFactory.ButtonVariant.YELLOW)
                .withActor(actor)
                .withFactory(InventoryItemButton.FACTORY);
        return (InventoryItemButton) ButtonFactory.buildButton(options);
    }

    private InventoryItemButton createPlainButton(String label) {
        // A label of exactly "i" keeps its case; any other text is upper-cased.
        String text = label.equals("i") ? label : StringUtils.toUpperCase(label);
        AutoSizeLabel actor = AutoSizeLabel.createWithColor(text,
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.plainText,
                34f);
        ScaledWidget container = new ScaledWidget(actor);
        ButtonFactory.ButtonOptions options = new ButtonFactory.ButtonOptions(ButtonFactory.ButtonVariant.WHITE)
                .withActor(container)
                .withFactory(InventoryItemButton.FACTORY);
        return (InventoryItemButton) ButtonFactory.buildButton(options);

    }

    /**
     * Returns the cached button for the entry's type, creating it on first use. It points the
     * button at this entry so a later click publishes the current action, for example a market
     * action with a new listing.
     */
    private InventoryItemButton rowFor(InventoryAction entry) {
        if (!rowCache.containsKey(entry.type())) {
            rowCache.put(entry.type(), createButton(entry));
        }
        InventoryItemButton inventoryItemButton = rowCache.get(entry.type());
        inventoryItemButton.setAction(entry);
        return inventoryItemButton;
    }

    private void publishSelection(InventoryItemButton button, Object event) {
        // Dropping the click here keeps a button from publishing an action that the running
        // rebuild is about to replace.
        if (refreshing) return;
        GameApp.getInstance().getEventBus().publish(button.getAction());
    }

    // keeps only the actions shared by all selected items and sums their prices
    private void refreshRows(Array<ItemStack> items) {
        inventory.reset();
        boolean firstItem = true;

        // Example: item A offers SELL, DROP and a market action, and item B offers DROP and SELL,
        // which leaves SELL and DROP. Matching uses equals, so INFO, OPEN and MARKET entries must
        // also match their item or listing, not only their type.
        for (ItemStack item : items) {
            if (firstItem) {
                Array<InventoryAction> actions = controller.actionsFor(item);
                // Seeds the list from the first item only when it is empty, which update ensures
                // beforehand.
                if (visibleActions.size == 0) {
                    visibleActions.addAll(actions);
                }
                Iterator<InventoryAction> dropIterator = visibleActions.iterator();
                while (dropIterator.hasNext()) {
                    if (!actions.contains(dropIterator.next(), false)) {
                        dropIterator.remove();
                    }
                }

                // Once nothing is shared, the flag stops further passes; otherwise the next item
                // would find the list empty and refill it.
                if (visibleActions.size == 0) {
                    firstItem = false;
                }
            }
            // Every item's value is summed, even after the shared action list has emptied.
            inventory.add(item.getTotalValue());
            layoutCells();
        }
        // Sorting after the intersection puts the cells in enum order, so the layout is redone
        // with the sorted list.
        visibleActions.sort(actionOrder);
        layoutCells();

        // An empty total hides the header; otherwise the header is pointed at this wallet,
        // replacing its own.
        if (inventory.isEmpty()) {
            priceHeader.setVisible(false);
        } else {
            priceHeader.setVisible(true);
            priceHeader.list.setStats(inventory);
        }
    }

    private void clearRefreshing() {
        refreshing = false;
    }

    private void layoutCells() {
        // Each cell is emptied and collapsed first, so a cell left over from a longer earlier list
        // does not stay on screen.
        for (Cell cell : cells) {
            if (cell.getActor() != null) {
                cell.getActor().remove();
            }
            cell.width(0f).padRight(0f);
        }

        int rows = 0;
        for (InventoryAction entry : visibleActions) {
            Actor row = rowFor(entry);
            row.setVisible(true);
            // Each action sets its own cell width with a 16 gap after it. Example: SELL then DROP
            // gives two cells 360 wide, and INFO would be 100 wide.
            cells.get(rows).setActor(row).width(entry.width()).padRight(16f);
            rows += 1;
        }

        // The last filled cell gets no trailing gap, so the row ends flush right.
        if (rows > 0) cells.get(rows - 1).padRight(0f);
    }

    /**
     * Recomputes the header total straight from the controller's selection into the header's own
     * wallet, without touching the buttons or starting a fade.
     */
    public void syncPriceHeader() {
        priceHeader.stats.reset();
        for (ItemStack item : controller.getSelection()) {
            priceHeader.stats.add(item.getTotalValue());
        }
        priceHeader.list.setStats(priceHeader.stats);
    }

    public void update() {
        // Cancels any fade still running so that two refreshes do not interleave.
        clearActions();
        visibleActions.clear();
        // The selection is read now and captured by the rebuild step, which runs only after the
        // first fade.
        Array<ItemStack> items = controller.getSelection();
        refreshing = true;
        // Order matters: fade the content to transparent, rebuild it while hidden, fade it back to
        // opaque, and only then accept clicks again.
        addAction(Actions.sequence(
                new FadeInAction(content),
                Actions.run(() -> refreshRows(items)),
                new FadeOutAction(content),
                Actions.run(() -> clearRefreshing())
        ));
    }

    /**
     * Raises the target's alpha from 0 to 1 over 0.1 seconds with sine easing; update runs it
     * third to show the rebuilt content.
     */
    private static class FadeOutAction extends TemporalAction {
        private Actor target;

        public FadeOutAction(Actor target) {
            this.target = target;
            setDuration(0.1f);
            setInterpolation(Interpolation.sine);
        }

        @Override
        protected void update(float percent) {
            target.getColor().a = percent;
        }
    }

    /**
     * Lowers the target's alpha from 1 to 0 over 0.1 seconds with sine easing; update runs it
     * first to hide the content before the rebuild.
     */
    private static class FadeInAction extends TemporalAction {
        private Actor target;

        public FadeInAction(Actor target) {
            this.target = target;
            setDuration(0.1f);
            setInterpolation(Interpolation.sine);
        }

        @Override
        protected void update(float percent) {
            target.getColor().a = 1f - percent;
        }
    }
}
