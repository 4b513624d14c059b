/*
 * Renders one stock-market deal as a fixed-height row card. Four panels, each sized to fill the
 * card, are stacked over a shared nine-patch background. On each setDeal the card hides all four
 * panels and shows the one that matches the snapshot's status, but it still passes the snapshot to
 * every panel so each one holds current text. Two panels show the item slot icon, its description
 * and the count. The other two use CurrencyIcon to show the coin type and the total of volume
 * times count.
 */
package stockmarket.ui.deals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.menu.BackgroundFrame;
import app.shop.ui.items.ItemSlot;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.chat.counter.CurrencyType;
import app.chat.counter.Wallet;
import app.inventory.ItemFactory;
import app.market2.SlotSnapshot;
import app.market2.StockMarketSlotId;
import app.util.PatternFormatter;

/**
 * Has a public no-argument constructor, which lets InventoryWindow create cards through
 * Pools.obtain.
 */
public class DealCard extends Table {
	/**
	 * Snapshot shown by the card; update dereferences it, so setDeal must run before any call to
	 * update.
	 */
	private SlotSnapshot deal;
	private BuyPanel buyPanel;
	private RecallDealPanel recallPanel;
	private PricePanel pricePanel;
	private SoldPanel soldPanel;
	
	public DealCard () {
		GameAssets game = GameAssets.getInstance();
		TextureAtlas uiAtlas = game.loadAtlas("atlas/UIElements.pack");
		
		// Added first, so it is drawn beneath every panel.
		BackgroundFrame bg = new BackgroundFrame(uiAtlas.createPatch("thing_slot_bg_no_shadow"));
		
		addActor(bg);
		
		// Each panel is added as a plain child rather than a layout cell and fills the card, so
		// all four share the same bounds and overlap.
		buyPanel = new BuyPanel();
		buyPanel.setFillParent(true);
		
		recallPanel = new RecallDealPanel();
		recallPanel.setFillParent(true);
		
		pricePanel = new PricePanel();
		pricePanel.setFillParent(true);
		
		soldPanel = new SoldPanel();
		soldPanel.setFillParent(true);
		
		addActor(pricePanel);
		addActor(soldPanel);
		addActor(buyPanel);
		addActor(recallPanel);
	}
	
	public void setDeal(SlotSnapshot deal) {
		this.deal = deal;
		update();
	}
	
	/**
	 * The fixed 156 matches the 156-unit icon cells in every panel; getPrefHeight returns the same
	 * value so a list layout gives each card exactly this height.
	 */
	@Override
	public float getHeight () {
		return 156;
	}
	
	@Override
	public float getPrefHeight () {
		return getHeight();
	}
	
	/**
	 * Visibility is reset first so only one panel stays visible after the switch, whatever the
	 * previous status was.
	 */
	public void update() {
		GameApp.getInstance().getUser();
		
		soldPanel.setVisible(false);
		pricePanel.setVisible(false);
		buyPanel.setVisible(false);
		recallPanel.setVisible(false);
		
		// For example, status SELL leaves only soldPanel visible; any status other than BUY, SELL
		// or ASK_CANCEL falls to buyPanel.
		switch (deal.getStatus()) {
			case BUY:
				pricePanel.setVisible(true);
			break;
			
			case SELL:
				soldPanel.setVisible(true);
			break;
			
			case ASK_CANCEL:
				recallPanel.setVisible(true);
			break;
			
			default:
				buyPanel.setVisible(true);
			break;
		}
		
		// Hidden panels are refreshed too, so a later status change only needs a visibility flip
		// to show up-to-date content.
		soldPanel.setDeal(deal);
		pricePanel.setDeal(deal);
		buyPanel.setDeal(deal);
		recallPanel.setDeal(deal);
	}
	
	/**
	 * Panel for BUY deals: item slot icon, item description, count, and a bar showing the volume
	 * in the deal's currency.
	 */
	private static class PricePanel extends Table {
		private SlotSnapshot deal;
		private StatBarTable slot;
		
		private ItemSlot priceIcon;
		private PatternFormatter countFormat;
		private GameAssets game;
		private Wallet coinAmount;
		
