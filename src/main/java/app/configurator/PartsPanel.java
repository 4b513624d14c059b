/*
 * Builds the scrollable grid of tuning cards for one car category and routes card events to a
 * single Listener. showCategory tears down the previous content and picks a builder: clan bonus
 * toggles, engine part slots plus engine upgrade panels, swap slots, or plain part slots, each
 * laid out two to a row. Card callbacks store the chosen card in selectedActor and move the shared
 * highlight frame onto it; showSelected and hideHighlight later restore or hide that frame.
 * setListener must be called before any card is opened, because the open and info callbacks call
 * the listener without a null check.
 */
package app.configurator;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.GameAssets;
import app.messages.CatalogTables;
import app.game.logic.car.Car;
import app.car.tuning.CarEngine;
import app.core.game.screen.CardWidget;
import app.reward.flag.FlagType;
import app.tuning.TuningSetup;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import car.ChargerPart;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import tuning.panel.clanbonus.ClanBonusToggle;
import tuning.panel.signal.RefreshEvent;

public class PartsPanel extends ClearableWidgetGroup {

    private Array<PartSlot> slots;
    private Table table;

    /**
     * One nine-patch frame shared by all cards; it is a plain table child rather than a cell, so
     * callbacks size and place it by hand.
     */
    private SafeImage highlight;

    /**
     * Card whose frame showSelected restores; null means there is nothing to show.
     */
    private Actor selectedActor;
    private Array<EngineUpgradePanel> engineItems;

    private Listener listener;

    public PartsPanel() {
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

        slots = new Array<PartSlot>();
        engineItems = new Array<EngineUpgradePanel>();

        table = new Table();
        // The table scrolls inside this pane, which fills the whole panel.
        WidgetGroup scrollPanel = new TrackedScrollPane(table);
        scrollPanel.setFillParent(true);

        highlight = new SafeImage(new NinePatchDrawable(atlas.createPatch("frame")));
        highlight.setVisible(false);
        table.addActor(highlight);

        addActor(scrollPanel);
    }

    /**
     * Builds one card per swap slot, using an empty card of the slot's type where no upgrade is
     * installed. Opening a swap card reports the slot but clears selectedActor, so showSelected
     * has nothing to restore afterwards.
     */
    private void buildSwapSlots(final CarCategory category, TuningSetup clanState) {
        final Car car = clanState.getCar();
        Array<PartSlot> swapItems = new Array<PartSlot>();
        int index = 0;
        boolean safetyIsEmpty = false;
        for (final SlotType slotType : category.getSlots()) {
            final TuningSlot slot = car.getSlot(slotType);
            final PartUpgrade upgrade = slot.getUpgrade();

            final PartSlot partSlot;
            if (upgrade == null) {
                partSlot = new PartSlot(car, slot.getType(), slotType);
            } else {
                partSlot = new PartSlot(car, upgrade, slotType);
            }
            swapItems.add(partSlot);
            switch (slotType) {
                case SAFETY_CAGE_SLOT:
                    // safetyIsEmpty ends up true only when the safety cage slot holds an upgrade;
                    // if the category lists no safety cage slot it stays false and applySwap runs.
                    safetyIsEmpty = upgrade != null;
                    break;
            }

            partSlot.setListener(new PartSlot.Listener() {
                @Override
                public void onOpen(CardWidget widget) {
                    // A painted car ignores opening swap cards entirely.
                    if (car.isPainted())
                        return;
                    listener.onPress(slot, widget);
                    selectedActor = null;
                }

                @Override
                public void onClear() {
                }

                @Override
                public void onInfoClick(CardWidget widget) {

                }
            });

            // Fixed 730x190 cells with 15 spacing; a row ends after each odd index, so cards pair
            // up: indices 0 and 1 share the first row, 2 and 3 the second.
            table.add(partSlot).size(730, 190).space(15);
            if (index % 2 != 0) {
                table.row();
            }
            index++;

        }
        // without a safety cage installed, the swap parts are removed
        if (!safetyIsEmpty)
            applySwap(car, swapItems);
    }

