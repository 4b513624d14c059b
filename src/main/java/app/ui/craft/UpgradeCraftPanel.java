/*
 * Shows the upgraded tuning slots of the player's active car, split into "can upgrade", "need
 * blueprints" and "max upgrade" sections inside a scroll pane, under a FilterBar. populate clears
 * all state, sorts each non-empty slot that the filter accepts into one of three lists by
 * comparing its effective level with KeyValueCache's mapping and its blueprint holder's count,
 * then addSections builds one widget per slot, ordered by tier. Filter changes and clicks on
 * upgradable or blueprint-needing items are forwarded to the CraftListener set through
 * setFilterBar. setSelectedSlot should be called before populate so the matching widget is reused
 * and drawn with its stroke.
 */
package app.ui.craft;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.ActorUtils;
import app.game.core.GameUtils;
import app.items.holder.BlueprintHolder;
import app.game.logic.car.Car;
import app.player.Player;
import app.registry.KeyValueCache;
import app.stage.HubScreen;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.BackgroundFrame;
import app.ui.upgrade.UpgradeItemWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.TrackedScrollPane;
import game.car.parts.PartFilter;
import game.car.parts.PartUpgrade;
import game.car.parts.TuningSlot;
import app.error.GameException;

import java.util.Comparator;

public class UpgradeCraftPanel extends Table {
    /**
     * Orders slots by ascending tier value, so lower tiers appear first in each section.
     */
    private static final Comparator<TuningSlot> ORDER_COMPARATOR = (o1, o2) ->
            Integer.compare(o1.getTier().getValue(), o2.getTier().getValue());
    private UpgradeItemWidget selectedSlot;
    private final ScrollContent content;
    private final TrackedScrollPane scrollPane;
    private final FilterBar filterBarView;
    /**
     * Despite its name this is the CraftListener that receives filter changes and item clicks, not
     * the FilterBar view.
     */
    private CraftListener filterBar;
    private Array<TuningSlot> canUpgradeItems, needBlueprintItems, maxUpgradeItems;
    private final BlueprintSection canUpgradeSection, needBlueprintsSection, maxUpgradeSection;
    private Table emptyMessage;

    public UpgradeCraftPanel() {
        addBackground();
        content = new ScrollContent();
        scrollPane = new TrackedScrollPane(content);
        content.setHeight(850);
        content.defaults().center().expandX();

        filterBarView = new FilterBar();
        // Filter bar selections reach the CraftListener only through onFilterChanged, so setting
        // the listener later still takes effect.
        filterBarView.setListener(this::onFilterChanged);

        canUpgradeItems = new Array<>();
        needBlueprintItems = new Array<>();
        maxUpgradeItems = new Array<>();
        canUpgradeSection = new BlueprintSection(SectionType.CAN_UPGRADE);
        needBlueprintsSection = new BlueprintSection(SectionType.NEED_BLUEPRINTS);
        maxUpgradeSection = new BlueprintSection(SectionType.MAX_UPGRADE);

        GameAssets ga = GameAssets.getInstance();
        emptyMessage = new Table();
        AutoSizeLabel label = AutoSizeLabel.createWithColor(ga.getString("L_BLUEPRINT_CRAFT_NOTHING_TO_UPGRADE"), ga.getRubikSemiboldItalicFont(), ColorPalette.paletteColor041, 35);
        // Added with addActor rather than as a cell, so it fills and overlays the whole panel
        // independently of the table layout.
        emptyMessage.setFillParent(true);
        emptyMessage.add(label).expand();
        emptyMessage.setVisible(false);

        addActor(emptyMessage);

        add(filterBarView).growX().row();

        add(scrollPane).grow().top();
    }

