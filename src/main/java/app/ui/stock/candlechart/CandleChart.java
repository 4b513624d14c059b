/*
 * Lays out a row of pooled CandleBar actors on top of a striped background grid. setCandles
 * replaces the whole set: old bars go back to the pool, the new orders are sorted by getOrder, one
 * bar is obtained for each, and a shared vertical range is taken from the non-empty orders.
 * layoutBars then splits the width into equal slots, places each bar and passes it the shared
 * range, and layout calls it again on every relayout. The range is kept in minTime and maxTime,
 * which StockChartPanel reads back for the price axis.
 */
package app.ui.stock.candlechart;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Pools;

import app.ColorPalette;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.SafeImage;
import app.market2.OrderView;
import app.chat.counter.CurrencyType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CandleChart extends WidgetGroup {
    /**
     * These bounds are the shared vertical range passed to every bar's layoutBar, and are read
     * back through the getters.
     */
    private int minTime;
    private int maxTime;
    private Table grid;
    private List<OrderView> candles = new ArrayList<>();
    /**
     * Bars stay in the same order as the sorted candles list, which layoutBars uses to place them
     * left to right.
     */
    private List<CandleBar> bars = new ArrayList<>();
    private boolean enabled = true;
    private CurrencyType chartScale;


    public CandleChart() {
        grid = buildGrid();
        grid.setFillParent(true);
        addActor(grid);
    }

    /**
     * A bar is two slots wide, the gap after it is one slot.
     */
    private float computeBarWidth(float availableWidth) {
        return computeSlotWidth(availableWidth) * 2;
    }

    // Each bar takes two units and each gap between bars one unit
    private float computeSlotWidth(float availableWidth) {
        // Example: 5 bars give 14 slots, so a width of 700 yields a 50-pixel gap and 100-pixel
        // bars, and 5 * 100 + 4 * 50 fills exactly 700. With no bars this returns 0.
        int sectionCount = bars.size() * 3 - 1;
        if (sectionCount <= 0) {
            return 0;
        }
        return availableWidth / sectionCount;
    }

    /**
     * The background has 23 equal-width columns in two alternating colours. A fill-parent table
     * over them holds 15 rows: 8 equal expanding gaps (even rows) around 7 horizontal lines, each
     * 3 high (odd rows).
     */
    private Table buildGrid() {
        Table grid = new Table();

        for (int i = 0; i < 23; i++) {
            grid.add(buildGridCell(i)).grow().uniformX();
        }

        Table margins = new Table();
        margins.setFillParent(true);
        grid.addActor(margins);
        for (int i = 0; i < 15; i++) {
            Cell gridMargin = margins.add();
            if (i % 2 == 0) {
                gridMargin.expand().uniformY();
            } else {
                SafeImage httpImage = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor167));
                gridMargin.setActor(httpImage).growX().height(3);
            }
            gridMargin.row();
        }

        return grid;
    }

    private SafeImage buildGridCell(int index) {

        ShaderDrawable drawable = new ShaderDrawable(index % 2 == 0 ? ColorPalette.paletteColor165 : ColorPalette.paletteColor166);
        return new SafeImage(drawable);
    }

    /**
     * Bars are added as children in list order, after the grid, so they draw on top of it.
     */
    private void addBars(List<OrderView> bars) {
        for (int i = 0; i < bars.size(); i++) {
            OrderView orderView = bars.get(i);
            CandleBar bar = obtainBar(orderView);
            this.bars.add(bar);
            addActor(bar);
        }
    }

    private void removeBars(List<CandleBar> bars) {
        for (int i = 0; i < bars.size(); i++) {
            CandleBar orderView = bars.get(i);
            orderView.remove();
            // Each removed bar goes back to the shared pool, and obtainBar may hand it out again
            // later.
            Pools.free(orderView);
        }
    }

    /**
     * Pooled bars keep whatever they held before, so both setters here must run on every obtain to
     * replace stale data and scale. The scale is read now, so a later setChartScale only reaches
     * bars created by the next setCandles.
     */
    private CandleBar obtainBar(OrderView orderView) {
        CandleBar bar = Pools.obtain(CandleBar.class);

        bar.setCandleData(orderView);
        bar.setChartScale(chartScale);

        return bar;
    }


    /**
     * Group.act would also act every child; skipping it unless this chart has its own actions
     * means the children are not acted either.
     */
    @Override
    public void act(float delta) {
        if (getActions().size > 0) {
            super.act(delta);
        }
    }

    public int getMaxTime() {
        return maxTime;
    }

    public int getMinTime() {
        return minTime;
    }

    /**
     * Bars are repositioned after every relayout, for example when the chart is resized.
     */
    @Override
    public void layout() {
        super.layout();
        layoutBars();
    }


    public void setTimeRange(int minTime, int maxTime) {
        this.minTime = minTime;
        this.maxTime = maxTime;
    }

    /**
     * The input list is copied, not kept, and is sorted ascending by getOrder, so bar order does
     * not depend on the caller's order.
     */
    public void setCandles(List<OrderView> orders) {
        removeBars(bars);
        bars.clear();
        candles.clear();

        candles.addAll(orders);

        Collections.sort(candles, (o1, o2) -> {
            if(o1.getOrder() < o2.getOrder())
            {
                return -1;
            }
            if(o1.getOrder() > o2.getOrder())
            {
                return 1;
            }
            return 0;
        });


        addBars(candles);

        // -1 marks "unset"; only non-empty orders count, with start from baseId and end from
        // ownerId.
        int minTime = -1;
        int maxTime = -1;

        for (int i = 0; i < candles.size(); i++) {
            OrderView orderView = candles.get(i);
            if (!orderView.isEmpty()) {
                int start = orderView.getBaseId();
                int end = orderView.getOwnerId();
                if (minTime == -1)
                    minTime = start;
                if (maxTime == -1)
                    maxTime = end;
                if (start < minTime)
                    minTime = start;
                if (end > maxTime)
                    maxTime = end;
            }
        }

        // Example: bounds 10 and 18 become 10 and max(18, 24) = 24; if every order is empty, both
        // stay -1 and end up as 0 and 14. The range is therefore always at least 14 wide.
        minTime = Math.max(0, minTime);
        maxTime = Math.max(maxTime, minTime + 14);

        setTimeRange(minTime, maxTime);

        layoutBars();
    }


    public CandleChart setChartScale(CurrencyType chartScale) {
        this.chartScale = chartScale;
        return this;
    }

    public void layoutBars() {
        final int barsLeftPad = 25;
        final int barsRightPad = 25;
        final int chartPadY = 0;
        // Each side keeps a fixed 25-pixel margin, and the bars share the rest.
        float availableWidth = getWidth() - barsLeftPad - barsRightPad;
        float chartHeight = getHeight() - chartPadY - chartPadY;

        float slotWidth = computeSlotWidth(availableWidth);
        float barWidth = computeBarWidth(availableWidth);

        // The grid is inset by half a bar on each side, so its edges line up with the centres of
        // the first and last bars.
        grid.padLeft(barsLeftPad + (barWidth) * 0.5f).padRight(barsRightPad + (barWidth) * 0.5f);
        grid.invalidate();

        float offset = barsLeftPad;
        for (int i = 0; i < bars.size(); i++) {
            CandleBar bar = bars.get(i);
            float currentTime = bar.getCandleData().getBaseId();


            bar.setWidth(barWidth);
            bar.setHeight(chartHeight);
            bar.setX(offset);
            bar.setY(0 + chartPadY);
            // Each step moves one bar width plus one gap, so the last bar ends exactly at the
            // right margin.
            offset += barWidth + slotWidth;

            bar.layoutBar(minTime, maxTime, chartHeight);
        }
    }
}
