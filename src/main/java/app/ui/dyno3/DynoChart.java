/*
 * A LineChart that can place round legend markers along its own line, one every 500 x units from x
 * = 0. invalidate marks the markers dirty. The next getSprite call then lays them out: it creates
 * or removes markers until there is one per 500-unit step of the data's x range, drops those past
 * the last sample, and centres each one on the chart's y value at that x. The markers use the
 * chart style's colour and are child actors of the chart.
 */
package app.ui.dyno3;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.ui.chart2.LineChart;
import app.ui.widgets2.SafeImage;

public class DynoChart extends LineChart {

    private boolean showLegend;
    private final float stepX = 500;
    /**
     * This starts true, so the first getSprite after data is set lays out the markers.
     */
    private boolean dirty = true;
    private Array<SafeImage> legendMarkers = new Array<>();

    public DynoChart(Style style, int width, int height) {
        super(style, width, height);
    }

    public DynoChart setShowLegend(boolean value) {
        this.showLegend = value;
        return this;
    }

    private void addLegendMarker() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        SafeImage legend = new SafeImage(atlas.findRegion("shop_graph_legend_stat"));
        legend.setColor(style.color);
        legend.setSize(15, 15);
        legendMarkers.add(legend);
        addActor(legend);
    }

    private void clearMarkers() {
        removeMarkersFrom(0);
    }

    private void removeMarkersFrom(int from) {
        // It walks backwards so that removeIndex never shifts an index the loop has still to
        // visit.
        for (int i = legendMarkers.size-1; i >= from; i--) {
            legendMarkers.get(i).remove();
            legendMarkers.removeIndex(i);
        }
    }

    private void layoutMarkers() {
        if (data == null) return;
        if (!dirty) return;
        // The flag is cleared before the showLegend check, so a hidden legend still uses up an
        // invalidation.
        dirty = false;
        if (!showLegend) return;
        syncMarkerCount();
        // Last sampled x value of the series
        float max = data.getX(data.getCount()-1);
        int interval = 0;
        // Marker i sits at x = i * 500. For example, if the last sample is at 3200 and seven
        // markers exist, markers 0–6 sit at 0 to 3000. If the last sample is at 2800, marker 6 at
        // 3000 and every marker after it is removed.
        while (interval < legendMarkers.size) {
            float x = interval * stepX;
            if (x > max) {
                removeMarkersFrom(interval);
                break;
            }
            float y = interpolateY(x);
            SafeImage marker = legendMarkers.get(interval);
            marker.setPosition(toScreenX(x) - (marker.getWidth() * 0.5f),
                    toScreenY(y) - (marker.getHeight() * 0.5f));
            interval++;
        }
    }

    /**
     * Scanning forward, j becomes the first sample whose x exceeds x, or the last sample when none
     * does. The result is the mean of y at j and at j+1, clamped to the last index. With xs 0,
     * 500, 1000 and x = 500, j = 2 and next = 2, so y2 is returned.
     */
    private float interpolateY(float x) {
        if (data.getCount() == 0) return 0;
        int index = 0;
        int j = 0;
        while (j < data.getCount()) {
            if (x < data.getX(j)) break;
            index = j;
            j++;
        }
        // Past the last point: use the last point reached
        if (j >= data.getCount()) j = index;
        int next = MathUtils.clamp(j + 1, Math.max(0, j), Math.max(0, data.getCount()-1));

        return (data.getY(next) + data.getY(j)) * 0.5f;
    }

    private void removeFirstMarker() {
        if (legendMarkers.size == 0) return;
        legendMarkers.get(0).remove();
        legendMarkers.removeIndex(0);
    }

    /**
     * This maps x linearly from [minX, maxX] onto [0, width]. For example, min 0, max 8000, width
     * 1126 and x 4000 give 563.
     */
    private float toScreenX(float x) {
        float width = getWidth();
        float max = data.getMaxX();
        float min = data.getMinX();
        return ((x - min) / (max - min)) * width;
    }

    /**
     * The target count is floor((maxX - minX) / 500) + 1. With min 0 and max 3200 that is 7. Extra
     * markers are taken from the front of the list.
     */
    private void syncMarkerCount() {
        if (data == null) return;
        float min = data.getMinX();
        float max = data.getMaxX();
        int range = (int) ((max-min)/stepX);
        if (data.getCount() == 0) {
            clearMarkers();
            return;
        }
        while (legendMarkers.size < range + 1) {
            addLegendMarker();
        }
        while (legendMarkers.size > range + 1) {
            removeFirstMarker();
        }
    }

    private float toScreenY(float y) {
        float height = getHeight();
        float max = data.getMaxY();
        float min = data.getMinY();
        return ((y - min) / (max - min)) * height;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        dirty = true;
    }

    @Override
    public Sprite getSprite() {
        Sprite sprite = super.getSprite();
        layoutMarkers();
        return sprite;
    }
}
