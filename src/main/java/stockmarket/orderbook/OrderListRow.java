/*
 * Lays out one order-book row at a fixed 170 px height, separated by thin dividers: item slot,
 * title and count, a price bar chart, a status label, and an action bar with chart and recall
 * buttons. Rows are pooled by OrderList, so each bindOrder call rewrites the displayed values from
 * a StockOrderView. The list then sets the stripe marker and listener after binding. Button clicks
 * go to the OrderRowListener with the bound order, and with no listener set, clicks do nothing.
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
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.factory.ButtonFactory;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import app.shop.ui.items.ItemSlot;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.inventory.ItemFactory;
import app.inventory.ItemKey;
import app.market2.StockOrderView;
import app.chat.counter.CurrencyType;
import app.chat.counter.Wallet;
import app.util.PatternFormatter;

public class OrderListRow extends Table {

    /**
     * Formats the count line as the count, a space, then the localized count label; count 5 gives
     * "5" followed by a space and that label.
     */
    private PatternFormatter labelFormat = new PatternFormatter("{0} {1}");

    /**
     * Reused for every bind; bindOrder overwrites both amounts before handing it to the chart.
     */
    private Wallet volume = Wallet.of(0, 0);

    private ItemSlot itemSlot;
    private AutoSizeLabel titleLabel;

    private SafeImage silverMarker;
    private SafeImage goldMarker;
    private StatBarTable chart;
    private AutoSizeLabel countLabel;
    private OrderStatusLabel statusView;
    private BaseButton chartButton;
    private BaseButton recallButton;

    private OrderRowListener listener;
    private StockOrderView order;

    private SafeImage bottomLine;

    /**
     * Container for the chart panel whose getHelpConfig returns null for every actor.
     */
    private class RowHitArea extends Table implements HelpProvider {

        @Override
        public HelpConfig getHelpConfig(Actor object) {
            return null;
        }
    }

    public OrderListRow() {
        super();
        itemSlot = new ItemSlot();
        titleLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 35);
        titleLabel.setAlignment(Align.left);
        statusView = new OrderStatusLabel();

        Table chartView = createChartPanel();
        Table buttonPanel = createActionBar();

        // Both markers fill the whole row and are added as free actors before any cell content, so
        // the cell widgets draw over them. setTierVisible shows exactly one of them.
        silverMarker = new SafeImage(new ShaderDrawable(Color.valueOf("434755")));
        silverMarker.setAlpha(0.5f);
        silverMarker.setFillParent(true);
        silverMarker.setVisible(false);
        addActor(silverMarker);

        goldMarker = new SafeImage(new ShaderDrawable(Color.valueOf("4F5364")));
        goldMarker.setAlpha(0.5f);
        goldMarker.setFillParent(true);
        goldMarker.setVisible(false);
        addActor(goldMarker);


        SafeImage vdiv1 = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor038));
        vdiv1.setAlpha(0.22f);
        SafeImage vdiv2 = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor038));
        vdiv2.setAlpha(0.22f);
        SafeImage vdiv3 = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor038));
        vdiv3.setAlpha(0.22f);

        ScalingContainer container = new ScaledWidget(titleLabel);
        container.setAlign(Align.left);

        countLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), Color.valueOf("8A989F"), 23);
        countLabel.setAlignment(Align.left);
        Table rightTable = new Table();
        rightTable.defaults().space(20);
        rightTable.add(container).expandX().left().width(525).row();
        rightTable.add(countLabel).expandX().left();

        // The chart and status widths 430 and 360 are matched by header columns in TabBar, so
        // change both sides together.
        pad(10);
        add(itemSlot).expandY().center().space(45);
        add(rightTable).expand().left();

        add(vdiv1).expandY().center().size(3, 110);
        add(chartView).center().width(430);
        add(vdiv2).expandY().center().size(3, 110);
        add(statusView).expandY().fill().center().width(360);
        add(vdiv3).expandY().center().size(3, 110);
        add(buttonPanel).center().width(460);

        // Added after the cells so it draws above them. It is not in a cell, so layout sizes and
        // places it by hand.
        bottomLine = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor038));
        bottomLine.setAlpha(0.22f);
        addActor(bottomLine);

        // Must run last, because chartButton and recallButton are only assigned inside
        // createActionBar.
        bindButtons();
    }

    private void bindButtons() {
        chartButton.register((ClickEventListener) event -> onChartClicked(event));
        recallButton.register((ClickEventListener) event -> onRecallClicked(event));
    }

    /**
     * Also assigns the chart field, so bindOrder depends on this having run in the constructor.
     * The bars use a 5-by-1 grid over a rounded background at 58% alpha.
     */
    private Table createChartPanel() {
        Table hitarea = new RowHitArea();
        RewardStyle style = RewardStyle.createMediumStyle();
        style.height = 25;
        style.setCellSize(30);
        chart = StatBarTable.createRaw(style, true);
        chart.setGrid(5, 1, true);
        Table chartContainer = new Table();
        SafeImage background = new SafeImage(ShaderDrawable.createRoundedColor(Color.valueOf("1f1f31"), 30));
        background.setAlpha(0.58f);
        background.setFillParent(true);
        chartContainer.addActor(background);
        chartContainer.pad(10, 20, 10, 20).add(chart);
        hitarea.add(chartContainer).minWidth(200).expand().center();
        return hitarea;
    }

    /**
     * Assigns chartButton and recallButton. The chart button is an icon on a nine-patch whose tint
     * follows the default, pressed and disabled states. Recall is a text button with a localized
     * label.
     */
    private Table createActionBar() {
        Table table = new Table();

        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        SafeImage chartIcon = new SafeImage(atlas.findRegion("icon_chart"));


        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("white_action_button_small_up"));
        style.down = new NinePatchDrawable(atlas.createPatch("white_action_button_small_down"));
        chartButton = BaseButton.create(style);
        chartButton.setContent(chartIcon);
        chartButton.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor041)
                .setDownColor(ColorPalette.paletteColor007)
                .setDisabledColor(ColorPalette.paletteColor101)
        );

        recallButton = ButtonFactory.createTextButton(GameAssets.getInstance().getString("L_STOCKMARKET_RECALL"), 23);

        table.pad(30);
        table.defaults().space(30);

        table
                .add(chartButton).size(85);

        table.add(recallButton).size(280, 85);

        return table;
    }

    /**
     * Reads the listener once into a local and passes the currently bound order, which is null if
     * bindOrder has never run.
     */
    private void onChartClicked(Object event) {
        OrderRowListener current = listener;
        if (current != null) {
            current.onChartRequested(order);
        }
    }

    private void onRecallClicked(Object event) {
        OrderRowListener current = listener;
        if (current != null) {
            current.onRecallRequested(order);
        }
    }

    /**
     * Preferred height follows the fixed height, so the list's vertical group gives every row 170
     * px.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    /**
     * Always 170, whatever size the parent sets, which keeps the row height constant.
     */
    @Override
    public float getHeight() {
        return 170;
    }

    /**
     * After the table lays out its cells, stretches the bottom line across the full row width, 3
     * px high at the row's bottom edge.
     */
    @Override
    public void layout() {
        super.layout();
        float w = getWidth();
        getHeight();
        bottomLine.setSize(w, 3);
        bottomLine.setPosition(0, 0);
    }

    public OrderListRow setListener(OrderRowListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * true shows the gold marker and hides the silver one; false does the reverse.
     */
    public void setTierVisible(boolean gold) {
        silverMarker.setVisible(!gold);
        goldMarker.setVisible(gold);
    }

    public void reset() {
    }

    public void bindOrder(StockOrderView order) {
        this.order = order;
        ItemKey key = order.getKey();
        String title = "--";

        // If ItemFactory.describe throws, the title stays "--" while the slot still shows the
        // item.
        try {
            title = ItemFactory.describe(GameAssets.getInstance(), key.getType(), key.getLevel());
        } catch (Exception e) {
            // keep the placeholder title
        }

        itemSlot.showItem(key.getType(), key.getLevel());
        titleLabel.setText(title);


        // The price goes into only one currency of the reused wallet. A SILVER order priced 120
        // yields silver 120 and gold 0, a GOLD order the reverse, and any other tier yields 0 and
        // 0.
        int price = order.getPrice();
        int gold = 0;
        int silver = 0;
        CurrencyType tier = order.getTier();
        if (tier == CurrencyType.SILVER) {
            silver = price;
        }
        if (tier == CurrencyType.GOLD) {
            gold = price;
        }

        volume.setMoneyAndGold(silver, gold);

        // Both highlights are cleared first so a recycled row does not keep the previous order's
        // highlight. SILVER then lights the first bar, GOLD lights the second, and other tiers
        // light none.
        chart.withHighlightFirst(false);
        chart.withHighlightSecond(false);
        if (tier == CurrencyType.SILVER) {
            chart.withHighlightFirst(true);
            chart.withHighlightSecond(false);
        }
        if (tier == CurrencyType.GOLD) {
            chart.withHighlightFirst(false);
            chart.withHighlightSecond(true);
        }

        chart.setStats(volume);

        statusView.setStatus(order.getStatus());
        countLabel.setText(labelFormat.formatTwoObjects(order.getCount(), GameAssets.getInstance().getString("L_COUNT_LABEL")));
    }

    /**
     * Implemented by OrderList's shared listener; both methods receive the bound order.
     */
    public interface OrderRowListener {
        void onChartRequested(StockOrderView order);
        void onRecallRequested(StockOrderView order);
    }

}