    /**
     * Section order here fixes the vertical order on screen: can upgrade, then need blueprints,
     * then max upgrade.
     */
    private void addSections() throws GameException {
        addSection(canUpgradeItems, canUpgradeSection);
        addSection(needBlueprintItems, needBlueprintsSection);

        // The max section is built inline rather than through addSection: it always creates new
        // widgets and never shows a selection stroke.
        if (maxUpgradeItems.size != 0) {
            content.add(maxUpgradeSection).top().top().row();
            maxUpgradeItems.sort(ORDER_COMPARATOR);
            for (TuningSlot maxUpgradeItem : maxUpgradeItems) {
                UpgradeItemWidget upgradeItemWidget = new UpgradeItemWidget();
                upgradeItemWidget.setItem(maxUpgradeItem);
                BlueprintHolder holder = GameApp.getInstance().getUserSession().getHolder(maxUpgradeItem.getUpgrade());
                maxUpgradeSection.addItem(upgradeItemWidget, holder);
                upgradeItemWidget.setStrokeVisible(false);
            }
            maxUpgradeSection.fillEmptySlots();
        }

        // A trailing growing cell takes the leftover height so the sections stay at the top of the
        // content.
        content.add().grow();
    }

    private void addBackground() {
        TextureAtlas uiElementsAtlas = GameAssets.getInstance().getUiElementsAtlas();

        addActorAt(0, new BackgroundFrame(new NinePatchDrawable(uiElementsAtlas.createPatch("bg_gradient_left_bottom_not_rounded"))));
    }

    private void onFilterChanged(PartFilter partFilter) {
        if (filterBar !=null) {
            filterBar.onFilterSelected(partFilter);
        }
    }

    private void addSection(Array<TuningSlot> items,
                            BlueprintSection dest) throws GameException {
        if (items.notEmpty()) {
            content.add(dest).top().row();
            items.sort(ORDER_COMPARATOR);

            for (TuningSlot tuningSlot : items) {
                // A slot counts as selected when the stored widget's getItemStatus is the same
                // reference as the slot's getSlot; that widget is then reused instead of a new
                // one.
                boolean selectedCreated = selectedSlot != null && selectedSlot.getItemStatus() == tuningSlot.getSlot();
                UpgradeItemWidget upgradeItemWidget;
                if (selectedCreated) {
                    upgradeItemWidget = selectedSlot;
                } else {
                    upgradeItemWidget = new UpgradeItemWidget();
                }
                upgradeItemWidget.setItem(tuningSlot);

                BlueprintHolder holder = GameApp.getInstance().getUserSession().getHolder(tuningSlot.getUpgrade());
                dest.addItem(upgradeItemWidget, holder);
                // Only the reused selected widget gets its stroke shown; all others have it
                // hidden.
                upgradeItemWidget.setStrokeVisible(selectedCreated);
            }
            dest.fillEmptySlots();
        }
    }

    /**
     * True only when nothing is upgradable or waiting for blueprints but at least one slot is at
     * max level.
     */
    public boolean hasOnlyMaxUpgrades() {
        return canUpgradeItems.isEmpty() &&
                needBlueprintItems.isEmpty() &&
                maxUpgradeItems.notEmpty();
    }

    public void setSelectedSlot(UpgradeItemWidget selectedSlot) {
        this.selectedSlot = selectedSlot;
    }

    public void setFilterBar(CraftListener filterBar) {
        this.filterBar = filterBar;
    }

    public void setScrollPercent(float initScrollPercent) {
        scrollPane.setScrollPercentY(initScrollPercent);
    }