    /**
     * Builds plain part cards for a category and, for the turbo category only, disables charger
     * slots that do not fit the installed westgate kind.
     */
    private void buildSlots(CarCategory category, TuningSetup setup) {
        int index = 0;
        // Starts as WG_DEFAULT and changes only when the westgate slot is visited holding an
        // upgrade, so slots listed before it in the category are judged by the default kind.
        CatalogTables.Block.TurboKind turboKind = CatalogTables.Block.TurboKind.WG_DEFAULT;

        for (final SlotType slotType : category.getSlots()) {
            TuningSlot slot = setup.getCar().getSlot(slotType);
            final PartUpgrade upgrade = slot.getUpgrade();
            final PartSlot partSlot;

            if (upgrade == null) {
                partSlot = new PartSlot(setup.getCar(), slot.getType(), slotType);
            } else {
                partSlot = new PartSlot(setup.getCar(), upgrade, slotType);
            }

            if (category == CarCategory.CATEGORY_TURBO) {
                if (slotType == SlotType.WESTGATE_SLOT)
                    if (upgrade != null)
                        turboKind = ((ChargerPart) upgrade.getItem()).getKind();

                // WG_TURBO disables gears and rotor, WG_CHARGER disables turbo 1 and turbo 2, and
                // WG_DEFAULT disables all four; with an empty westgate slot, for example, all four
                // stay disabled.
                if (turboKind == CatalogTables.Block.TurboKind.WG_TURBO &&
                        (slotType == SlotType.GEARS_SLOT || slotType == SlotType.ROTOR_SLOT)) {
                    partSlot.setEnabledState(false);
                } else if (turboKind == CatalogTables.Block.TurboKind.WG_CHARGER &&
                        (slotType == SlotType.TURBO_1_SLOT || slotType == SlotType.TURBO_2_SLOT)) {
                    partSlot.setEnabledState(false);
                } else if (turboKind == CatalogTables.Block.TurboKind.WG_DEFAULT &&
                        (slotType == SlotType.GEARS_SLOT || slotType == SlotType.ROTOR_SLOT ||
                                slotType == SlotType.TURBO_1_SLOT || slotType == SlotType.TURBO_2_SLOT)) {
                    partSlot.setEnabledState(false);
                }
            }

            final PartSlot current = partSlot;
            partSlot.setListener(new PartSlot.Listener() {
                @Override
                public void onClear() {
                    if (listener != null) {
                        listener.onAction();
                    }
                }

                @Override
                public void onOpen(CardWidget widget) {
                    listener.onPress(slot, widget);
                    selectedActor = current;
                }

                @Override
                public void onInfoClick(CardWidget widget) {
                    // Empty slots have nothing to show, so the info click is ignored and the
                    // highlight stays where it is.
                    if (slot.isEmpty()) return;
                    listener.onRelease(slot, widget);
                    selectedActor = current;
                    // A visible frame glides to the new card over 0.2 s with sine easing and keeps
                    // its current size; a hidden frame is sized and placed at once.
                    if (highlight.isVisible()) {
                        highlight.clearActions();
                        highlight.addAction(Actions.moveTo(
                                current.getX(), current.getY(),
                                0.2f, Interpolation.sine
                        ));
                    } else {
                        highlight.setSize(current.getWidth(), current.getHeight());
                        highlight.setPosition(current.getX(), current.getY());
                        highlight.setVisible(true);
                    }
                }
            });

            // Same two-per-row layout as the swap cards.
            table.add(partSlot).size(730, 190).space(15);
            if (index % 2 != 0) {
                table.row();
            }
            index++;
        }
    }

    /**
     * Strips the upgrade from every swap category slot of the car, empties the given cards,
     * refreshes the car state and posts a RefreshEvent on the app event bus.
     */
    private void applySwap(Car car, Array<PartSlot> swapItems) {
        for (final SlotType slotType : CarCategory.CATEGORY_SWAP.getSlots()) {
            car.getSlot(slotType).removeUpgrade(car);
        }
        for (PartSlot partSlot : swapItems) {
            partSlot.clearPart();
        }
        car.refreshState();
        GameApp.getInstance().getEventBus().post(new RefreshEvent()).now();
    }

    /**
     * One toggle per category flag, first checked according to whether the setup already holds
     * that upgrade.
     */
    private void buildClanBonuses(CarCategory category, final TuningSetup clanState) {
        int index = 0;
        for (final FlagType bonus : category.getFlags()) {
            final ClanBonusToggle toggle = new ClanBonusToggle(bonus, clanState);
            toggle.setChecked(clanState.hasUpgrade(bonus));

            toggle.register((ClickEventListener) event -> {
                // Passing the toggle's current state back through setChecked runs the
                // ClanBonusToggle override, which adds or removes the bonus and reapplies upgrades
                // before the refresh event is posted.
                toggle.setChecked(toggle.isChecked());
                GameApp.getInstance().getEventBus().post(new RefreshEvent()).now();
            });

            table.add(toggle).space(15);
            if (index % 2 != 0)
                table.row();
            index++;
        }
    }