		private AutoSizeLabel priceLabel;
		private AutoSizeLabel countLabel;
		private AutoSizeLabel titleLabel;
		
		public PricePanel () {
			// Joins the count and the localized count word with one space.
			countFormat = new PatternFormatter("{0} {1}");
			game = GameAssets.getInstance();
			// One wallet is reused for the panel's life and overwritten on every update.
			coinAmount = Wallet.of(0, 0);
			priceIcon = new ItemSlot();
			priceIcon.setSize(156, 156);
			
			// Medium reward style with height, font and both cell tints overridden so money and
			// gold values use the main text colour.
			RewardStyle style = RewardStyle.createMediumStyle();
			style.height = 29;
			style.font = game.getRubikMediumFont();
			style.moneyCell.tint = ColorPalette.MAIN_TEXT;
			style.goldCell.tint = ColorPalette.MAIN_TEXT;
			
			slot = StatBarTable.createRaw(style, true);
			slot.setGrid(5, 1, true);
			
			titleLabel = AutoSizeLabel.createWithColor(
				game.getString("L_STOCKMARKET_PRICE_LABEL"),
				game.getRubikMediumFont(), ColorPalette.CAPTION_TEXT, 25
			);
			
			priceLabel = AutoSizeLabel.createEmptyWithColor(
				game.getRubikMediumFont(), ColorPalette.MAIN_TEXT, 31
			);
			
			countLabel = AutoSizeLabel.createEmptyWithColor(
				game.getRubikMediumFont(), ColorPalette.CAPTION_TEXT, 25
			);
			
			
			// Three columns: a 156-unit icon, a left-aligned box that takes the spare width, and a
			// fixed-width info box.
			defaults().space(30);
			
			add(priceIcon).size(156);
			add(buildPriceBox()).expand().left();
			// The info box is 520 wide, grows to the card's height, and is inset 7 on the top,
			// right and bottom.
			add(buildTitleBox()).width(520).growY().pad(7, 0, 7, 7);
		}
		
		private Table buildPriceBox () {
			Table table = new Table();
			
			table.defaults().space(10);
			
			table.add(priceLabel).left().row();
			table.add(countLabel).left().row();
			
			return table;
		}
		
		private Table buildTitleBox () {			
			// The rounded background fills the box as a plain child, so it sits behind the rows
			// added below it.
			Widget bg = new Image(ShaderDrawable.createRoundedRect(Color.valueOf("E3E5E7"), 0, 0, 12, 12));
			bg.setFillParent(true);
			
			Table table = new Table();
			
			table.addActor(bg);
			table.pad(0, 40, 0, 40);
			table.defaults().space(10);
			
			table.add(titleLabel).expandX().left().row();
			table.add(slot).expandX().left().row();
			
			return table;
		}
		
		public void setDeal(SlotSnapshot deal) {
			this.deal = deal;
			update();
		}
		
		public void update() {
			// The same tier, slot type and price level triple later feeds ItemFactory.describe.
			StockMarketSlotId id = new StockMarketSlotId(deal.getTier(), deal.getSlotType(), deal.getPriceLevel());
			priceIcon.showSlotRequest(id);
			
			CurrencyType type = deal.getTier();
			// Only the field for the deal's currency gets the volume; for example, GOLD with
			// volume 250 gives money 0 and gold 250, and any other tier gives 0 and 0.
			coinAmount.setMoneyAndGold(
				(type == CurrencyType.SILVER ? deal.getVolume() : 0),
				(type == CurrencyType.GOLD ? deal.getVolume() : 0)
			);
			
			slot.setStats(coinAmount);
			
			// The placeholder is set first so that, if describe throws, the reused label shows
			// "--" and not the previous deal's text.
			priceLabel.setText("--");
			
			try {
				priceLabel.setText(ItemFactory.describe(game, deal.getSlotType(), deal.getPriceLevel()));
			} catch (Exception e) {
			}
			// For example, count 3 gives "3 " followed by the L_COUNT_LABEL string.
			countLabel.setText(countFormat.formatTwoObjects(deal.getCount(), game.getString("L_COUNT_LABEL")));
		}
	}
	
