/*
 * Shows market lots as a scrollable column of pooled StockLotPanel rows with a thin faded
 * separator underneath, and turns each row's chart, buy and sell clicks into select, held and
 * released events on an ItemListListener. setItems fades the row group out and only then rebuilds
 * it. The rebuild returns the old rows to the pool, fills fresh ones with alternating overlays,
 * scrolls back to the top and fades in. update() passes the refresh on to every current row.
 */
package app.shop.ui.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.market2.MarketSlotView;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;

public class ItemListView extends Table {
    private ItemListListener listener;

    /**
     * One adapter instance is attached to every row. Each event is dropped while no
     * ItemListListener is set, so rows can exist before setListener is called.
     */
    private StockLotPanel.LotActionListener rowListener = new StockLotPanel.LotActionListener() {
        @Override
        public void onChartClicked(MarketSlotView lot) {
            if (listener != null) {
                listener.onItemSelected(lot);
            }
        }

        @Override
        public void onBuyClicked(MarketSlotView lot) {
            if (listener != null) {
                listener.onItemHeld(lot);
            }
        }

        @Override
        public void onSellClicked(MarketSlotView lot) {
            if (listener != null) {
                listener.onItemReleased(lot);
            }
        }
    };

    private Array<StockLotPanel> rows = new Array<>();
    /**
     * Group.act also acts the children, so skipping super.act when the group has no actions means
     * rows are only acted during a fade. Rows refresh their content through update() instead.
     */
    private VerticalGroup rowGroup = new VerticalGroup() {
        @Override
        public void act(float delta) {
            if (!rowGroup.hasActions()) {
                return;
            }

            super.act(delta);
        }
    };
    private TrackedScrollPane scrollContainer;


    public ItemListView() {
        rowGroup.space(0.0f).grow();

        SafeImage separator = new SafeImage(new ShaderDrawable(Color.valueOf("E9E9E9")));
        separator.setAlpha(0.1f);

        scrollContainer = new TrackedScrollPane(rowGroup);

        /* Define layout structure */
        add(scrollContainer).grow().row();
        add(separator).growX().height(3f);
    }

    /**
     * The overlay and listener are cleared before freeing, so a pooled panel reused later carries
     * no stripe or stale callback.
     */
    private void releaseRow(StockLotPanel widget) {
        widget.setOverlayVisible(false);
        widget.setListener(null);
        Pools.free(widget);
    }

    private void rebuildRows(Array<MarketSlotView> lots) {
        // Children are detached before their panels go back to the pool, so a freed panel is never
        // still shown in this group.
        rowGroup.clearChildren();

        // Return all rows to the pool
        for (StockLotPanel row : rows) {
            releaseRow(row);
        }

        rows.clear();

        // Obtain and populate new rows
        for (int i = 0; i < lots.size; i++) {
            StockLotPanel row = obtainRow(lots.get(i));
            // Odd indices get the overlay. For example, with three lots rows 0 and 2 are plain and
            // row 1 is striped.
            row.setOverlayVisible(i % 2 != 0);
            row.setListener(rowListener);
            rows.add(row);
            rowGroup.addActor(row);
        }

        // Reset scroll
        scrollContainer.setScrollPercentY(0f);

        // Simple fade-in animation
        GameUtils.fadeIn(rowGroup, 0.3f, null);
    }

    private StockLotPanel obtainRow(MarketSlotView lot) {
        StockLotPanel row = Pools.obtain(StockLotPanel.class);
        row.setLot(lot);
        return row;
    }

    public ItemListView setListener(ItemListListener listener) {
        this.listener = listener;
        return this;
    }

    public void setItems(Array<MarketSlotView> lots) {
        // The rebuild runs only after the 0.1s fade-out ends, and it reads whatever the passed
        // array holds at that moment. ShopPanel passes its own items array, which it clears and
        // refills.
        GameUtils.fadeOut(rowGroup, 0.1f, () -> rebuildRows(lots));
    }


    /**
     * This refreshes existing rows without rebuilding them, and does nothing when the list is
     * empty.
     */
    public void update() {
        for (int i = 0; i < rows.size; i++) {
            rows.get(i).update();
        }
    }


    public interface ItemListListener {
        void onItemSelected(MarketSlotView item);

        void onItemHeld(MarketSlotView item);

        void onItemReleased(MarketSlotView item);
    }
}
