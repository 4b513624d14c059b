/*
 * Assembles the chart screen: a price header with a status label, the chart row with a price axis,
 * divider lines and a time footer, over a nine-patch background. setCandles passes orders to
 * CandleChart, then copies the range the chart computed into the PriceAxis and rebuilds it. The
 * chart must therefore be updated before the axis reads the range. The status text and chart scale
 * are forwarded to their widgets.
 */
package app.ui.stock.candlechart;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.market2.OrderView;
import app.chat.counter.CurrencyType;

import java.util.List;

public class StockChartPanel extends Table {
    private AutoSizeLabel statusLabel;
    private CandleChart chart;
    private PriceAxis priceAxis;

    public StockChartPanel() {
        // The background is a free actor added before any cell, so it fills the panel and draws
        // behind the rows.
        TextureAtlas gameAtlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        NinePatch bgPatch = gameAtlas.createPatch("upgrade_shop_graph_bg");
        Image bg = new Image(bgPatch);
        bg.setFillParent(true);
        addActor(bg);

        Table header = buildPriceHeader();
        Table chart = buildChartRow();
        Table time = buildTimeHeader();

        Image headerLine = new Image(new ShaderDrawable(Color.valueOf("60636F")));
        Image footerLine = new Image(new ShaderDrawable(Color.valueOf("60636F")));

        // Rows top to bottom: an 80-high header, a 3-high line, the growing chart row, a 3-high
        // line and a 55-high time footer.
        add(header).growX().height(80).row();
        add(headerLine).growX().height(3).row();
        add(chart).grow().row();
        add(footerLine).growX().height(3).row();
        add(time).height(55).growX();
    }

    private Table buildChartRow() {
        Table table = new Table();

        priceAxis = new PriceAxis();
        chart = new CandleChart();

        // The axis column is 205 wide, matching the header's left cell, so the axis title sits
        // above the axis.
        table.add(priceAxis).width(205).growY();
        table.add(new Image(new ShaderDrawable(Color.valueOf("60636F")))).width(3).growY();
        table.add(chart).grow();

        return table;
    }

    private Table buildTimeHeader() {
        Table table = new Table();
        TextureAtlas gameAtlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");

        String chartTitle = GameAssets.getInstance().getString("L_STOCKMARKET_CHART_TIME");
        DistanceFieldFont font = GameAssets.getInstance().getRubikRegularFont();
        AutoSizeLabel label = AutoSizeLabel.createWithColor(chartTitle, font, ColorPalette.colorItemName, 23);

        Image icon = new Image(gameAtlas.findRegion("icon_arrow_right"));
        icon.setColor(ColorPalette.colorItemName);

        table.defaults().space(20);
        table.pad(0, 20, 5, 20);
        table.add().expandX();
        table.add(label).expandY().center();
        table.add(icon).size(16, 26);
        return table;
    }

    private Table buildPriceHeader() {
        TextureAtlas gameAtlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        Table table = new Table();

        Image icon = new Image(gameAtlas.findRegion("icon_arrow_up"));
        DistanceFieldFont font = GameAssets.getInstance().getRubikRegularFont();

        String title = GameAssets.getInstance().getString("L_STOCKMARKET_CHART_PRICE");
        AutoSizeLabel label = AutoSizeLabel.createWithColor(title, font, ColorPalette.colorItemName, 23);
        icon.setColor(ColorPalette.colorItemName);
        Table left = new Table();
        left.pad(15, 24, 15, 24).align(Align.bottomRight);
        left.defaults().space(18);
        left.add(icon).size(26, 16);
        left.add(label);

        statusLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikRegularFont(), ColorPalette.stockMarketPriceUpColor, 25);
        statusLabel.setAlignment(Align.center);
        ScaledWidget statusWidget = new ScaledWidget(statusLabel);
        // The 205 width here keeps the header's left cell aligned with the PriceAxis column below
        // it.
        table.add(left).expandY().align(Align.bottomRight).width(205);
        table.add(statusWidget).maxWidth(1100).grow();

        return table;
    }


    public void setCandles(List<OrderView> orders) {
        chart.setCandles(orders);
        // The axis range is taken from the chart after setCandles, so it uses the same bounds as
        // the bars, including the minimum span of 14.
        priceAxis.setRange(chart.getMinTime(), chart.getMaxTime());
        priceAxis.update();
    }

    public void setStatus(String status) {
        statusLabel.setText(status);
    }

    /**
     * The new scale reaches only bars obtained afterwards, so it should be set before setCandles
     * for it to apply.
     */
    public void setChartScale(CurrencyType type) {
        chart.setChartScale(type);
    }
}
