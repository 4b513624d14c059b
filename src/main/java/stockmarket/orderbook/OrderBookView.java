/*
 * Shows order rows in a vertical scroll list above a faint divider and forwards each row's button
 * clicks to StockMarketApi. setOrders returns every current row to the libGDX pool and rebuilds
 * the list from pooled OrderRow instances with alternating shading. It then scrolls back to the
 * top. The one listener instance is shared by all rows, and it is detached from each row before
 * that row goes back to the pool.
 */
package stockmarket.orderbook;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

import stockmarket.api.StockMarketApi;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.market2.StockOrderView;

import java.util.List;

public class OrderBookView extends Table implements OrderListView {
    private Array<OrderRow> rows = new Array<>();
    private StockMarketApi presenter;
    private VerticalGroup rowGroup;
    private TrackedScrollPane scrollPane;

    /**
     * Rows pick up this field only in setOrders, so replacing it affects rows built after that
     * point.
     */
    public OrderRow.OrderRowListener listener = new OrderRow.OrderRowListener() {
        @Override
        public void onBuy(StockOrderView order) {
            presenter.updateTag(order.getObjectId(), order.getType());
        }

        @Override
        public void onSell(StockOrderView order) {
            presenter.updateNote(order.getObjectId(), order.getType());
        }
    };
	
	public OrderBookView(StockMarketApi presenter) {
		this.presenter = presenter;

		rowGroup = new VerticalGroup() {
			@Override
			public void act(float delta) {
				// Skips super.act, and with it the act of every row, unless the group itself has
				// actions queued.
				if (!rowGroup.hasActions()) return;
				
				super.act(delta);
			}
		};
		rowGroup.space(0).grow();

		SafeImage divider = new SafeImage(new ShaderDrawable(
			Color.valueOf("E9E9E9")
		));
		divider.setAlpha(0.1f);

		scrollPane = new TrackedScrollPane(rowGroup);
		add(scrollPane).grow().row();
		add(divider).growX().height(3);
	}
	
	/**
	 * Frees every row first and only then empties the array, so no row is left out of the pool.
	 */
	private void clearRows(Array<OrderRow> array) {
		for (int i = 0; i < array.size; i++) {
			freeRow(array.get(i));
		}
		array.clear();
	}
	
	private void freeRow(OrderRow row) {
		// Dropping the listener stops a pooled row from sending presenter calls for an order that
		// is no longer shown.
		row.setListener(null);
		Pools.free(row);
	}
	
	private OrderRow obtainRow(StockOrderView order) {
		OrderRow row = Pools.obtain(OrderRow.class);
		// A pooled row may still show its removed layer, so reset brings back the main layer
		// before reuse.
		row.reset();
		row.setOrder(order);
		return row;
	}

	@Override
	public void setOrders(List<StockOrderView> orders) {
		clearRows(rows);
		// The freed rows are still children of the group and must be removed before the new rows
		// are added.
		rowGroup.clearChildren();

		for (int i = 0; i < orders.size(); i++) {
			OrderRow row = obtainRow(orders.get(i));
			// Index 0 gets the dark shade, 1 the light one, 2 dark again, and so on.
			row.setDimmed(i % 2 != 0);
			row.setListener(listener);

			rows.add(row);
			rowGroup.addActor(row);
		}
		
		scrollPane.setScrollPercentY(0);
	}
}