    /**
     * Clears the content, the three section grids and the three lists before rebuilding; with no
     * active car it returns right after clearing, leaving the empty message visibility and filter
     * selection as they were.
     */
    public void populate(final Player player, PartFilter filter) {
        content.clear();
        canUpgradeSection.getGrid().clear();
        needBlueprintsSection.getGrid().clear();
        maxUpgradeSection.getGrid().clear();
        canUpgradeItems.clear();
        needBlueprintItems.clear();
        maxUpgradeItems.clear();

        Car car = player.getSocial().getActiveCar();

        if (car == null) {
            return;
        }

        for (final TuningSlot slot : car.getSlotArray()) {
            if (!slot.isEmpty()) {
                PartUpgrade upgrade = slot.getUpgrade();
                // Compares by reference with the level KeyValueCache maps to this slot.
                boolean nextLevel = upgrade.getEffectiveLevel() == KeyValueCache.getMapping(slot.getSlot());
                // A slot at its mapped level whose level value is 1 is skipped entirely and
                // appears in no section.
                if (nextLevel && upgrade.getEffectiveLevel().getValue() == 1) {
                    continue;
                }
                if (filter.accepts(upgrade.getType())) {
                    // Same test as nextLevel; a slot at its mapped level goes to the max-upgrade
                    // list.
                    boolean sortFiltered = upgrade.getEffectiveLevel() == KeyValueCache.getMapping(slot.getSlot());
                    // without a holder the slot counts as missing blueprints
                    boolean holderMissed = true;

                    try {
                        BlueprintHolder holder = GameApp.getInstance().getUserSession().getHolder(upgrade);

                        if (holder !=null) {
                            // Blueprints are missing when the holder's colorCode exceeds its
                            // count, for example count 3 and colorCode 5; with count 5 the slot is
                            // upgradable. A null holder leaves holderMissed true.
                            holderMissed = !sortFiltered && holder.getColorCode() > holder.getCount();

                        }

                        if (sortFiltered) {
                            maxUpgradeItems.add(slot);
                        } else if (holderMissed) {
                            needBlueprintItems.add(slot);
                        } else {
                            canUpgradeItems.add(slot);
                        }
                    } catch (GameException e) {
                        Gdx.app.debug(UpgradeCraftPanel.class.getSimpleName(), e.getMessage());
                    }
                }
            }
        }

        if (maxUpgradeItems.isEmpty() &&
                needBlueprintItems.isEmpty() &&
                canUpgradeItems.isEmpty()) {
            // The section builder is skipped, so the empty message stands alone over the cleared
            // content.
            emptyMessage.setVisible(true);
        } else {
            try {
                emptyMessage.setVisible(false);
                addSections();
            } catch (GameException e) {
                ((HubScreen) getStage()).reportError(e);
            }
        }

        // Only the "all" filter resets the bar's checked button; other filters keep the clicked
        // button checked.
        if (filter == PartFilter.FILTER_ALL) {
            filterBarView.resetSelection();
        }

        invalidate();
    }

    /**
     * Content table of the scroll pane that records every Group added as a cell, so culling can be
     * passed to each section.
     */
    private static class ScrollContent extends Table {
        public Array<Group> groups = new Array<>();
        public Array<Rectangle> groupBounds = new Array<>();

        @Override
        public <T extends Actor> Cell<T> add(T actor) {
            if (actor instanceof Group) {
                // groups and groupBounds grow together, so index i of one always pairs with index
                // i of the other.
                groupBounds.add(new Rectangle());
                groups.add((Group) actor);
            }
            return super.add(actor);
        }

        /**
         * Left empty, so neither this table nor its children receive act calls and actions on the
         * section widgets do not run.
         */
        @Override
        public void act(float delta) {
        }

        @Override
        public void clear() {
            // Clearing the tracking lists with the children keeps the two lists aligned with the
            // actual cells.
            super.clear();
            groups.clear();
            groupBounds.clear();
        }

        @Override
        public void setCullingArea(Rectangle cullingArea) {
            super.setCullingArea(cullingArea);

            for (int i = 0; i < groups.size; i++) {
                // Each tracked group gets the scroll pane's culling area together with its own
                // bounds rectangle.
                ActorUtils.setCullingArea(groups.get(i), groupBounds.get(i), cullingArea);
            }
        }
    }

    public enum SectionType {
        CAN_UPGRADE,NEED_BLUEPRINTS,MAX_UPGRADE
    }

    /**
     * Non-static so its click listeners can reach the panel's CraftListener field.
     */
    public class BlueprintSection extends Table {
        private SectionType type;
        private Table grid, header;
        private Rectangle headerBounds;
        private Rectangle gridBounds;