    /**
     * Lays out the engine category's part slots first, then one EngineUpgradePanel for each engine
     * part type except NONE.
     */
    private void buildEngineItems(CarCategory category, final TuningSetup clanState) {
        buildSlots(category, clanState);
        // The table holds the slot cards plus the highlight child, so size - 1 equals the slot
        // count and the panels continue the two-per-row pattern; with three slots i starts at 3,
        // so the first panel ends the row begun by the third slot.
        int i = table.getChildren().size - 1;

        for (CarEngine.PartType part : CarEngine.PartType.values()) {
            if (part == CarEngine.PartType.NONE) continue;

            final CarEngine.Part engineItem = clanState.getCar().getPart(part);

            final EngineUpgradePanel panel = new EngineUpgradePanel(engineItem.getType(), clanState);
            panel.setListener(new PartSlot.Listener() {
                @Override
                public void onClear() {
                    if (listener != null) {
                        listener.onAction();
                    }
                }

                @Override
                public void onOpen(CardWidget widget) {
                    // The slot is resolved from the panel's current engine view at click time;
                    // with no view there is nothing to report.
                    PartSlot partSlot = panel.getEngineView();
                    if (partSlot == null) return;
                    SlotType slotType = partSlot.getSlotType();
                    TuningSlot slot = clanState.getCar().getSlot(slotType);
                    listener.onPress(slot, widget);
                    selectedActor = panel;
                }

                @Override
                public void onInfoClick(CardWidget widget) {
                    PartSlot partSlot = panel.getEngineView();
                    if (partSlot == null) return;
                    SlotType slotType = partSlot.getSlotType();
                    TuningSlot slot = clanState.getCar().getSlot(slotType);
                    if (slot.isEmpty()) return;
                    listener.onRelease(slot, widget);
                    selectedActor = panel;
                    if (highlight.isVisible()) {
                        highlight.clearActions();
                        highlight.addAction(Actions.moveTo(
                                panel.getX(), panel.getY(),
                                0.2f, Interpolation.sine
                        ));
                    } else {
                        highlight.setSize(panel.getWidth(), panel.getHeight());
                        highlight.setPosition(panel.getX(), panel.getY());
                        highlight.setVisible(true);
                    }
                }
            });

            table.add(panel).space(15);
            if (i % 2 != 0)
                table.row();
            i++;
        }
    }

    /**
     * Replaces the panel content with cards for the given category and forgets any previous
     * selection.
     */
    public void showCategory(CarCategory category, TuningSetup clanState) {
        dispose();
        table.clear();
        selectedActor = null;
        highlight.setVisible(false);
        // table.clear removed the highlight along with the cards, so it is added back, hidden.
        table.addActor(highlight);

        // Clan bonuses, engine and swap have their own builders; every other category uses plain
        // part slots.
        switch (category) {
            case CATEGORY_CLAN_BONUSES:
                buildClanBonuses(category, clanState);
                break;

            case CATEGORY_ENGINE:
                buildEngineItems(category, clanState);
                break;

            case CATEGORY_SWAP:
                buildSwapSlots(category, clanState);
                break;

            default:
                buildSlots(category, clanState);
                break;
        }
    }

    public void hideHighlight() {
        highlight.setVisible(false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Places the frame at once, without animation, on the last selected card; it does nothing
     * after a swap card or a fresh category, since selectedActor is then null.
     */
    public void showSelected() {
        if (selectedActor != null) {
            highlight.setSize(selectedActor.getWidth(), selectedActor.getHeight());
            highlight.setPosition(selectedActor.getX(), selectedActor.getY());
            highlight.setVisible(true);
        }
    }

    /**
     * Disposes and forgets the cards held in slots and engineItems; showCategory calls it before
     * rebuilding.
     */
    public void dispose() {
        for (PartSlot partSlot : slots) {
            partSlot.dispose();
        }
        for (EngineUpgradePanel engineItem : engineItems) {
            engineItem.dispose();
        }
        slots.clear();
        engineItems.clear();
    }

    /**
     * onPress receives opened cards, onRelease receives info clicks on filled slots, and onAction
     * receives clear requests; only onAction is guarded against an unset listener.
     */
    public interface Listener {
        void onAction();

        void onRelease(TuningSlot slot, CardWidget widget);

        void onPress(TuningSlot slot, CardWidget widget);
    }
}
