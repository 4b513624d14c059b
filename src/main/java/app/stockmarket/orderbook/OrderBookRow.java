/*
 * Draws one pooled line of the order book: a 274-wide price cell between two equal-width panels
 * that show the order count. setLevel stores a StockOrderView and calls update, which sends the
 * price to the central stat bar as either silver or gold according to its tier. The count appears
 * only in the panel that matches the order type: asks on the left and bids on the right. The
 * height is fixed at 80 and getPrefHeight reports it, so every row in the list is the same height.
 */
package app.stockmarket.orderbook;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.chat.counter.CurrencyType;
import app.chat.counter.Wallet;
import app.game.core.GameUtils;
import app.market2.StockOrderView;
import app.messages.HeaderInfo;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.drawable.MultiDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

public class OrderBookRow extends Table {
	private StockOrderView level;
	private SafeImage askBackground;
	private SafeImage bidBackground;
	private GameAssets texts = GameAssets.getInstance();
	/**
	 * One wallet is reused by every update instead of creating a new one each time.
	 */
	private Wallet offset = Wallet.of(0, 0);
	private AutoSizeLabel askLabel;
	private AutoSizeLabel bidLabel;
	private StatBarTable depthChart;
	private ShaderDrawable askDrawable;
	private Table askPanel;
	private ShaderDrawable bidDrawable;
	private Table bidPanel;

	public OrderBookRow() {
		super();

		askBackground = new SafeImage();
		bidBackground = new SafeImage();
		askLabel = AutoSizeLabel.createEmptyWithColor(texts.getRubikMediumFont(), Color.valueOf("319747"), 23);
		askLabel.setAlignment(Align.left);

		bidLabel = AutoSizeLabel.createEmptyWithColor(texts.getRubikMediumFont(), Color.valueOf("DF4D56"), 23);
		bidLabel.setAlignment(Align.right);


		RewardStyle style = RewardStyle.createMediumStyle();
		style.setCellSize(32);
		style.height = 23;
		style.moneyCell.tint = ColorPalette.paletteColor001;
		style.goldCell.tint = ColorPalette.paletteColor001;
		depthChart = StatBarTable.createRaw(style, true);
		depthChart.setGrid(5, 1, true);
		depthChart.setFillParent(true);

		SafeImage background = createBackground();
		background.setFillParent(true);

		WidgetGroup container = new WidgetGroup();
		container.addActor(background);
		container.addActor(depthChart);

		askDrawable = new ShaderDrawable(Color.valueOf("D5E2D8"));


		askBackground.setDrawable(askDrawable);
		askBackground.setFillParent(true);

		askPanel = new Table();
		askPanel.addActor(askBackground);
		askPanel.pad(0,30,0,0);
		askPanel.add(askLabel).expand().left();

		bidDrawable = new ShaderDrawable(Color.valueOf("EBD7DA"));
		bidBackground.setDrawable(bidDrawable);
		bidBackground.setFillParent(true);

		bidPanel = new Table();
		bidPanel.addActor(bidBackground);
		bidPanel.pad(0,0,0,30);
		bidPanel.add(bidLabel).expand().right();


		// uniformX makes the two side panels equal in width on either side of the fixed centre
		// cell.
		add(askPanel).grow().uniformX();
		add(container).growY().center().width(274);
		add(bidPanel).grow().uniformX();

		// A 3-high line at 10% alpha along the bottom of the row. It is added as a free actor, so
		// it takes no cell in the layout.
		SafeImage sep = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor001));
		sep.setAlpha(0.1f);
		Table septable = new Table();
		septable.add(sep).expand().bottom().growX().height(3);
		septable.setFillParent(true);
		addActor(septable);
	}

	private SafeImage createBackground() {
		ShaderDrawable drw = new ShaderDrawable(Color.valueOf("EFF0F1"));
		ShaderDrawable al = new ShaderDrawable(Color.valueOf("E5B5BA"));
		ShaderDrawable bid = new ShaderDrawable(Color.valueOf("A0CDAB"));
		// Three fills are layered. al and bid are padded by 271 on opposite sides within the
		// 274-wide cell.
		al.setPadding(0, 271, 0, 0);
		bid.setPadding(0, 0, 0, 271);

		MultiDrawable mdr = new MultiDrawable(drw, al, bid);
		SafeImage image = new SafeImage(mdr);
		return image;
	}

	public void setLevel(StockOrderView level) {
		this.level = level;
		update();
	}

	@Override
	public float getPrefHeight() {
		return getHeight();
	}

	public void update() {
		// A SILVER tier puts the price in the money slot and a GOLD tier puts it in the gold slot.
		// For example, GOLD at price 120 gives (0, 120), and any other tier gives (0, 0).
		CurrencyType priceType = level.getTier();
		offset.setMoneyAndGold(priceType == CurrencyType.SILVER ? level.getPrice() : 0,
				priceType == CurrencyType.GOLD ? level.getPrice() : 0);

		depthChart.setStats(offset);
		int amount = level.getCount();

		// Both panels are hidden first, so a reused row does not keep the panel from its previous
		// level. A type other than BID or ASK leaves both panels hidden.
		askPanel.setVisible(false);
		bidPanel.setVisible(false);

		HeaderInfo.OrderMsg.OrderType type = level.getType();
		switch (type) {
			case BID:
				bidPanel.setVisible(true);
				bidLabel.setText(GameUtils.formatGrouped(amount));
				break;
			case ASK:
				askPanel.setVisible(true);
				askLabel.setText(GameUtils.formatGrouped(amount));
				break;
		}

	}

	@Override
	public float getHeight() {
		return 80;
	}
}
