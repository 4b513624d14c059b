/*
 * Renders one stock market lot as a fixed-height row: item slot, title with the two count labels,
 * a small price chart, and chart, buy and sell buttons. The constructor's create helpers both
 * build the columns and fill the label, chart and button fields, so bindButtons can only run after
 * them. setLot fills every widget from a MarketSlotView and keeps that view, which the three
 * button handlers pass to the LotActionListener. Two translucent overlays and a bottom border are
 * plain actors outside the cell grid; setOverlayVisible shows one overlay and layout places the
 * border.
 */
package app.shop.ui.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.util.PatternFormatter;
import app.GameAssets;
import app.ColorPalette;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.factory.ButtonFactory;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;
import app.ui.stockmarket.BlankHelpPanel;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.inventory.ItemFactory;
import app.market2.MarketSlotView;
import app.market2.StockMarketSlotId;
import app.chat.counter.CurrencyType;
import app.chat.counter.Wallet;

public class StockLotPanel extends Table {
  /**
   * Reused by every setLot call: rewritten with the current price in one currency and zero in the
   * other before being handed to the chart.
   */
  private Wallet quantity = Wallet.of(100, 100);
  /**
   * Help panel shown by PriceTooltipTable when the price column is asked for help.
   */
  private BlankHelpPanel priceIndicator = new BlankHelpPanel();
  private ItemSlot lotInfo = new ItemSlot();
  private PatternFormatter buyerCountText = new PatternFormatter(GameAssets.getInstance().getString("L_STOCKMARKET_LOT_BUYERS_COUNT"));
  private PatternFormatter sellerCountText = new PatternFormatter(GameAssets.getInstance().getString("L_STOCKMARKET_LOT_SELLERS_COUNT"));
  private AutoSizeLabel titleLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 35);
  private BaseButton chartButton;
  private BaseButton buyButton;
  private BaseButton sellButton;
  private StatBarTable chart;
  private AutoSizeLabel priceLabel;
  private AutoSizeLabel buyerCountLabel;
  private LotActionListener listener;
  /**
   * Last view passed to setLot; null until then, so a button click before setLot hands null to the
   * listener.
   */
  private MarketSlotView lot;
  private SafeImage sellOverlay;
  private SafeImage buyOverlay;
  private SafeImage bottomBorder;
  /**
   * Counts taken from the last setLot call and formatted into the two count labels.
   */
  private int count;
  private int price;

  public StockLotPanel() {
    titleLabel.setAlignment(Align.left);
    Table buyers = createSellersColumn();
    Table sellers = createBuyersColumn();
    Table chartTab = createPriceColumn();
    Table buttonsTab = createActionButtons();
    final ScalingContainer scalingContainer = new ScaledWidget(titleLabel);
    scalingContainer.setAlign(Align.left);
    Table sellersTab = new Table();
    sellersTab.defaults().space(20);
    // The title row spans the three cells beneath it and is fixed at 580 wide (540 + 40); the
    // trailing empty cell in the next row takes the spare width.
    sellersTab.add(scalingContainer).expandX().left().colspan(3).width(540 + 40).row();
    sellersTab.add(buyers);
    sellersTab.add(sellers);
    sellersTab.add().expandX();
    // Both overlays are added before any cell, so they come first among the children and draw
    // behind the row's contents; they fill the panel at half alpha and stay hidden until
    // setOverlayVisible is first called.
    sellOverlay = new SafeImage(new ShaderDrawable(Color.valueOf("434755")));
    sellOverlay.setAlpha(0.5f);
    sellOverlay.setFillParent(true);
    sellOverlay.setVisible(false);
    addActor(sellOverlay);
    buyOverlay = new SafeImage(new ShaderDrawable(Color.valueOf("4F5364")));
    buyOverlay.setAlpha(0.5f);
    buyOverlay.setFillParent(true);
    buyOverlay.setVisible(false);
    addActor(buyOverlay);
    final SafeImage sep = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor038));
    sep.setAlpha(0.22f);
    final SafeImage sep2 = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor038));
    sep2.setAlpha(0.22f);
    pad(10);
    // Left to right: item slot, title and counts, separator, 430-wide price column, separator,
    // 770-wide button column; each separator is a 3 by 110 line at low alpha.
    add(lotInfo).expandY().center().space(45);
    add(sellersTab).expand().left();
    add(sep).expandY().center().size(3, 110);
    add(chartTab).center().width(430);
    add(sep2).expandY().center().size(3, 110);
    add(buttonsTab).center().width(770);
    // Kept out of the cell grid and sized by hand in layout, so it spans the full width along the
    // bottom edge.
    bottomBorder = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor038));
    bottomBorder.setAlpha(0.22f);
    addActor(bottomBorder);
    // Needs the buttons created by createActionButtons above; calling it earlier would fail on
    // null fields.
    bindButtons();
  }

  private void bindButtons() {
    chartButton.register((ClickEventListener) this::onChartButtonClicked);
    sellButton.register((ClickEventListener) this::onSellButtonClicked);
    buyButton.register((ClickEventListener) this::onBuyButtonClicked);
  }

  private Table createPriceColumn() {
    // Wrapping the chart in PriceTooltipTable makes the whole price column a help provider.
    Table chartTab = new PriceTooltipTable();
    RewardStyle style = RewardStyle.createMediumStyle();
    // Starts from the medium reward style and overrides its height and cell size for this compact
    // row.
    style.height = 25f;
    style.setCellSize(30f);
    chart = StatBarTable.createRaw(style, true);
    chart.setGrid(5, 1, true);
    Table chartContainer = new Table();
    final SafeImage bg = new SafeImage(ShaderDrawable.createRoundedColor(Color.valueOf("1f1f31"), 30));
    bg.setAlpha(0.58f);
    bg.setFillParent(true);
    chartContainer.addActor(bg);
    chartContainer.pad(10, 20, 10, 20);
    chartContainer.add(chart);
    chartTab.add(chartContainer).minWidth(200).expand().center();
    return chartTab;
  }

  private Table createBuyersColumn() {
    Table buyers = new Table();
    // Assigns the buyerCountLabel field as a side effect; setLot writes into it later.
    buyerCountLabel =
      AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), Color.valueOf("49D167"), 23);
    final SafeImage bg = new SafeImage(ShaderDrawable.createRoundedColor(Color.valueOf("1f1f31"), 30));
    bg.setAlpha(0.18f);
    bg.setFillParent(true);
    buyers.addActor(bg);
    buyers.pad(10, 20, 10, 20);
    buyers.add(buyerCountLabel);
    return buyers;
  }

  private Table createActionButtons() {
    Table buttonsTab = new Table();
    TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
    final SafeImage settingsImage = new SafeImage(atlas.findRegion("icon_chart"));
    SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
    style.up = new NinePatchDrawable(atlas.createPatch("white_action_button_small_up"));
    style.down = new NinePatchDrawable(atlas.createPatch("white_action_button_small_down"));
    // Icon-only button tinted per state by ColorStateStyle; buy and sell below are text buttons
    // from ButtonFactory.
    chartButton = BaseButton.create(style);
    chartButton.setContent(settingsImage);
    chartButton.applyFeature(new ColorStateStyle()
      .setDefaultColor(ColorPalette.paletteColor041)
      .setDownColor(ColorPalette.paletteColor007)
      .setDisabledColor(ColorPalette.paletteColor101));
    buyButton = ButtonFactory.createTextButton(GameAssets.getInstance().getString("L_STOCKMARKET_BUY"), 23);
    sellButton = ButtonFactory.createSizedYellowTextButton(GameAssets.getInstance().getString("L_STOCKMARKET_SELL"), 23);
    buttonsTab.pad(30);
    buttonsTab.defaults().space(30);
    // Chart button is 85 square and both text buttons 280 by 85, with 30 spacing and 30 padding
    // inside the 770-wide column.
    buttonsTab.add(chartButton).size(85);
    buttonsTab.add(buyButton).size(280f, 85);
    buttonsTab.add(sellButton).size(280, 85);
    return buttonsTab;
  }

  private Table createSellersColumn() {
    Table sellers = new Table();
    // Assigns the priceLabel field, which setLot fills with the seller-count text.
    priceLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), Color.valueOf("D6716D"),
      23);
    final SafeImage bg = new SafeImage(ShaderDrawable.createRoundedColor(Color.valueOf("1f1f31"), 30));
    bg.setAlpha(0.18f);
    bg.setFillParent(true);
    sellers.addActor(bg);
    sellers.pad(10, 20, 10, 20);
    sellers.add(priceLabel);
    return sellers;
  }

  /**
   * Each button handler forwards the currently held lot and does nothing while no listener is set.
   */
  private void onChartButtonClicked(Object sender) {
    if (listener != null) {
      listener.onChartClicked(lot);
    }
  }

  private void onSellButtonClicked(Object sender) {
    if (listener != null) {
      listener.onSellClicked(lot);
    }
  }

  private void onBuyButtonClicked(Object sender) {
    if (listener != null) {
      listener.onBuyClicked(lot);
    }
  }

  /**
   * Exactly one overlay is visible after this call: true shows the buy overlay and hides the sell
   * one, false the reverse.
   */
  public void setOverlayVisible(boolean visible) {
    sellOverlay.setVisible(!visible);
    buyOverlay.setVisible(visible);
  }

  public void update() {
  }

  @Override
  public float getPrefHeight() {
    return getHeight();
  }

  /**
   * Height is pinned at 170 whatever bounds the layout assigns, and getPrefHeight reports the same
   * value.
   */
  @Override
  public float getHeight() {
    return 170;
  }

  @Override
  public void layout() {
    // super.layout positions the cells first; the border is then placed by hand as a strip 3 tall
    // at the bottom-left origin, spanning the current width.
    super.layout();
    final float width = getWidth();
    getHeight();
    bottomBorder.setSize(width, 3);
    bottomBorder.setPosition(0, 0);
  }

  public StockLotPanel setListener(LotActionListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * slotView must not be null, since its slot id is read straight away; the view is kept for the
   * button callbacks.
   */
  public void setLot(MarketSlotView slotView) {
    lot = slotView;
    StockMarketSlotId slotId = slotView.getSlotId();
    // Fallback title kept if describing the item throws for any reason.
    String title = "--";
    try {
      title = ItemFactory.describe(GameAssets.getInstance(), slotId.getSlotType(), slotId.getBidId());
    } catch (Exception ignored) {
    }
    count = slotView.getAskCount();
    price = slotView.getBidCount();
    lotInfo.showSlotRequest(slotView.getSlotId());
    titleLabel.setText(title);
    // Example: a GOLD tier with current price 250 sets the wallet to 0 money and 250 gold and
    // highlights the second bar; SILVER puts the price in money and highlights the first. Any
    // other tier zeroes both amounts and keeps the highlight flags from the previous lot.
    int chartPrice = slotView.getCurrentPrice();
    CurrencyType tier = slotView.getTier();
    quantity.setMoneyAndGold(tier == CurrencyType.SILVER ? chartPrice : 0, tier == CurrencyType.GOLD ? chartPrice : 0);
    if (tier == CurrencyType.SILVER) {
      chart.withHighlightFirst(true);
      chart.withHighlightSecond(false);
    }
    if (tier == CurrencyType.GOLD) {
      chart.withHighlightFirst(false);
      chart.withHighlightSecond(true);
    }
    chart.setStats(quantity);
    buyerCountText.formatInt(count);
    priceLabel.setText(sellerCountText.formatInt(price));
    buyerCountLabel.setText(buyerCountText.formatInt(count));
  }

  /**
   * Every callback receives the lot last passed to setLot.
   */
  public interface LotActionListener {
    void onChartClicked(MarketSlotView slotView);

    void onBuyClicked(MarketSlotView slotView);

    void onSellClicked(MarketSlotView slotView);
  }

  /**
   * Inner, non-static class so it can reach the panel's chart and help panel; help is anchored on
   * the chart rather than on this table, with its delay set to 0.
   */
  private class PriceTooltipTable extends Table implements HelpProvider {
    @Override
    public HelpConfig getHelpConfig(Actor anchor) {
      HelpConfig config = HelpConfig.create(StockLotPanel.this.chart, StockLotPanel.this.priceIndicator, "", HelpType.STOCK_MARKET_PRICE);
      config.setDelay(0);
      return config;
    }
  }
}
