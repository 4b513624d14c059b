/*
 * Shows paint items six at a time in a three-column grid of lot cells with a page navigator
 * underneath. setItems copies the items, builds the cells and sets the navigator range. goToPage,
 * called by the navigator or directly, moves a read cursor to the start of the page and refills
 * the same cells. Both paths take items through nextItem, one item per cell.
 */
package app.market.vinyl;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.error.GameException;
import app.market.pager.PageNavigator;
import app.market.vinyl.data.VinylManagementLotClickEvent;
import app.paint.scene.PaintItem;
import app.ui.widgets2.ClickEventListener;

public class VinylPagedList extends Table implements Disposable {
        private int cellSize;
        private final int largeHeight = 680;
        private final int smallHeight = 330;
        private int cellHeight;
        private final int itemWidth = 550;
        private final int compactSize = 450;
        private final int smallSize = 175;
        private PageNavigator pager;
        /**
         * Read cursor into items; it can run past the end, and cells past the end receive null.
         */
        private int nextIndex = 0;
        /**
         * Zero-based index of the last page, not the number of pages.
         */
        private int pageCount = 0;
        private int currentPage = 0;
        private Array<PaintItem> items;
        private Table gridTable;
        private ButtonGroup<VinylLotView> buttonGroup;

        public VinylPagedList() {
            this.items = new Array<>();
            this.gridTable = new Table();
            this.buttonGroup = new ButtonGroup<>();
            this.gridTable.setFillParent(true);
            this.gridTable.defaults().padLeft(20).padTop(20);
            addActor(this.gridTable);
            this.pager = new PageNavigator();
            bindPager();
        }

        private void bindPager() {
            pager.setListener(this::goToPage);
        }

        private PaintItem nextItem() {
            PaintItem result = null;
            // The cursor advances even when null is returned, so each call accounts for exactly
            // one cell.
            if (nextIndex < items.size) {
                result = items.get(nextIndex);
            }
            nextIndex++;
            return result;
        }

        private void refreshCells() {
            for (VinylLotView cell : buttonGroup.getButtons()) {
                PaintItem next = nextItem();
                try {
                    // A failure on one cell is printed, and the remaining cells are still filled.
                    cell.setVinyl(next, itemWidth, cellSize);
                } catch (GameException e) {
                    e.printStackTrace();
                }
            }
            pager.setCurrentPage(currentPage);
            pager.update();
        }


        @Override
        public void dispose() {
            pager.dispose();
            for (VinylLotView cell : buttonGroup.getButtons()) {
                cell.dispose();
            }
        }

        public void setItems(Array<PaintItem> items) throws GameException {
            int size = items.size;
            // An empty array returns at once, leaving the previous items, cells and page as they
            // were.
            if (size == 0) return;
            int visibleRows = 6;
            // Three or fewer items use three cells with size 450 and height 680; more items use
            // six cells with size 175 and height 330.
            if (size <= 3) {
                visibleRows = 3;
                cellSize = compactSize;
                cellHeight = largeHeight;
            } else {
                cellSize = smallSize;
                cellHeight = smallHeight;
            }
            for (VinylLotView cell : buttonGroup.getButtons()) {
                cell.dispose();
            }
            gridTable.clear();
            buttonGroup.clear();
            this.items.clear();
            this.items.addAll(items);
            nextIndex = 0;
            currentPage = 0;
            // pages always hold six items
            pageCount = (items.size - 1) / 6;
            pager.setMinPage(0);
            pager.setMaxPage(pageCount);
            pager.setCurrentPage(currentPage);
            pager.update();
            for (int i = 0; i < visibleRows; i++) {
                PaintItem next = nextItem();
                VinylLotView slot = new VinylLotView(false, false);
                slot.setVinyl(next, itemWidth, cellSize);
                // The click posts the vinyl the cell holds at click time, so it follows page
                // changes.
                slot.register((ClickEventListener) evt -> GameApp.getInstance().getEventBus().post(new VinylManagementLotClickEvent(null, slot.getVinyl())).now());
                gridTable.add(slot).growX().height(cellHeight).minWidth(itemWidth);
                buttonGroup.add(slot);
                if (i == 2 || i == 5) gridTable.row();
            }
            gridTable.add(pager).growX().colspan(3);
        }

        public void goToPage(int target) {
            currentPage = MathUtils.clamp(target, 0, pageCount);
            // Clamping keeps out-of-range requests on the first or last page. With pageCount 2, a
            // request for page 5 shows page 2 starting at item 12, followed by five empty cells.
            nextIndex = currentPage * 6;
            refreshCells();
        }
    }
