/*
 * Renders one fixed-height order book row: item slot, name and count, a two-bar chart of the price
 * in silver or gold, a bought or sold label and a remove button. Two full-size layers share the
 * row. mainTable holds the details and removedTable holds a removed message with a restore button;
 * showRemoved, showMain and reset each leave exactly one of them visible. Remove switches to the
 * removed layer and calls onBuy, and restore switches back and calls onSell. Because rows come
 * from a pool, setOrder overwrites every shown value and reset returns the row to the main layer.
 */
package stockmarket.orderbook;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.factory.ButtonFactory;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import app.shop.ui.items.ItemSlot;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.inventory.ItemFactory;
import app.inventory.ItemKey;
import app.market2.StockOrderView;
import app.chat.counter.CurrencyType;
import app.chat.counter.Wallet;
import app.util.PatternFormatter;

public class OrderRow extends Table {
    private OrderRowListener listener;

    private StockOrderView order;
    private StatBarTable chart;
    private BaseButton buyButton, restoreButton;
    /**
     * Joins two values with a space, for example count 5 and the count label give "5" followed by
     * the label.
     */
    private PatternFormatter priceFormat = new PatternFormatter("{0} {1}");
    /**
     * One Wallet is reused and rewritten on each setOrder, then passed to the chart.
     */
    private Wallet volume = Wallet.of(0, 0);

    private ItemSlot trend;
    private AutoSizeLabel nameLabel;
    private TradeSideLabel tradeLabel;
    private SafeImage dimDark, dimLight;
    private AutoSizeLabel countLabel;

    private Table mainTable;
    private Table removedTable;

    private SafeImage bottomLine;

