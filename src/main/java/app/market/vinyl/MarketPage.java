/*
 * Shows one page of vinyl market listings as a three-column grid of selectable lot cells with a
 * page navigator below it. When the data has no blocks, it shows an empty-state panel with a
 * clear-filters button instead. populateRows rebuilds the grid and picks the cell count and size.
 * setData only refills the cells that already exist, so populateRows must have built them first.
 * Navigator page changes go to the PageListener, lot clicks are posted on the game event bus, and
 * the clear-filters button calls the Clearable target.
 */
package app.market.vinyl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.ColorPalette;
import app.error.GameException;
import app.market.pager.PageNavigator;
import app.market.vinyl.data.VinylLotClickEvent;
import app.paint.scene.PaintItem;
import app.stage.HubScreen;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import vinyl.market.VinylItem;
import vinyl.market.VinylMarketPage;

import java.util.Iterator;

public class MarketPage extends Table implements Disposable {
        private VinylMarketPage marketData;
        private int cellHeight;
        private int cellSize;
        private VinylMarketScreen.Clearable clearTarget;
        private PageListener listener;
        private final int largeHeight = 685;
        private final int smallHeight = 330;
        private final int itemWidth = 550;
        private final int compactWidth = 450;
        private final int smallSize = 175;
        /**
         * Chooses the cell style passed to VinylLotView. When false and there are three or fewer
         * blocks, populateRows switches to the compact three-cell layout. It also decides whether
         * refreshRows clears or hides unused cells, and takes effect only on the next populate or
         * refresh.
         */
        private boolean expanded = true;

        private ButtonGroup<VinylLotView> buttonGroup;
        private Table resultsTable;
        private Table emptyTable;
        private BaseButton clearFiltersButton;
        private PageNavigator pager;

        public MarketPage() {
            TextureAtlas uiAtlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
            this.buttonGroup = new ButtonGroup<>();
            this.resultsTable = new Table();
            this.resultsTable.setFillParent(true);
            this.resultsTable.setVisible(false);
            this.resultsTable.defaults().padLeft(20).padTop(20);
            this.emptyTable = new Table();
            this.emptyTable.setFillParent(true);
            this.emptyTable.setVisible(false);
            this.clearFiltersButton = ButtonFactory.createTransparentButton(AutoSizeLabel.createWithDefaultColor(GameAssets.getInstance().getString("L_VINYL_MARKET_CLEAR_FILTERS"), GameAssets.getInstance().getUbuntuRegularFont(), 28));
            this.clearFiltersButton.register((ClickEventListener) this::onClearFilters);
            this.clearFiltersButton.setVisible(false);
            addActor(this.emptyTable);
            addActor(this.resultsTable);
            AutoSizeLabel hintLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MARKET_EMPTY_HINT"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.accentColor, 28);
            this.emptyTable.add(new Image(uiAtlas.findRegion("spray_sell_icon"))).size(300, 264).padBottom(30).row();
            this.emptyTable.add(hintLabel).row();
            this.emptyTable.add(clearFiltersButton).size(390, 90).padTop(30);
            this.pager = new PageNavigator();
            bindPager();
        }

        private void bindPager() {
            pager.setListener(this::notifyPageChanged);
        }

        /**
         * Reads the listener once, so the null check and the call use the same reference; with no
         * listener the page change is dropped.
         */
        private void notifyPageChanged(int page) {
            PageListener target = this.listener;
            if (target != null) target.onPageChanged(page);
        }

        /**
         * The button hides itself only when a Clearable target exists; without one, a click does
         * nothing.
         */
        private void onClearFilters(Object event) {
            VinylMarketScreen.Clearable target = this.clearTarget;
            if (target != null) {
                target.clear();
                clearFiltersButton.setVisible(false);
            }
        }

        private void addItemRow(VinylItem item) throws GameException {
            VinylLotView button = new VinylLotView(true, expanded);
            // A null item gives an empty cell with no paint block, which is used to pad out the
            // grid.
            PaintItem paintItem = item == null ? null : marketData.getBlock(item.getPaintId());
            button.setListing(item, paintItem, itemWidth, cellSize);
            // Ownership, listing and vinyl are read from the cell when it is clicked, so the event
            // reflects whatever refreshRows last put into the cell.
            button.register((ClickEventListener) evt -> GameApp.getInstance().getEventBus().post(new VinylLotClickEvent(button.isOwn(), button.getListing(), button.getVinyl())).now());
            resultsTable.add(button).growX().height(cellHeight).minWidth(itemWidth);
            buttonGroup.add(button);
        }

