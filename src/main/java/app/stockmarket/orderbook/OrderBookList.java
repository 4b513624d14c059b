/*
 * Shows an order book as a scrolling list of pooled rows, with a header of column titles above it
 * and a plain footer below it. setBook sorts both sides by price, returns the old rows to the
 * shared pool, and adds bid rows first and ask rows after them. Because bids sit on top,
 * refreshScroll can scroll to the point where the two sides meet; it runs after each new book and
 * after each layout. Scroll movement inside the pane goes out as a vertical fraction through one
 * ScrollListener, so another widget can follow the list.
 */
package app.stockmarket.orderbook;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pools;

import app.ColorPalette;
import app.GameAssets;
import app.core.shader.ShaderPass;
import app.market2.OrderBookView;
import app.market2.StockOrderView;
import app.ui.drawable.MultiDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ShaderDrawableWrapper;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.TrackedScrollPane;

import java.util.Collections;
import java.util.List;

public class OrderBookList extends Table implements Disposable {
	/**
	 * Receives only the vertical scroll fraction, because onScrollChanged drops the horizontal
	 * one.
	 */
	public interface ScrollListener {
		void onScroll(float position);
	}

	private VerticalGroup rowGroup;
	private ScrollListener listener;
	private OrderBookView book;
	/**
	 * Mirrors the children of rowGroup, so setBook can hand every row back to the pool before it
	 * builds new ones.
	 */
	private Array<OrderBookRow> rows = new Array<>();
	private GameAssets texts = GameAssets.getInstance();
	/**
	 * Created here for each list and released in dispose.
	 */
	private ShaderProgram fontShader = DistanceFieldFont.createDistanceFieldShader();
	private ShaderProgram shader = texts.getRoundCustomAnglesShader();

	private TrackedScrollPane scrollPane;
	private ShaderPass disposables = new ShaderPass();

	public OrderBookList() {
		super();
		ShaderDrawable bg = new ShaderDrawable(Color.valueOf("D2D5DC"));
		SafeImage imageBg = new SafeImage(bg);
		imageBg.setFillParent(true);

		// Stacks the grey background under the scroll pane. Both fill the container, so the grey
		// shows wherever the rows do not reach.
		WidgetGroup container = new WidgetGroup();
		rowGroup = new VerticalGroup();
		rowGroup.grow();
		scrollPane = new TrackedScrollPane(rowGroup);
		scrollPane.setFillParent(true);
		container.addActor(imageBg);
		container.addActor(scrollPane);

		Table header = createHeader();
		Table footer = createFooter();
		add(header).growX().row();
		add(container).grow().row();
		// The footer keeps a fixed height of 58, and the middle container takes all the remaining
		// space.
		add(footer).height(58).growX().row();

		bindScroll();
	}

	private void bindScroll() {
		scrollPane.setListener(this::onScrollChanged);

	}

	private Table createFooter() {
		Table table = new Table();
		// Layers a rounded shape with a second colour, drawn with a bottom height of 55, into one
		// drawable.
		ShaderDrawableWrapper dop = ShaderDrawable.createRoundedRect(Color.valueOf("444654"), 18, 0, 18,0);
		ShaderDrawable sb2 = new ShaderDrawable(Color.valueOf("60636F"));
		sb2.setBottomHeight(55);
		MultiDrawable multi = new MultiDrawable(dop, sb2);
		SafeImage image = new SafeImage(multi);
		table.add(image).grow();
		return table;
	}