    public OrderRow() {
        this.trend = new ItemSlot();

        nameLabel = AutoSizeLabel.createEmptyWithColor(
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor007,
                35
        );
        nameLabel.setAlignment(Align.left);
        tradeLabel = new TradeSideLabel();

        // Both cell builders also assign buyButton, and createRemovedCell below assigns
        // restoreButton. They must all run before bindActions registers clicks on those buttons.
        Table chartCell = createChartCell();
        Table buttonCell = createButtonCell();

        // The two shade layers are added as actors before the content tables, so they draw behind
        // them. setDimmed keeps exactly one shade visible.
        dimDark = new SafeImage(new ShaderDrawable(Color.valueOf("434755")));
        dimDark.setAlpha(0.5f);
        dimDark.setFillParent(true);
        dimDark.setVisible(false);
        addActor(dimDark);

        dimLight = new SafeImage(new ShaderDrawable(Color.valueOf("4F5364")));
        dimLight.setAlpha(0.5f);
        dimLight.setFillParent(true);
        dimLight.setVisible(false);
        addActor(dimLight);

        SafeImage dim1 = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor038));
        dim1.setAlpha(.22f);

        SafeImage dim2 = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor038));
        dim2.setAlpha(.22f);

        SafeImage dim3 = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor038));
        dim3.setAlpha(.22f);

        ScalingContainer scaledName = new ScaledWidget(nameLabel);
        scaledName.setAlign(Align.left);

        countLabel = AutoSizeLabel.createEmptyWithColor(
                GameAssets.getInstance().getRubikMediumFont(),
                Color.valueOf("8A989F"),
                23
        );
        countLabel.setAlignment(Align.left);

        Table labels = new Table();
        labels.defaults().space(20);

        // The fixed 620 width bounds the name cell so long item names cannot push the other
        // columns aside.
        labels.add(scaledName).expandX().left().width(620f).row();
        labels.add(countLabel).expandX().left();

        mainTable = new Table();
        mainTable.setFillParent(true);
        addActor(mainTable);

        removedTable = createRemovedCell();
        removedTable.setFillParent(true);
        addActor(removedTable);

        mainTable.pad(10);
        mainTable.add(trend).expandY().center().space(45);
        mainTable.add(labels).expand().left();
        // dim1 to dim3 are 3x110 vertical separators between the label, chart, trade-side and
        // button cells.
        mainTable.add(dim1).expandY().center().size(3, 110f);
        mainTable.add(chartCell).center().width(430f);
        mainTable.add(dim2).expandY().center().size(3, 110f);
        mainTable.add(tradeLabel).expandY().fill().center().width(360f);
        mainTable.add(dim3).expandY().center().size(3, 110f);
        mainTable.add(buttonCell).center().width(170f);

        bottomLine = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor038));
        bottomLine.setAlpha(.22f);
        // Added last so the bottom separator draws over both layers. layout positions it by hand.
        addActor(bottomLine);

        bindActions();
        // Starts with the main layer visible and the removed layer hidden.
        reset();
    }

    private void bindActions() {
        buyButton.register((ClickEventListener) event -> showRemoved(event));
        restoreButton.register((ClickEventListener) event ->showMain(event));
    }

    private Table createChartCell() {
        Table table = new PassthroughTable();

        RewardStyle style = RewardStyle.createMediumStyle();
        style.height = 25;
        style.setCellSize(30);

        chart = StatBarTable.createRaw(style, true);
        chart.setGrid(5, 1, true);
        Table chartFrame = new Table();
        SafeImage background = new SafeImage(ShaderDrawable.createRoundedColor(
                Color.valueOf("1f1f31"), 30f
        ));
        background.setAlpha(0.58f);
        background.setFillParent(true);
        chartFrame.addActor(background);
        chartFrame.pad(10, 20, 10, 20);
        chartFrame.add(chart);

        // The minimum width of 200 keeps the chart frame from collapsing when the cell is
        // squeezed.
        table.add(chartFrame).minWidth(200).expand().center();

        return table;
    }

    private Table createButtonCell() {
        Table table = new Table();

        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.loadAtlas("atlas/Common.pack");
        TextureAtlas atlas1 = assets.loadAtlas("atlas/UIElements.pack");

        SafeImage removeIcon = new SafeImage(atlas.findRegion("icon_remove"));

        SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();
        buttonStyle.up = new NinePatchDrawable(atlas1.createPatch("white_action_button_small_up"));
        buttonStyle.down = new NinePatchDrawable(atlas1.createPatch("white_action_button_small_down"));
        buyButton = BaseButton.create(buttonStyle);
        buyButton.setContent(removeIcon);
        // Tints the button's content by state: default, pressed and disabled each use their own
        // palette colour.
        buyButton.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor041)
                .setDownColor(ColorPalette.paletteColor007)
                .setDisabledColor(ColorPalette.paletteColor101)
        );
        table.pad(30f);
        table.defaults().space(30);
        table.add(buyButton).size(85);

        return table;
    }

    private Table createRemovedCell() {
        Table table = new Table();

        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.loadAtlas("atlas/UIElements.pack");

        AutoSizeLabel removedLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_STOCKMARKET_REMOVED"),
                GameAssets.getInstance().getRubikMediumFont(),
                Color.valueOf("8A989F"),
                35
        );

        restoreButton = ButtonFactory.createTextButton(
                GameAssets.getInstance().getString("L_STOCKMARKET_RESTORE"),
                27);

        table.pad(10);

        table.add(removedLabel).expand().center();
        table.add(restoreButton).width(360f);
        return table;
    }

    /**
     * A row with no listener, such as a freed pooled row, still switches layers but reports
     * nothing.
     */
    private void showRemoved(Object event) {
        mainTable.setVisible(false);
        removedTable.setVisible(true);

        if (listener != null) {
            listener.onBuy(order);
        }
    }

    private void showMain(Object event) {
        mainTable.setVisible(true);
        removedTable.setVisible(false);

        if (listener != null) {
            listener.onSell(order);
        }
    }

    /**
     * The height is fixed at 170 whatever size the row is given. getPrefHeight returns it, so the
     * vertical list lays every row out 170 tall.
     */
    @Override
    public float getHeight() {
        return 170;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    /**
     * bottomLine is a loose actor rather than a cell, so it is sized here to full width and 3
     * pixels high at y=0 after each layout.
     */
    @Override
    public void layout() {
        super.layout();

        float w = getWidth();
        float h = getHeight();

        bottomLine.setSize(w, 3);
        bottomLine.setPosition(0, 0);

    }

    public void reset() {
        mainTable.setVisible(true);
        removedTable.setVisible(false);
    }

    public OrderRow setListener(OrderRowListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * true shows the lighter shade and false the darker one.
     */
    public void setDimmed(boolean dimmed) {
        dimDark.setVisible(!dimmed);
        dimLight.setVisible(dimmed);
    }

    public void setOrder(StockOrderView order) {
        this.order = order;

        ItemKey key = order.getKey();

        String text;
        // If describing the item throws, the name falls back to "--" so the row still renders.
        try {
            text = ItemFactory.describe(GameAssets.getInstance(), key.getType(), key.getLevel());
        } catch (Exception ex) {
            text = "--";
        }

        trend.showItem(key.getType(), key.getLevel());
        nameLabel.setText(text);

        int price = order.getPrice();
        CurrencyType tier = order.getTier();

        // The price goes into the slot for its currency. For example, 120 in gold gives
        // setMoneyAndGold(0, 120), and any tier other than silver or gold gives (0, 0).
        volume.setMoneyAndGold(
                tier == CurrencyType.SILVER ? price : 0,
                tier == CurrencyType.GOLD ? price : 0
        );
        // The highlighted bar matches the slot that holds the price: the first bar for silver and
        // the second for gold.
        if (tier == CurrencyType.SILVER) {
            chart.withHighlightFirst(true);
            chart.withHighlightSecond(false);
        }
        if (tier == CurrencyType.GOLD) {
            chart.withHighlightFirst(false);
            chart.withHighlightSecond(true);
        }
        chart.setStats(volume);
        tradeLabel.setSide(order.getType());
        countLabel.setText(priceFormat.formatTwoObjects(
                order.getCount(),
                GameAssets.getInstance().getString("L_COUNT_LABEL")
        ));
    }

    /**
     * onBuy fires when the remove button is clicked and onSell when restore is clicked, each with
     * the row's current order.
     */
    public interface OrderRowListener {
        void onBuy(StockOrderView order);
        void onSell(StockOrderView order);
    }
    /**
     * Wraps the chart cell and returns null as its help configuration for any actor.
     */
    private class PassthroughTable extends Table implements HelpProvider {
        @Override
        public HelpConfig getHelpConfig(Actor actor) {
            return null;
        }
    }
}