        private void refreshRows() {

            if (isEmpty()) {
                resultsTable.setVisible(false);
                emptyTable.setVisible(true);
                return;
            }
            resultsTable.setVisible(true);
            emptyTable.setVisible(false);
            Iterator<VinylItem> iterator = marketData.getItemsSorted().iterator();
            // Reuses the cells built by populateRows instead of creating new ones. Items are
            // assigned in sorted order, and cells left over once the items run out are cleared in
            // expanded mode or hidden otherwise. With six cells and four items, the last two cells
            // are emptied.
            for (VinylLotView cell : buttonGroup.getButtons()) {
                if (iterator.hasNext()) {
                    VinylItem item = iterator.next();
                    PaintItem paintItem = marketData.getBlock(item.getPaintId());
                    try {
                        // A failure on one cell is reported through the stage, which must be a
                        // HubScreen, and the loop moves on to the next cell.
                        cell.setListing(item, paintItem, itemWidth, cellSize);
                    } catch (GameException e) {
                        ((HubScreen) getStage()).showBattleError(e);
                    }
                } else {
                    if (expanded) {
                        cell.clearLot();
                    } else {
                        cell.hideLot();
                    }
                }
            }
            pager.setMinPage(marketData.getPage());
            pager.setMaxPage(marketData.getPageSize());
            pager.setCurrentPage(marketData.getTotal());
            pager.update();
        }

        @Override
        public void dispose() {
            // Disposes the navigator and every cell now in the group; cells removed earlier by
            // populateRows were already disposed there.
            pager.dispose();
            for (VinylLotView cell : buttonGroup.getButtons()) {
                cell.dispose();
            }
        }

        public void populateRows(VinylMarketPage data) throws GameException {
            this.marketData = data;
            boolean empty = isEmpty();
            if (empty) {
                resultsTable.setVisible(false);
                emptyTable.setVisible(true);
                return;
            }

            int visibleRows = 6;
            // The compact layout needs expanded to be false and at most three blocks: three cells
            // with size 450 and height 685. Otherwise six cells with size 175 and height 330 are
            // used.
            if (!expanded && data.getBlocks().size() <= 3) {
                visibleRows = 3;
                cellSize = compactWidth;
                cellHeight = largeHeight;
            } else {
                cellSize = smallSize;
                cellHeight = smallHeight;
            }
            pager.setMinPage(data.getPage());
            pager.setMaxPage(data.getPageSize());
            pager.setCurrentPage(data.getTotal());
            pager.update();
            resultsTable.setVisible(true);
            emptyTable.setVisible(false);
            // Old cells are disposed before the table and group are cleared, because clearing
            // alone would drop them without disposing them.
            for (VinylLotView cell : buttonGroup.getButtons()) {
                cell.dispose();
            }
            resultsTable.clear();
            buttonGroup.clear();
            int i = 0;
            for (VinylItem item : data.getItemsSorted()) {
                addItemRow(item);
                // Breaking the row after the third and sixth cells gives three columns. For
                // example, four items fill cells 0 to 3, and the filler loop below then adds empty
                // cells 4 and 5 and closes the second row.
                if (i == 2 || i == 5) {
                    resultsTable.row();
                }
                i++;
            }
            // fill the rest of the grid with empty cells
            for (; i < visibleRows; i++) {
                addItemRow(null);
                if (i == 2 || i == 5) {
                    resultsTable.row();
                }
            }
            // The navigator spans all three columns below the grid.
            resultsTable.add(pager).growX().colspan(3);
        }

        public boolean isEmpty() {
            // Having no data yet counts as empty, so both populateRows and refreshRows show the
            // empty panel.
            if(marketData == null) return true;
            return marketData.getBlocks().isEmpty();
        }

        public void setClearTarget(VinylMarketScreen.Clearable target) {
            this.clearTarget = target;
        }

        public MarketPage withListener(PageListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Refills only the existing cells; if the new data has more items than the last
         * populateRows built cells for, the extra items are not shown.
         */
        public void setData(VinylMarketPage data) {
            this.marketData = data;
            refreshRows();
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setClearFiltersVisible(boolean visible) {
            clearFiltersButton.setVisible(visible);
        }

        public interface PageListener {
            void onPageChanged(int target);
        }
    }
