/*
 * Builds a market statistics screen: a fading root table holds a line chart, a hint label and a
 * panel with two bar charts, purchases above sales, split by a thin strip, while a header bar
 * floats over the top left. loadMarket shows a blocking overlay and hands the stats source to the
 * chart. It then requests 24 entries for the listing's slot and sets the header text at once,
 * without waiting for the reply. On success it hides the overlay, parses the packet into points
 * and feeds them to the line chart and to both bar charts on one shared scale. The source has to
 * be set before the points, because the chart derives every plotted value through it.
 */
package app.market;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.game.core.GuardedTask;
import app.inventory.ItemFactory;
import app.market.chart.ChartWidget;
import i.b.c.r0.c1.d0.f.header.HeaderBar;
import app.market.label.VerticalLabel;
import app.net.market.MarketItemStats;
import app.net.market.MarketListing;
import app.net.market.VehicleStats;
import net.ixvevel.Packet;
import app.stage.HubScreen;
import app.ui.chart.bar.BarChart;
import app.ui.chart.bar.ValueBar;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

import java.util.ArrayList;
import java.util.List;

public class MarketScreen extends BaseScreen implements Disposable {
    /**
     * Shared and mutable: it sizes the vertical caption column here and the price caption column
     * in ChartWidget, so the line plot and the bar charts start at the same x.
     */
    public static float labelWidth = 46;

    private ScreenListener listener;
    private Table root;
    private Table body;
    private HeaderBar titleLabel;
    private ChartWidget chart;
    private BarChart purchasesChart;
    private BarChart salesChart;
    private AutoSizeLabel hintLabel;
    private List<MarketItemStats> points;