        public BlueprintSection(SectionType type) {
            this.type = type;
            GameAssets ga = GameAssets.getInstance();
            String title = "";
            // Picks the header text from the section type; the title stays empty for no other case
            // since all three are covered.
            switch (type) {
                case CAN_UPGRADE:
                    title = ga.getString("L_BLUEPRINT_CRAFT_CAN_UPGRADE");
                    break;
                case NEED_BLUEPRINTS:
                    title = ga.getString("L_BLUEPRINT_CRAFT_NEED_BLUEPRINTS");
                    break;
                case MAX_UPGRADE:
                    title = ga.getString("L_BLUEPRINT_CRAFT_MAX_UPGRADE");
                    break;
            }
            AutoSizeLabel label = AutoSizeLabel.createWithColor(title, ga.getRubikSemiboldItalicFont(), ColorPalette.paletteColor041, 20);
            grid = new Table();
            // Every grid cell defaults to 180 by 180 with 18 padding.
            grid.defaults().size(180, 180).pad(18);
            header = new Table();
            header.add(label);
            header.addActorAt(0, new BackgroundFrame(new NinePatchDrawable(ga.getCommonAtlas().createPatch("upgrade_label_bg"))));
            headerBounds = new Rectangle();
            gridBounds = new Rectangle();
            add(header).padBottom(24).height(60).growX().row();
            add(grid).growX().padBottom(44).center();
        }

        public void fillEmptySlots() {
            // While a row has fewer than five children, a growing empty cell fills the rest of the
            // width; an empty cell adds no child, so the count is unchanged.
            if (grid.getChildren().size < 5) {
                grid.add().expandX().growX();
            }
        }

        public void addItem(final UpgradeItemWidget widget,
                            final BlueprintHolder holder) {
            // Starts a new row before every fifth item: with five children present, the sixth item
            // begins row two.
            if (grid.getChildren().size >= 1 && grid.getChildren().size % 5 == 0) {
                grid.row();
            }
            // Reset first because the widget may be the reused selected one carrying earlier
            // state.
            widget.reset();
            switch (type) {
                case CAN_UPGRADE:
                    widget.setCanUpgradeVisible(true);
                    grid.add(widget).padBottom(36);
                    widget.addListener(new VisibleClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            if (filterBar!=null) {
                                filterBar.onItemClicked(widget, holder);
                            }
                        }
                    });
                    break;
                case NEED_BLUEPRINTS:
                    Table table = new Table();
                    // Blueprint-needing items are disabled but still forward clicks to the
                    // listener.
                    widget.setDisabled(true);

                    GameAssets ga = GameAssets.getInstance();
                    // The caption is formatted from the holder's count followed by its colorCode.
                    AutoSizeLabel label = AutoSizeLabel.createWithColor(GameUtils.getSlashFormat().formatTwoInts(holder.getCount(), holder.getColorCode()), ga.getRubikMediumFont(), ColorPalette.paletteColor041, 24);
                    label.setAlignment(Align.center);

                    table.add(widget).size(180).center().row();
                    table.add(label).center().padTop(14);
                    grid.add(table).height(210).padBottom(36).center();
                    widget.addListener(new VisibleClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            if (filterBar!=null) {
                                filterBar.onItemClicked(widget, holder);
                            }
                        }
                    });
                    break;
                // Max-level items get no click listener, so they never reach onItemClicked.
                case MAX_UPGRADE:
                    grid.add(widget).padBottom(36).center();
                    break;
            }
        }

        public Table getGrid() {
            return grid;
        }

        /**
         * A fixed width of 1110 is reported whatever the actual size, and getPrefWidth follows it
         * so layout always sizes the section to 1110.
         */
        @Override
        public float getWidth() {
            return 1110;
        }

        @Override
        public float getPrefWidth() {
            return getWidth();
        }

        @Override
        public void setCullingArea(Rectangle cullingArea) {
            // Passes the scroll pane's culling area down to the grid and the header, each with its
            // own scratch rectangle.
            super.setCullingArea(cullingArea);
            ActorUtils.setCullingArea(grid, headerBounds, cullingArea);
            ActorUtils.setCullingArea(header, gridBounds, cullingArea);

        }
    }


    /**
     * Receives filter changes from the bar and clicks on items in the can-upgrade and
     * need-blueprints sections, together with the item's blueprint holder.
     */
    public interface CraftListener {
        void onFilterSelected(PartFilter partFilter);

        void onItemClicked(UpgradeItemWidget widget, BlueprintHolder holder);
    }
}
