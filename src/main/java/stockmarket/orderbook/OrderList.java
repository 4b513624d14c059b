/*
 * Shows a scrollable column of order rows that setOrders rebuilds from scratch. The previous rows
 * go back to the libGDX pool, and fresh ones are obtained, bound to each order, striped by index
 * and wired to one shared row listener. That listener turns a row's chart click into
 * onRowSelected. It turns a recall click into a watch change on the StockMarketApi followed by
 * onRowChanged, so the owner can reload.
 */
package stockmarket.orderbook;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

import java.util.List;

import stockmarket.api.StockMarketApi;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.market2.StockMarketSlotId;
import app.market2.StockOrderView;
import app.messages.HeaderInfo;

/**
 * Scrolling list of pooled OrderListRow rows. setOrders replaces every row.
 */
public class OrderList extends Table implements OrderListView {

    private VerticalGroup rowGroup;
    private TrackedScrollPane scrollPane;
    private Array<OrderListRow> rows;
    private StockMarketApi orderService;
    private OrderListListener listener;

    /**
     * Shared by every row, and each row passes the order it was bound to. For a recall, the slot
     * key is tier, item type and level. ASK orders call addWatch, BID orders call removeWatch, and
     * any other type changes nothing, though onRowChanged still fires. With no StockMarketApi
     * nothing happens at all, not even onRowChanged.
     */
    private final OrderListRow.OrderRowListener rowListener = new OrderListRow.OrderRowListener() {
        @Override
        public void onChartRequested(StockOrderView order) {
            if (listener != null) {
                listener.onRowSelected(order);
            }
        }

        @Override
        public void onRecallRequested(StockOrderView order) {
            if (orderService != null) {
                HeaderInfo.OrderMsg.OrderType side = order.getType();
                StockMarketSlotId slot = new StockMarketSlotId(order.getTier(), order.getKey().getType(), order.getKey().getLevel());
                switch (side) {
                    case ASK:
                        orderService.addWatch(slot, order.getObjectId());
                        break;
                    case BID:
                        orderService.removeWatch(slot, order.getObjectId());
                        break;
                }
                if (listener != null) {
                    listener.onRowChanged(order);
                }
            }
        }
    };

    public OrderList(StockMarketApi orderService) {
        super();
        rows = new Array<>();
        this.orderService = orderService;
        // Skips act entirely while the group has no actions of its own, so neither the group nor
        // its rows run per-frame actions then. Once an action is added, the group and its children
        // act normally.
        rowGroup = new VerticalGroup() {
            @Override
            public void act(float delta) {
                if(!rowGroup.hasActions()){
                    return;
                }
                super.act(delta);
            }
        };
        rowGroup.space(0).grow();

        // A 3 px strip at 10% alpha, placed under the scroll pane.
        SafeImage bottomLine = new SafeImage(new ShaderDrawable(Color.valueOf("E9E9E9")));
        bottomLine.setAlpha(0.1f);
        scrollPane = new TrackedScrollPane(rowGroup);
        add(scrollPane).grow().row();
        add(bottomLine).growX().height(3);
    }

    private void freeRows(Array<OrderListRow> rows) {
        for (int i = 0; i < rows.size; i++) {
            freeRow(rows.get(i));
        }
        rows.clear();
    }

    /**
     * Clears the row's listener before returning it to the pool, so a pooled row that is later
     * clicked or reused cannot call back through this list's listener.
     */
    private void freeRow(OrderListRow row) {
        row.setListener(null);
        Pools.free(row);
    }

    /**
     * Pools.obtain reuses a freed row or builds one with the no-argument constructor. The row is
     * then reset and rebound, so the earlier order's values are overwritten.
     */
    private OrderListRow obtainRow(StockOrderView order) {
        OrderListRow row = Pools.obtain(OrderListRow.class);
        row.reset();
        row.bindOrder(order);
        return row;
    }

    @Override
    public void setOrders(List<StockOrderView> items) {
        freeRows(rows);
        // Freeing rows does not detach them from the scene graph, so the group's children are
        // cleared separately before the new rows are added.
        rowGroup.clearChildren();
        for (int i = 0; i < items.size(); i++) {
            OrderListRow row = obtainRow(items.get(i));
            // Alternates the two background markers: index 0 passes false (silver marker), index 1
            // passes true (gold marker), and so on.
            row.setTierVisible(i % 2 != 0);
            row.setListener(rowListener);
            rows.add(row);
            rowGroup.addActor(row);
        }
        // Scrolls back to the top after each refresh. An empty list leaves the group with no rows.
        scrollPane.setScrollPercentY(0);
    }

    public OrderList setListener(OrderListListener listener) {
        this.listener = listener;
        return this;
    }


    public interface OrderListListener {
        void onRowSelected(StockOrderView order);

        void onRowChanged(StockOrderView order);

    }

}