    public MarketScreen(HubScreen hubScreen) {
        super(hubScreen);

        TextureAtlas pack = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        // Root starts hidden at alpha 0, so the fade in showAnimated always runs from fully
        // transparent on the first show.
        root = new Table();
        root.setFillParent(true);
        root.setVisible(false);
        root.getColor().a = 0;
        addActor(root);

        {
            SafeImage backShadow = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor346));
            backShadow.setFillParent(true);
            root.addActor(backShadow);
        }

        body = new Table();

        chart = new ChartWidget();

        titleLabel = new HeaderBar();

        ValueBar.Style barStyle = ValueBar.Style.lightStyle();
        purchasesChart = new BarChart(barStyle).setLabelAlign(4).setDecimals(0);

        barStyle = ValueBar.Style.darkStyle();
        salesChart = new BarChart(barStyle).setLabelAlign(2).setDecimals(0);

        hintLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor347, 26);

        Table parameters = new Table();

        {
            SafeImage backShadow = new SafeImage(pack.findRegion("bar_chart_bg"));
            backShadow.setFillParent(true);
            parameters.addActor(backShadow);

            // uniformY on both caption cells and both chart cells gives the purchases and sales
            // rows equal height.
            parameters.add(new VerticalLabel(GameAssets.getInstance().getString("L_MARKET_PURCHASES"))).width(MarketScreen.labelWidth).growY().uniformY();
            parameters.add(purchasesChart).grow().uniformY().row();

            SafeImage separator = new SafeImage(new ShaderDrawable(Color.valueOf("273F60")));

            // The dark separator sits in the caption column and the 6 px light strip spans the
            // chart column, together forming the divider row.
            parameters.add(separator).fillY();
            SafeImage separatorCenter = new SafeImage(new ShaderDrawable(Color.valueOf("8AC6E7")));
            parameters.add(separatorCenter).height(6).growX().row();

            parameters.add(new VerticalLabel(GameAssets.getInstance().getString("L_MARKET_SALES"))).width(MarketScreen.labelWidth).growY().uniformY();
            parameters.add(salesChart).grow().uniformY().row();
        }

        // The line chart grows into whatever height is left after the 40 px hint row and the 328
        // px bar panel.
        body.add(chart).grow().row();
        body.add(hintLabel).height(40).expandX().center().row();
        body.add(parameters).height(328).growX().row();

        root.add(body).grow();
        // Added as a free actor rather than a cell, so the table never positions it; layout()
        // does.
        root.addActor(titleLabel);
    }

    /**
     * Returns 0 for an empty list, otherwise the largest element, e.g. [3, 7, 5] gives 7; with all
     * negative values it returns the largest negative, not 0.
     */
    private float maxValue(List<Float> values) {
        if (values.size() <= 0) {
            return 0;
        }

        float max = values.get(0);
        for (int i = 0; i < values.size(); i++) {
            if (max < values.get(i)) {
                max = values.get(i);
            }
        }
        return max;
    }

    /**
     * Order matters: the first point is measured against null and every later one against its
     * predecessor, so reordering the list changes the values.
     */
    private List<Float> getPriceValues(List<MarketItemStats> points) {
        List<Float> values = new ArrayList<>();
        MarketItemStats lastPoint = null;

        // each value is computed relative to the previous point
        for (MarketItemStats point : points) {
            values.add((float) point.getStock(lastPoint));
            lastPoint = point;
        }
        return values;
    }

    private List<Float> getVolumeValues(List<MarketItemStats> points) {
        List<Float> values = new ArrayList<>();
        for (MarketItemStats point : points) {
            values.add((float) point.getSlot());
        }
        return values;
    }

    @Override
    public void hideAnimated(Callback completeCallback) {
        super.hideAnimated(completeCallback);

        // Clearing first stops a running fade-in from fighting this fade-out; the alpha action
        // starts from the current alpha, so a half-shown root fades on smoothly, and hiding at the
        // end keeps the invisible root from taking input.
        root.clearActions();
        root.addAction(
                Actions.sequence(
                        Actions.alpha(0, 0.35f, Interpolation.sine),
                        Actions.hide()
                )
        );
    }

    @Override
    public void showAnimated(Callback completeCallback) {
        super.showAnimated(completeCallback);

        // Shown before fading so the alpha change is visible.
        root.clearActions();
        root.addAction(
                Actions.sequence(
                        Actions.show(),
                        Actions.alpha(1, 0.35f, Interpolation.sine)
                )
        );
    }

    @Override
    public void dispose() {
        chart.dispose();
    }

    @Override
    public void layout() {
        super.layout();

        final float h = getHeight();

        // Places the header 20 px right of the caption column and 20 px below the top edge, e.g. h
        // = 1080 and header height 60 give y = 1000.
        titleLabel.setPosition(labelWidth + 20, h - titleLabel.getHeight() - 20);
    }

    public void setListener(MarketScreen.ScreenListener listener) {
        super.setCallbacks(listener);

        this.listener = listener;
    }

    public void loadMarket(MarketListing itemsSet, VehicleStats source) {
        // The overlay stays up until onSuccess hides it.
        getStage().showOverlay(null);

        chart.setSource(source);

        GameApp.getInstance().getUserSession().requestMarketItems(itemsSet.getSlots().getSlotNumber(), 24, new GuardedTask(getStage()) {
            @Override
            public void onSuccess(Packet packet) {
                MarketScreen.this.getStage().hideOverlay();
                MarketScreen.this.layout();
                points = GameApp.getInstance().getUserSession().parseMarketItems(packet);

                chart.setPoints(points);

                float price = maxValue(getPriceValues(points));
                float volume = maxValue(getVolumeValues(points));

                // both bar charts share one scale
                float max = Math.max(price, volume);

                purchasesChart.setValues(getPriceValues(points), max);
                salesChart.setValues(getVolumeValues(points), max);

                hintLabel.setText(GameAssets.getInstance().getString("L_MARKET_HINT"));
            }
        });

        // Computed synchronously, so the header shows before the market data arrives.
        String text = ItemFactory.describe(GameAssets.getInstance(), itemsSet.getSlotStatus(), itemsSet.getSlotCount());

        titleLabel.setName(text);
    }

    /**
     * Adds nothing to the base callbacks; setListener registers it with the base and keeps a typed
     * reference.
     */
    public interface ScreenListener extends BaseScreen.ScreenCallbacks {
    }
}
