/*
 * Line chart of market points, with a price caption column on the left, a striped grid behind the
 * plot and one clickable marker per point. setPoints stores the points, sets one stripe per point,
 * builds plot data from source.pickStat of each price, pads the plot by half a column on each side
 * and syncs the markers. Markers are rebuilt when their count differs from the point count and
 * only repositioned otherwise. The plot's overridden layout also syncs them, so they follow
 * resizes.
 */
package app.market.chart;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.market.MarketScreen;
import app.net.market.MarketItemStats;
import app.net.market.VehicleStats;
import app.ui.chart2.ChartData;
import app.ui.chart2.LineChart;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

import java.util.ArrayList;
import java.util.List;

public class ChartWidget extends ClearableWidgetGroup implements Disposable {
    private LineChart plot;
    private List<MarketItemStats> points;
    private List<ChartMarker> markers;
    private GridBackground background;
    private VehicleStats source;

    public ChartWidget() {
        points = new ArrayList<>();
        markers = new ArrayList<>();

        LineChart.Style plotStyle = new LineChart.Style();
        plotStyle.color = ColorPalette.paletteColor345;

        // Overriding layout keeps the markers aligned with the plotted points after every
        // relayout.
        plot = new LineChart(plotStyle, 320 * 6, 48 * 12) {
            @Override
            public void layout() {
                super.layout();

                syncMarkers();
            }
        }.setPadBottom(20).setPadTop(170);

        background = new GridBackground();
        background.setFillParent(true);
        // Inserted at index 0 so the grid draws beneath the line and the markers.
        plot.addActorAt(0, background);

        Table table = new Table();
        table.setFillParent(true);
        addActor(table);

        table.add(new PriceLabel()).width(MarketScreen.labelWidth).growY();
        table.add(plot).grow();
    }

    private void syncMarkers() {
        if (points.size() != markers.size()) {
            rebuildMarkers();
        } else {
            positionMarkers();
        }
    }

    /**
     * x is the point index and y the derived value, e.g. three points yield (0, v0), (1, v1), (2,
     * v2).
     */
    private ChartData buildPlotData() {
        ChartData data = new ChartData();
        for (int i = 0; i < points.size(); i++) {
            MarketItemStats point = points.get(i);
            int value = toPlotValue(point);
            data.addPoint(i, value);
        }
        return data;
    }

    /**
     * Old markers are removed from the plot before the list is cleared, so none stay drawn.
     */
    private void rebuildMarkers() {
        for (ChartMarker marker : markers) {
            marker.remove();
        }
        markers.clear();

        for (int i = 0; i < points.size(); i++) {
            ChartMarker marker = new ChartMarker();
            markers.add(marker);
            plot.addActor(marker);
        }

        positionMarkers();
    }

    private int toPlotValue(MarketItemStats point) {
        return source.pickStat(point.getPrice());
    }

    /**
     * Returns early while the plot has no computed points. Each column is w / n wide and every
     * marker is centred on its point, e.g. width 606 and 6 points give dx = 100, so marker 2
     * centres at 200 + ox. Point y is taken as a 0 to 1 fraction of the inner height: height 576
     * gives h = 576 - 20 - 170 - 6 = 380, and y 0.5 centres at 190 + 23 = 213.
     */
    private void positionMarkers() {
        Array<Vector2> stagePoints = plot.getPoints();
        if (stagePoints == null) {
            return;
        }

        final float ox = plot.getPadLeft() + 3;
        final float oy = plot.getPadBottom() + 3;
        final float w = plot.getWidth() - 6;
        final float h = plot.getHeight() - plot.getPadBottom() - plot.getPadTop() - 6;
        final float dx = w / points.size();

        // markers are centred on the plotted points; y is a normalized value
        for (int i = 0; i < markers.size(); i++) {
            float worldY = stagePoints.get(i).y;
            int point = toPlotValue(points.get(i));

            ChartMarker marker = markers.get(i);
            marker.pack();
            marker.setValue(point);

            float x = i * dx + ox - marker.getWidth() * 0.5f;
            float y = worldY * h + oy - marker.getHeight() * 0.5f;

            marker.setPosition(x, y);
        }
    }

    /**
     * Lays out first so the plot width is current. With no points, dx stays 0, which avoids a
     * division by zero. Half a column of padding on each side puts the first and last points at
     * their column centres.
     */
    private void updatePlotLayout() {
        layout();

        float dx = points.isEmpty() ? 0 : (plot.getWidth() - 6) / points.size();
        plot
                .setPadLeft(dx * 0.5f)
                .setPadRight(dx * 0.5f);
        plot.renderSprite(3 * 2);
    }

    public void setPoints(List<MarketItemStats> points) {
        this.points = points;

        background.setColumnCount(points.size());
        plot.setData(buildPlotData());
        updatePlotLayout();
        syncMarkers();
        invalidate();
    }

    public void setSource(VehicleStats source) {
        this.source = source;
    }

    @Override
    public void dispose() {
        plot.dispose();
    }

    public static class GridBackground extends Table {
        private Color baseColor;
        private Color stripeLight;
        private Color stripeDark;
        private SafeImage frame;

        public GridBackground() {
            baseColor = Color.valueOf("0F1A4B");
            stripeLight = Color.valueOf("58627433");
            stripeDark = Color.valueOf("4D4A6133");
        }

        /**
         * Rebuilds everything on each call: a full-size base fill, then one growing cell per
         * column, overlapped by 2 px on each side. light starts true and flips at i = 0, so
         * columns 0 to 5 are dark, 6 to 11 light, 12 to 17 dark, and so on.
         */
        public void setColumnCount(int columnCount) {
            clearChildren();

            frame = new SafeImage(new ShaderDrawable(baseColor));
            frame.setFillParent(true);
            addActor(frame);

            // stripe colour alternates every 6 columns
            boolean light = true;
            for (int i = 0; i < columnCount; i++) {
                if (i % 6 == 0) {
                    light = !light;
                }

                SafeImage column = new SafeImage(new ShaderDrawable(light ? stripeLight : stripeDark));
                add(column).padLeft(-2).padRight(-2).grow();
            }
        }
    }
}
