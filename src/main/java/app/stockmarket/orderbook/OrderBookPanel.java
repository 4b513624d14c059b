/*
 * Places an OrderBookList next to a thin slider and keeps the two in step both ways: scrolling the
 * list moves the slider, and dragging the slider scrolls the list.
 */
package app.stockmarket.orderbook;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ui.slider.ValueSlider;
import app.market2.OrderBookView;

public class OrderBookPanel extends Table {
	private OrderBookList list;
	private ValueSlider ratioBar;

	public OrderBookPanel() {
		super();
		list = new OrderBookList();
		ratioBar = ValueSlider.createDarkSlider();

		defaults().space(6);
		add(list).grow();
		// The 80 padding matches the 80-high title row in the list header, so the slider begins
		// below that title.
		add(ratioBar).width(12).growY().padTop(80);
		bindListeners();
	}

	private void bindListeners() {
		list.setListener(this::setBarPercent);
		ratioBar.setListener(this::setListPercent);

	}

	private void setBarPercent(float percent) {
		ratioBar.setValue(percent);
	}

	private void setListPercent(float percent) {
		list.setScrollPercent(percent);
	}

	public void setBook(OrderBookView book) {
		list.setBook(book);
	}

	@Override
	public void layout() {
		super.layout();
		ratioBar.validate();
		// After layout, the slider gets the content height, the viewport height and the current
		// scroll fraction.
		ratioBar.setProgress(list.getContentHeight(), list.getScrollHeight());
		ratioBar.setValue(list.getScrollPercent());
	}
}