	/**
	 * Panel for SELL deals: coin icon, currency caption, total earned, and a box with the sold
	 * caption plus description and count.
	 */
	private static class SoldPanel extends Table {
		private SlotSnapshot deal;
		private PatternFormatter countFormat;
		private GameAssets game;
		
		private CurrencyIcon currencyIcon;
		private AutoSizeLabel currencyLabel;
		private AutoSizeLabel valueLabel;
		private AutoSizeLabel soldLabel;
		private AutoSizeLabel countLabel;
		
		public SoldPanel() {
			// Three spaces separate the item description from the count and count word.
			countFormat = new PatternFormatter("{0}   {1} {2}");
			game = GameAssets.getInstance();
			currencyIcon = new CurrencyIcon();
			
			currencyLabel = AutoSizeLabel.createEmptyWithColor(
				game.getRubikMediumFont(),
				ColorPalette.CAPTION_TEXT, 25
			);
			
			valueLabel = AutoSizeLabel.createEmptyWithColor(
				game.getRubikMediumFont(),
				ColorPalette.MAIN_TEXT, 29
			);
			
			soldLabel = AutoSizeLabel.createWithColor(
				game.getString("L_STOCKMARKET_SOLD_LABEL"),
				game.getRubikMediumFont(),
				ColorPalette.CAPTION_TEXT, 25
			);
			
			countLabel = AutoSizeLabel.createEmptyWithColor(
				game.getRubikMediumFont(),
				ColorPalette.MAIN_TEXT, 29
			);
			
			// Left alignment and the ScaledWidget wrapper below keep this label anchored to the
			// left of the filled cell.
			countLabel.setAlignment(Align.left);
			
			Table leftBox = buildValueBox();
			Table rightBox = buildInfoBox();
			
			defaults().space(30);
			
			add(currencyIcon).size(156);
			add(leftBox).expand().left();
			add(rightBox).width(520).growY().pad(7, 0, 7, 7);
		}
		
		private Table buildInfoBox () {			
			Widget bg = new Image(ShaderDrawable.createRoundedRect(Color.valueOf("E3E5E7"), 0, 0, 12, 12));
			bg.setFillParent(true);
			
			Table table = new Table();
			
			table.addActor(bg);
			
			ScalingContainer countLabelWrapper = new ScaledWidget(countLabel);
			countLabelWrapper.setAlign(Align.left);
			
			table.pad(0, 40, 0, 40);
			table.defaults().space(10);
			
			table.add(soldLabel).expandX().left().row();
			table.add(countLabelWrapper).expandX().fill().left().row();
			
			return table;
		}
		
		private Table buildValueBox () {
			Table table = new Table();
			
			table.defaults().space(10);
			
			table.add(currencyLabel).left().row();
			table.add(valueLabel).left().row();
			
			return table;
		}
		
		public void setDeal(SlotSnapshot deal) {
			this.deal = deal;
			update();
		}
		
