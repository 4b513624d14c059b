/*
 * A grid view that stacks four DynoCharts and a LampSlider cursor over the padded grid area:
 * primary torque and power, and comparison torque and power. setTorqueTest and setComparisonTest
 * turn a PowerCurve into two ChartData series. Each series gets fixed axis bounds starting at 0,
 * taken from the tests' peaks, rpm steps and the grid totals; then the charts are invalidated and
 * re-rendered so their legend markers move. update() rescales the grid from the car given to
 * setCurrentTest and does nothing to the axes until that car is set. Cursor lamp moves are posted
 * on the app event bus as DynoRange events.
 */
package app.ui.dyno3;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.car2.CurvePoint;
import app.car2.PowerCurve;
import app.ui.chart2.ChartData;
import app.ui.chart2.LineChart;
import app.ui.dyno.lamp.LampSlider;
import ui.grid.GridStyle;
import ui.grid.GridView;
import i.b.c.r0.c1.w.dynoevent.DynoRange;

public class DynoGraph extends GridView implements Disposable {

    private LampSlider cursor;
    private PowerCurve torqueTest, compareTest;
    /**
     * maxRpm is used as the grid cell width in x units. rpmStep is both the cell height and the
     * rounding step for the y ranges.
     */
    private final float maxRpm = 1000, rpmStep = 200;
    private DynoChart torqueChart, powerChart, compareTorqueChart, comparePowerChart;
    private ChartData primaryTorqueBars, primaryPowerBars,
            compareTorqueBars, comparePowerBars;
    private Car dyno;
    private GridStyle gridStyle;

    /**
     * This takes the highest peak power of the tests present and rounds it up through ceilSteps in
     * steps of 200. For example, 730 gives 4 steps, padded to 5, so 1000; with no tests it gives
     * 200.
     */
    private float computeTopRange() {
        float max = 0;
        if (torqueTest != null)
            max = Math.max(max, torqueTest.getPeakPowerValue());
        if (compareTest != null) max = Math.max(max, compareTest.getPeakPowerValue());
        int l  = ceilSteps(max, rpmStep);
        return l*rpmStep;
    }

    /**
     * This is the larger getRpmStep of the two tests, or 0 with none. Callers use it as a lower
     * limit for the x maximum.
     */
    private float computeRightMargin() {
        float max = 0;
        if (torqueTest != null)
            max = Math.max(max, torqueTest.getRpmStep());
        if (compareTest != null) max = Math.max(max, compareTest.getRpmStep());
        return max;
    }

    private float computeBottomRange() {
        float max = 0;
        if (torqueTest != null)
            max = Math.max(max, torqueTest.getPeakTorque());
        if (compareTest != null) max = Math.max(max, compareTest.getPeakTorque());
        int l  = ceilSteps(max, rpmStep);
        return l*rpmStep;
    }

    /**
     * Small ranges get one extra step and larger ones 25 % more, truncated. For example, 3.65
     * steps becomes 4 then 5, while 7.5 becomes 8 then 10.
     */
    private int ceilSteps(float max, float step) {
        // Add extra padding to the chart when too small
        int l = (int) Math.ceil(max / step);
        if (l <= 4) {
            l++;
        } else {
            // Add 25% extra padding to the chart max value
            l = (int) Math.max(l * 1.25f, 2);
        }
        return l;
    }

    private void addCursorListener() {
        // Each lamp posts a new DynoRange with just one field set and the others left at -1; now()
        // publishes it at once.
        cursor.setListener(new LampSlider.Listener() {
            @Override
            public void onYellowChanged(float val) {
                DynoRange data = new DynoRange().setLowerBound(val);
                GameApp.getInstance().getEventBus().post(data).now();
            }

            @Override
            public void onGreenChanged(float val) {
                DynoRange data = new DynoRange().setUpperBound(val);
                GameApp.getInstance().getEventBus().post(data).now();
            }

            @Override
            public void onRedChanged(float val) {
                DynoRange data = new DynoRange().setStep(val);
                GameApp.getInstance().getEventBus().post(data).now();
            }
        });
    }