	private Table createHeader() {
		Table table = new Table();
		SafeImage bg = new SafeImage(ShaderDrawable.createRoundedRect(Color.valueOf("444654"),0,18,0,18));
		bg.setFillParent(true);
		table.addActor(bg);

		AutoSizeLabel orderText = AutoSizeLabel.createWithColor(texts.getString("L_STOCKMARKET_ORDER_BOOK_ACTIVE_LOTS"), texts.getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 31);
		Label bidText = AutoSizeLabel.createWithColor(texts.getString("L_STOCKMARKET_ORDER_BOOK_BUYING"), texts.getRubikBoldFont(), ColorPalette.paletteColor101, 21);
		Label priceText = AutoSizeLabel.createWithColor(texts.getString("L_STOCKMARKET_ORDER_BOOK_PRICE"), texts.getRubikBoldFont(), ColorPalette.paletteColor101, 21);
		Label ordText = AutoSizeLabel.createWithColor(texts.getString("L_STOCKMARKET_ORDER_BOOK_SELLING"), texts.getRubikBoldFont(), ColorPalette.paletteColor101, 21);

		bidText.setAlignment(Align.left);
		priceText.setAlignment(Align.center);
		ordText.setAlignment(Align.right);

		ShaderDrawable sb0 = new ShaderDrawable(Color.valueOf("60636F"));
		ShaderDrawable sb1 = new ShaderDrawable(Color.valueOf("444654"));
		sb1.setPadding(3, 0, 3, 0);
		MultiDrawable multi = new MultiDrawable(sb0, sb1);
		SafeImage image = new SafeImage(multi);
		image.setFillParent(true);

		Table bidpriceord = new Table();
		bidpriceord.addActor(image);
		bidpriceord.pad(0, 30, 0, 30);
		bidpriceord.defaults();

		// The two side columns are 175 wide and marked uniformX so they match. The price column
		// takes the width left between them, which keeps it centred.
		bidpriceord.add(bidText).width(175).uniformX();
		bidpriceord.add(priceText).growX();
		bidpriceord.add(ordText).width(175).uniformX();

		table.add(new ScaledWidget(orderText)).expandX().center().height(80).row();
		table.add(bidpriceord).growX().height(66).row();
		return table;
	}

	private void onScrollChanged(float xprec, float yprec) {
		if (listener != null) {
			listener.onScroll(yprec);
		}
	}

	@Override
	public void dispose() {
		disposables.dispose();
		fontShader.dispose();
	}

	public float getScrollHeight() {
		return scrollPane.getHeight();
	}

	/**
	 * Returns the row to the shared pool, where a later obtainRow may hand it out again with new
	 * data.
	 */
	public void freeRow(OrderBookRow row) {
		Pools.free(row);
	}

	public float getScrollPercent() {
		return scrollPane.getScrollPercentY();
	}

	public float getContentHeight() {
		// This is the full height of rowGroup, while getScrollHeight is only the visible viewport.
		return scrollPane.getActor().getHeight();
	}

	@Override
	public void layout() {
		super.layout();
		refreshScroll();
	}

	/**
	 * A pooled row keeps its old state until setLevel overwrites its data and its panels.
	 */
	public OrderBookRow obtainRow(StockOrderView data) {
		OrderBookRow row = Pools.obtain(OrderBookRow.class);
		row.setLevel(data);
		return row;
	}

	public OrderBookList setListener(final ScrollListener listener) {
		this.listener = listener;
		return this;
	}

	public void setBook(OrderBookView book) {
		this.book = book;
		List<StockOrderView> asks = book.getAsks();
		List<StockOrderView> bids = book.getBids();
		// Collections.sort reorders the returned lists in place, highest price first. For example,
		// prices 5, 9, 7 become 9, 7, 5, and equal prices keep their order because the sort is
		// stable.
		Collections.sort(asks, (a, b) -> {
			if (a.getPrice() > b.getPrice()) return -1;
			if (a.getPrice() < b.getPrice()) return 1;
			return 0;
		});
		Collections.sort(bids, (a, b) -> {
			if (a.getPrice() > b.getPrice()) return -1;
			if (a.getPrice() < b.getPrice()) return 1;
			return 0;
		});
		// Old rows go back to the pool and rowGroup is emptied before any new row is obtained, so
		// a recycled row is never in the group twice.
		for (int i = 0; i < rows.size; i++) {
			freeRow(rows.get(i));
		}
		rows.clear();
		rowGroup.clearChildren();

		// Bids are added before asks, so the bid block fills the top share of the list, which is
		// the share refreshScroll scrolls to.
		for (int i = 0; i < bids.size(); i++) {
			OrderBookRow row = obtainRow(bids.get(i));
			rows.add(row);
			rowGroup.addActor(row);
		}
		for (int i = 0; i < asks.size(); i++) {
			OrderBookRow row = obtainRow(asks.get(i));
			rows.add(row);
			rowGroup.addActor(row);
		}

		refreshScroll();
	}

	// Scrolls to the point where the bid rows end and the ask rows begin.
	public void refreshScroll() {
		if(book != null && book.size() > 0) {
			// The share of rows that are bids: 6 bids out of 10 gives 0.6. This holds only if
			// size() counts both sides. An empty book is skipped, since it would give 0/0.
			float precent = (float) book.getBids().size() / book.size();
			setScrollPercent(precent);
		}
	}

	public void setScrollPercent(float percent) {
		// Validates first, so the pane measures its current content. Without this, the fraction
		// would be applied to a scroll range from before the new rows were added.
		scrollPane.validate();
		scrollPane.setScrollPercentY(percent);
	}
}