		public void update() {
			currencyIcon.setCurrency(deal.getTier());
			
			CurrencyType type = deal.getTier();
			// SILVER uses the coins string and every other tier uses the gold string, each
			// followed by a colon.
			currencyLabel.setText(
				(type == CurrencyType.SILVER ? game.getString("L_STOCKMARKET_CURRENCY_COINS")
				: game.getString("L_STOCKMARKET_CURRENCY_GOLD")) + ":"
			);
			
			// The total is volume times count; for example, volume 1500 and count 4 give 6000,
			// formatted by GameUtils.formatGrouped.
			valueLabel.setText(GameUtils.formatGrouped(deal.getVolume() * deal.getCount()));
			// If describe throws, the label keeps this placeholder instead of the previous deal's
			// text.
			countLabel.setText("--");
			
			try {
				com.badlogic.gdx.utils.StringBuilder builder = countFormat.formatThreeObjects(
					ItemFactory.describe(game, deal.getSlotType(), deal.getPriceLevel()),
					deal.getCount(),
					game.getString("L_COUNT_LABEL")
				);
				
				countLabel.setText(builder);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Panel shown when the status is none of BUY, SELL or ASK_CANCEL: item slot icon, description
	 * and count, next to a titled box.
	 */
	private static class BuyPanel extends Table {
		private SlotSnapshot deal;
		private StatBarTable slot;
		
		private ItemSlot dealIcon;
		private PatternFormatter countFormat;
		private GameAssets game;
		private Wallet coinAmount;
		
		private AutoSizeLabel priceLabel;
		private AutoSizeLabel countLabel;
		private AutoSizeLabel titleLabel;
		
		public BuyPanel () {
			countFormat = new PatternFormatter("{0} {1}");
			game = GameAssets.getInstance();
			coinAmount = Wallet.of(0, 0);
			dealIcon = new ItemSlot();
			dealIcon.setSize(156, 156);
			
			RewardStyle style = RewardStyle.createMediumStyle();
			style.height = 29;
			style.font = game.getRubikMediumFont();
			style.moneyCell.tint = ColorPalette.MAIN_TEXT;
			style.goldCell.tint = ColorPalette.MAIN_TEXT;
			
			slot = StatBarTable.createRaw(style, true);
			slot.setGrid(5, 1, true);
			
			titleLabel = AutoSizeLabel.createWithColor(
				game.getString("L_MARKET_RECALL_WINDOW_TITLE"),
				game.getRubikMediumFont(), ColorPalette.CAPTION_TEXT, 25
			);
			
			priceLabel = AutoSizeLabel.createEmptyWithColor(
				game.getRubikMediumFont(), ColorPalette.MAIN_TEXT, 31
			);
			
			countLabel = AutoSizeLabel.createEmptyWithColor(
				game.getRubikMediumFont(), ColorPalette.CAPTION_TEXT, 25
			);
			
			
			defaults().space(30);
			
			add(dealIcon).size(156);
			add(buildPriceBox()).expand().left();
			add(buildTitleBox()).width(520).growY().pad(7, 0, 7, 7);
		}
		
		private Table buildPriceBox () {
			Table table = new Table();
			
			table.defaults().space(10);
			
			table.add(priceLabel).left().row();
			table.add(countLabel).left().row();
			
			return table;
		}
		
		private Table buildTitleBox () {			
			Widget bg = new Image(ShaderDrawable.createRoundedRect(Color.valueOf("E3E5E7"), 0, 0, 12, 12));
			bg.setFillParent(true);
			
			Table table = new Table();
			
			table.addActor(bg);
			table.pad(0, 40, 0, 40);
			table.defaults().space(10);
			
			table.add(titleLabel).expandX().left().row();
			
			return table;
		}
		
		public void setDeal(SlotSnapshot deal) {
			this.deal = deal;
			update();
		}
		
		public void update() {
			StockMarketSlotId id = new StockMarketSlotId(deal.getTier(), deal.getSlotType(), deal.getPriceLevel());
			dealIcon.showSlotRequest(id);
			
			CurrencyType type = deal.getTier();
			coinAmount.setMoneyAndGold(
				(type == CurrencyType.SILVER ? deal.getVolume() : 0),
				(type == CurrencyType.GOLD ? deal.getVolume() : 0)
			);
			
			slot.setStats(coinAmount);
			
			// The placeholder survives only when describe throws.
			priceLabel.setText("--");
			
			try {
				priceLabel.setText(ItemFactory.describe(game, deal.getSlotType(), deal.getPriceLevel()));
			} catch (Exception e) {
			}
			countLabel.setText(countFormat.formatTwoObjects(deal.getCount(), game.getString("L_COUNT_LABEL")));
		}
	}
	
	/**
	 * Panel for ASK_CANCEL deals: coin icon, currency caption and the total of volume times count.
	 */
	private static class RecallDealPanel extends Table {
		private SlotSnapshot deal;
		private StatBarTable slot;
		
		private CurrencyIcon currencyIcon;
		private PatternFormatter countFormat;
		private GameAssets game;
		private Wallet coinAmount;
		
		private AutoSizeLabel valueLabel;
		private AutoSizeLabel countLabel;
		private AutoSizeLabel titleLabel;
		
		public RecallDealPanel () {
			countFormat = new PatternFormatter("{0} {1}");
			game = GameAssets.getInstance();
			coinAmount = Wallet.of(0, 0);
			currencyIcon = new CurrencyIcon();
			
			RewardStyle style = RewardStyle.createMediumStyle();
			style.height = 29;
			style.font = game.getRubikMediumFont();
			style.moneyCell.tint = ColorPalette.MAIN_TEXT;
			style.goldCell.tint = ColorPalette.MAIN_TEXT;
			
			slot = StatBarTable.createRaw(style, true);
			slot.setGrid(5, 1, true);
			
			titleLabel = AutoSizeLabel.createWithColor(
				game.getString("L_MARKET_RECALL_WINDOW_TITLE"),
				game.getRubikMediumFont(), ColorPalette.CAPTION_TEXT, 25
			);
			
			// Here valueLabel holds the currency caption and countLabel the total.
			valueLabel = AutoSizeLabel.createEmptyWithColor(
				game.getRubikMediumFont(), ColorPalette.CAPTION_TEXT, 25
			);
			
			countLabel = AutoSizeLabel.createEmptyWithColor(
				game.getRubikMediumFont(), ColorPalette.MAIN_TEXT, 29
			);
			
			
			defaults().space(30);
			
			add(currencyIcon).size(156);
			add(buildDetailsBox()).expand().left();
			add(buildTitleBox()).width(520).growY().pad(7, 0, 7, 7);
		}
		
		private Table buildTitleBox () {			
			Widget bg = new Image(ShaderDrawable.createRoundedRect(Color.valueOf("E3E5E7"), 0, 0, 12, 12));
			bg.setFillParent(true);
			
			Table table = new Table();
			
			table.addActor(bg);
			table.pad(0, 40, 0, 40);
			table.defaults().space(10);
			
			table.add(titleLabel).expandX().left().row();
			
			return table;
		}
		
		private Table buildDetailsBox () {
			Table table = new Table();
			
			table.defaults().space(10);
			
			table.add(valueLabel).left().row();
			table.add(countLabel).left().row();
			
			return table;
		}
		
		public void setDeal(SlotSnapshot deal) {
			this.deal = deal;
			update();
		}
		
		public void update() {
			CurrencyType type = deal.getTier();
			currencyIcon.setCurrency(type);
			
			coinAmount.setMoneyAndGold(
				(type == CurrencyType.SILVER ? deal.getVolume() : 0),
				(type == CurrencyType.GOLD ? deal.getVolume() : 0)
			);
			
			slot.setStats(coinAmount);
			
			type = deal.getTier();
			valueLabel.setText((type == CurrencyType.SILVER ? game.getString("L_STOCKMARKET_CURRENCY_COINS")
			: game.getString("L_STOCKMARKET_CURRENCY_GOLD")) + ":");
			// For example, volume 40 and count 5 show 200.
			countLabel.setText(GameUtils.formatGrouped(deal.getVolume() * deal.getCount()));
		}
	}
	
	/**
	 * Coin icon inside a nine-patch slot frame that switches between the gold and silver regions.
	 */
	private static class CurrencyIcon extends Table {
		private Drawable goldDrawable;
		private Drawable silverDrawable;
		
		private Image coinImage;
		
		public CurrencyIcon () {
			TextureAtlas uiAtlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
			TextureAtlas globalAtlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
			BackgroundFrame bg = new BackgroundFrame(uiAtlas.createPatch("thing_slot_bg"), 2, 4, 4, 6);
			
			addActor(bg);
			
			goldDrawable = new TextureRegionDrawable(globalAtlas.findRegion("icon_gold_active_80px"));
			silverDrawable = new TextureRegionDrawable(globalAtlas.findRegion("icon_money_active_80px"));
			
			// The icon shows gold until setCurrency is first called.
			coinImage = new Image(goldDrawable);
			// Scaling.none draws the region at its own size inside the grown cell instead of
			// stretching it.
			coinImage.setScaling(Scaling.none);
			
			add(coinImage).grow();
		}
		
		/**
		 * Only SILVER and GOLD change the drawable, so any other value keeps the current one; a
		 * null type throws a NullPointerException from the switch.
		 */
		public void setCurrency(CurrencyType type) {
			switch (type) {
				case SILVER:
					coinImage.setDrawable(silverDrawable);
				break;
				
				case GOLD:
					coinImage.setDrawable(goldDrawable);
				break;
			}
		}
	}
}