    public static DynoGraph createDefault() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");
        GridStyle style = new GridStyle();
        style.background = new NinePatchDrawable(atlas.createPatch("dyno_graph_bg"));
        style.evenCellColor = ColorPalette.paletteColor165;
        style.oddCellColor = ColorPalette.paletteColor166;
        style.lineThickness = 3;
        style.horizontalLineColor = ColorPalette.paletteColor167;
        style.verticalLineColor = ColorPalette.paletteColor168;
        style.padTop = 4;
        style.padLeft = 50;
        // This bottom padding of 133 leaves room for the 132-px bottom bar that DynoControlPanel
        // places inside the graph.
        style.padBottom = 133;
        style.padRight = 50;
        return new DynoGraph(style);
    }

    private DynoGraph(GridStyle style) {
        super(style);
        gridStyle = style;
        cursor = new LampSlider();

        LineChart.Style torque = LineChart.Style.defaultStyle();
        LineChart.Style power = LineChart.Style.defaultStyle();
        LineChart.Style torqueCompare = LineChart.Style.defaultStyle();
        LineChart.Style powerCompare = LineChart.Style.defaultStyle();
        torque.color = ColorPalette.paletteColor170;
        power.color = ColorPalette.paletteColor172;
        torqueCompare.color = ColorPalette.paletteColor169;
        powerCompare.color = ColorPalette.paletteColor171;

        torqueChart = new DynoChart(torque, 1126, 465);
        powerChart = new DynoChart(power, 1126, 465);
        compareTorqueChart = new DynoChart(torqueCompare, 1126, 465);
        comparePowerChart = new DynoChart(powerCompare, 1126, 465);
        // Only the two primary charts draw legend markers.
        torqueChart.setShowLegend(true);
        powerChart.setShowLegend(true);

        torqueChart.setLineWidth(4);
        powerChart.setLineWidth(4);
        compareTorqueChart.setLineWidth(4);
        comparePowerChart.setLineWidth(4);

        addActor(torqueChart);
        addActor(powerChart);
        addActor(compareTorqueChart);
        addActor(comparePowerChart);
        // The cursor is added last so that it draws above the charts.
        addActor(cursor);



        addCursorListener();
    }

    /**
     * Each power point of the curve becomes an (rpm, value) point. A null curve gives empty data.
     */
    private ChartData buildTorqueSeries(PowerCurve curve) {
        ChartData data = new ChartData();
        if (curve == null) return data;
        Array<CurvePoint> points = curve.getPowerPoints();
        for (int i = 0; i < points.size; i++) {
            data.addPoint(points.get(i).getRpm(), points.get(i).getValue());
        }
        return data;
    }

    /**
     * Like buildTorqueSeries, but it reads the curve's filtered torque points.
     */
    private ChartData buildPowerSeries(PowerCurve curve) {
        ChartData data = new ChartData();
        if (curve == null) return data;
        Array<CurvePoint> points = curve.getFilteredTorque();
        for (int i = 0; i < points.size; i++) {
            data.addPoint(points.get(i).getRpm(), points.get(i).getValue());
        }
        return data;
    }

    private void refreshCharts() {
        getTotalWidth();
        getTotalHeight();
        // Calling getSprite on each chart renders it, and DynoChart.getSprite then repositions any
        // legend markers that invalidate marked dirty.
        torqueChart.getSprite();
        powerChart.getSprite();
        compareTorqueChart.getSprite();
        comparePowerChart.getSprite();
    }

    /**
     * The actor fills the area inside the grid padding. For example, a 1206×604 graph gives bounds
     * (50, 133, 1106, 467).
     */
    private void placeActor(Actor actor, float width, float height) {
        float x =  gridStyle.padLeft;
        float y =  gridStyle.padBottom;
        float toX = x + gridStyle.padRight;
        float toY = y + gridStyle.padTop;
        actor.setBounds(x, y, width - toX, height - toY);
    }

    @Override
    public GridView setColumns(int num) {
        // One column is always added to the requested count.
        return super.setColumns(num + 1);
    }

    @Override
    protected void childrenChanged() {
        super.childrenChanged();
        // The null check covers calls made before the constructor assigns cursor; after that, the
        // cursor is moved back to the front whenever the children change.
        if (cursor != null && equals(cursor.getParent()))
            cursor.toFront();
    }

    @Override
    public void dispose() {
        torqueChart.dispose();
        powerChart.dispose();
        compareTorqueChart.dispose();
        comparePowerChart.dispose();
    }

    public void setTorqueTest(PowerCurve torqueTest) {
        this.torqueTest = torqueTest;
        // update() runs first so that the grid axes are recalculated with the new test before
        // getTotalWidth and getTotalHeight are read for the chart bounds. The old series are
        // cleared before being replaced.
        update();
        if (primaryPowerBars != null)
            primaryPowerBars.clear();
        if (primaryTorqueBars != null)
            primaryTorqueBars.clear();

        primaryTorqueBars = buildPowerSeries(this.torqueTest);
        primaryPowerBars = buildTorqueSeries(this.torqueTest);
        // Both series get the same bounds, so torque and power are drawn on one scale. The max x
        // is the larger of the rpm step and the grid's total width. The max y is the largest of
        // the two rounded peaks and the total height.
        primaryTorqueBars.setOverrideMinX(0)
                .setOverrideMinY(0)
                .setOverrideMaxX(Math.max(computeRightMargin(), getTotalWidth()))
                .setOverrideMaxY(Math.max(Math.max(computeTopRange(), computeBottomRange()), getTotalHeight()));
        primaryPowerBars.setOverrideMinX(0)
                .setOverrideMinY(0)
                .setOverrideMaxX(Math.max(computeRightMargin(), getTotalWidth()))
                .setOverrideMaxY(Math.max(Math.max(computeTopRange(), computeBottomRange()), getTotalHeight()));

        torqueChart.setData(primaryTorqueBars);
        powerChart.setData(primaryPowerBars);
        torqueChart.invalidate();
        powerChart.invalidate();
        refreshCharts();
    }

    public void setComparisonTest(PowerCurve compareTest) {
        this.compareTest = compareTest;
        // This mirrors setTorqueTest for the comparison charts. The new test also changes the
        // bounds computed for later primary updates.
        update();
        if (comparePowerBars != null)
            comparePowerBars.clear();
        if (compareTorqueBars != null)
            compareTorqueBars.clear();
        compareTorqueBars = buildPowerSeries(this.compareTest);
        comparePowerBars = buildTorqueSeries(this.compareTest);
        compareTorqueBars.setOverrideMinX(0)
                .setOverrideMinY(0)
                .setOverrideMaxX(Math.max(computeRightMargin(), getTotalWidth()))
                .setOverrideMaxY(Math.max(Math.max(computeTopRange(), computeBottomRange()), getTotalHeight()));
        comparePowerBars.setOverrideMinX(0)
                .setOverrideMinY(0)
                .setOverrideMaxX(Math.max(computeRightMargin(), getTotalWidth()))
                .setOverrideMaxY(Math.max(Math.max(computeTopRange(), computeBottomRange()), getTotalHeight()));
        compareTorqueChart.setData(compareTorqueBars);
        comparePowerChart.setData(comparePowerBars);
        compareTorqueChart.invalidate();
        comparePowerChart.invalidate();
        refreshCharts();
    }

    public void setCurrentTest(Car test) {
        // This only stores the car and loads its tune into the cursor. The grid does not rescale
        // until the next update().
        this.dyno = test;
        cursor.loadTune(test);
    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();
        placeActor(torqueChart, width, height);
        placeActor(powerChart, width, height);
        placeActor(compareTorqueChart, width, height);
        placeActor(comparePowerChart, width, height);
        placeActor(cursor, width, height);
    }

    @Override
    public void update() {
        if (dyno != null) {
            // The x maximum is the larger of the redline and the rpm step. For example, a redline
            // of 7500 with a step of 250 gives 7500, with cells 1000 wide and 200 high.
            float step = dyno.getPhysics().redlineRpm.get();
            setMaxX(Math.max(computeRightMargin(), step))
                    .setCellWidth(this.maxRpm)
                    .setMaxY(Math.max(computeTopRange(), computeBottomRange()))
                    .setCellHeight(rpmStep);
            boolean hasCursors = dyno != null && dyno.getEcu().getCar() != null && dyno.getEcu().getCar().isEnabled();
            // The cursor is shown only when the car's ECU car is non-null and enabled. Its range
            // follows the same x limit as the charts.
            cursor.setVisible(hasCursors);
            cursor.setMaxValue(Math.max(computeRightMargin(), getTotalWidth()));
        }
        // super.update runs even when no car is set.
        super.update();
    }
}
