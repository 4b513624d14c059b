/*
 * Shows a dyno chart that compares a current and a new power curve, with stat rows underneath
 * giving the current figures and the change the new curve would bring. Setting either curve, or
 * the peak value, calls redraw. Redraw takes the axis limits from the larger of the two curves,
 * rounds the horizontal limit, updates the grid and both line charts, and refreshes each row.
 * Redraw is skipped while the widget is hidden unless refresh forces it. Layout places the header
 * and legends by hand over the graph area, and dispose releases the two chart layers.
 */
package app.ui.shop.graph;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameAssets;
import app.car2.CurvePoint;
import app.car2.PowerCurve;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.chart2.ChartData;
import app.ui.chart2.LineChart;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.SafeImage;
import ui.grid.GridStyle;
import ui.grid.GridView;

public class EngineGraph extends Table implements Disposable {
    private final Vector2 graphSize = new Vector2(690, 232.50f);
    private final float lineWidth = 3.0f;

    private LineChart currentLayer;
    private LineChart newLayer;
    private GridView graphView;
    private DynoRow torqueRow;
    private DynoRow rpmRow;
    private DynoRow hpRow;
    private DynoRow cylinderRow;
    private GraphHeader headerRow;
    private TorqueLegend torqueLegend;
    private RpmLegend rpmLegend;

    private PowerCurve currentSeries;

    private PowerCurve newSeries;

    private Table rowTable;

    /**
     * These values feed the cylinder row: baseValue is shown as its value and peakValue minus
     * baseValue as its change.
     */
    private float baseValue;
    private float peakValue;

    public EngineGraph() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        // bg
        BackgroundFrame bgFrame = new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("upgrade_shop_graph_bg")), 0, 0, 0, 0);
        addActor(bgFrame);
        // grid
        GridStyle style = new GridStyle();
        style.evenCellColor = Color.valueOf("40425640");
        style.oddCellColor = Color.valueOf("595E6740");
        style.lineThickness = lineWidth;
        style.horizontalLineColor = style.verticalLineColor = ColorPalette.paletteColor167;
        style.padTop = 0.0f;
        style.padLeft = 0.0f;
        style.padBottom = 0.0f;
        style.padRight = 0.0f;
        // current model
        LineChart.Style currentChartStyle = LineChart.Style.defaultStyle();
        currentChartStyle.color = ColorPalette.paletteColor131;
        this.currentLayer = new LineChart(currentChartStyle, (int) graphSize.x, (int) graphSize.y);
        this.currentLayer.setFillParent(true);
        this.currentLayer.setLineWidth((int) lineWidth);
        // new model
        LineChart.Style newChartStyle = LineChart.Style.defaultStyle();
        newChartStyle.color = ColorPalette.paletteColor142;
        this.newLayer = new LineChart(newChartStyle, (int) graphSize.x, (int) graphSize.y);
        this.newLayer.setFillParent(true);
        this.newLayer.setLineWidth((int) lineWidth);

        // graph
        this.graphView = new GridView(style);
        // The new curve is added first, so the current curve, added after it, is drawn on top
        // where the two lines overlap.
        graphView.addActor(this.newLayer);
        graphView.addActor(this.currentLayer);
        // Cell sizes are in the same axis units that redraw passes to setMaxX and setMaxY.
        graphView.setCellHeight(100).setCellWidth(1000);
        // Row backgrounds alternate between two colours to stripe the table.
        torqueRow = new DynoRow(new ShaderDrawable(Color.valueOf("D6E3EC0C")));
        rpmRow = new DynoRow(new ShaderDrawable(ColorPalette.paletteColor001));
        hpRow = new DynoRow(new ShaderDrawable(Color.valueOf("D6E3EC0C")));
        cylinderRow = new DynoRow(new ShaderDrawable(ColorPalette.paletteColor001));
        torqueRow.setCurrentText(GameAssets.getInstance().getString("L_SHOP_ENGINE_GRAPH_CURRENT_TQ"))
                .setUnitText(GameAssets.getInstance().getString("L_SHOP_UNIT_DYNO_TQ"));
        hpRow.setCurrentText(GameAssets.getInstance().getString("L_SHOP_ENGINE_GRAPH_CURRENT_HP"))
                .setUnitText(GameAssets.getInstance().getString("L_SHOP_UNIT_DYNO_HP"));
        rpmRow.setCurrentText(GameAssets.getInstance().getString("L_SHOP_ENGINE_GRAPH_CURRENT_RPM"))
                .setUnitText(GameAssets.getInstance().getString("L_SHOP_UNIT_DYNO_RPM"));
        cylinderRow.setCurrentText(GameAssets.getInstance().getString("L_SHOP_ENGINE_GRAPH_CYLINDERS"))
                .setUnitText("");
        headerRow = new GraphHeader();
        torqueLegend = new TorqueLegend();
        rpmLegend = new RpmLegend();
        // info rows
        rowTable = new Table();
        // Only the torque, rpm and power rows are added here; the cylinder row joins only through
        // addCylinderRow.
        rowTable.defaults().height(74).growX();
        rowTable.add(torqueRow).row();
        rowTable.add(rpmRow).row();
        rowTable.add(hpRow).row();
        rowTable.align(Align.top);
        // layout
        Table gtable = new Table();
        // The top and bottom padding leave room for the header and the two legends, which are
        // added as free children and positioned in layout.
        gtable.pad(50, 0, 60, 0);
        gtable.add(new SafeImage(new ShaderDrawable(style.horizontalLineColor))).growX().height(lineWidth).row();
        gtable.add(graphView).grow().padLeft(0).row();
        gtable.add(new SafeImage(new ShaderDrawable(style.horizontalLineColor))).growX().height(lineWidth).row();
        gtable.addActor(headerRow);
        gtable.addActor(torqueLegend);
        gtable.addActor(rpmLegend);
        add(gtable).grow().spaceBottom(10).row();
        add(rowTable).growX().height(334).top().row();
    }

    /**
     * Converts a curve's torque points into chart data, with rpm as x and the point value as y. It
     * pins the bounds so both layers share the same axes. A null curve gives null, which redraw
     * uses to hide that layer.
     */
    private ChartData buildCurve(PowerCurve curve, float minX, float minY, float maxX, float maxY) {
        if (curve == null) {
            return null;
        }
        ChartData chartData = new ChartData();
        Array<CurvePoint> points = curve.getTorquePoints();
        for (int i = 0; i < points.size; i++) {
            CurvePoint point = points.get(i);
            chartData.addPoint(point.getRpm(), point.getValue());
        }
        chartData.setOverrideMinX(minX).setOverrideMaxX(maxX);
        chartData.setOverrideMinY(minY).setOverrideMaxY(maxY);
        return chartData;
    }


    private float getCurrentLow() {
        if (currentSeries == null) {
            return 0;
        }
        return this.currentSeries.getPeakPowerValue();
    }

    private float getCurrentHigh() {
        if (currentSeries == null) {
            return 0;
        }
        return this.currentSeries.getRpmStep();
    }

    private float getCurrentEnd() {
        if (currentSeries == null) {
            return 0;
        }
        return this.currentSeries.getPeakTorque();
    }

    /**
     * Differences are new minus current and stay zero while either curve is missing. The negative
     * zero returned here still compares equal to zero, so setDelta hides the label.
     */
    private float getDeltaLow() {
        if (currentSeries != null && newSeries != null) {
            return newSeries.getPeakPowerValue() - currentSeries.getPeakPowerValue();
        }
        return -0.0f;
    }

    /**
     * The max helpers fall back to whichever curve exists, and to 0 when neither does.
     */
    private float getMaxLow() {
        if (currentSeries != null && newSeries != null) {
            return Math.max(currentSeries.getPeakPowerValue(), newSeries.getPeakPowerValue());
        } else if (currentSeries != null) {
            return currentSeries.getPeakPowerValue();
        } else if (newSeries != null) {
            return newSeries.getPeakPowerValue();
        }
        return 0;
    }

    private float getMaxHigh() {
        if (currentSeries != null && newSeries != null) {
            return Math.max(currentSeries.getRpmStep(), newSeries.getRpmStep());
        } else if (currentSeries != null) {
            return currentSeries.getRpmStep();
        } else if (newSeries != null) {
            return newSeries.getRpmStep();
        }
        return 0;
    }

    private float getMaxEnd() {
        if (currentSeries != null && newSeries != null) {
            return Math.max(currentSeries.getPeakTorque(), newSeries.getPeakTorque());
        } else if (currentSeries != null) {
            return currentSeries.getPeakTorque();
        } else if (newSeries != null) {
            return newSeries.getPeakTorque();
        }
        return 0;
    }

    private float getDeltaHigh() {
        if (currentSeries != null && newSeries != null) {
            return newSeries.getRpmStep() - currentSeries.getRpmStep();
        }
        return 0;
    }

    private float getDeltaEnd() {
        if (currentSeries != null && newSeries != null) {
            return newSeries.getPeakTorque() - currentSeries.getPeakTorque();
        }
        return 0;
    }

    private void redraw(boolean force) {
        if (!force && !isVisible()) {
            return;
        }
        // The vertical limit is the higher peak torque of the two curves, and the horizontal limit
        // is the higher getRpmStep value.
        float maxY = getMaxEnd();
        getMaxLow();
        float maxX = getMaxHigh();
        // past half of a thousand, max x goes up to the next 1000
        float d = maxX / 1000.0f;
        int i = (int) d;
        if ((d - (float) i) > 0.5f) {
            maxX = (i + 1) * 1000;
        }
        torqueRow.setValue(this.getCurrentEnd()).setDelta(getDeltaEnd());
        hpRow.setValue(this.getCurrentLow()).setDelta(getDeltaLow());
        rpmRow.setValue(this.getCurrentHigh()).setDelta(getDeltaHigh());
        // setBaseValue does not redraw, so a new base value only appears after the next
        // setPeakValue, series change or refresh.
        cylinderRow.setValue(baseValue).setDelta((peakValue - baseValue));
        graphView.setMinX(0).setMaxX(maxX);
        graphView.setMinY(0).setMaxY(maxY);
        // The grid is updated before its cell sizes and counts are read below.
        graphView.update();
        // graph cell dimensions
        float gh = graphView.getCellHeight() * graphView.getRows();
        float gw = graphView.getCellWidth() * graphView.getColumns();
        // Each chart is scaled to the larger of the data limit and the grid's extent, which is
        // cell size times the row or column count. This keeps the line aligned with the grid cells
        // even when the grid covers more than the data.
        ChartData currentData = buildCurve(this.currentSeries, 0, 0, Math.max(maxX, gw), Math.max(maxY, gh));
        ChartData newData = buildCurve(this.newSeries, 0, 0, Math.max(maxX, gw), Math.max(maxY, gh));
        if (this.currentLayer != null) {
            this.currentLayer.setData(currentData);
            // Null chart data hides the layer, so after clearNewSeries only the current line
            // shows.
            this.currentLayer.setVisible(currentData != null);
            this.currentLayer.getSprite();
        }
        if (this.newLayer != null) {
            this.newLayer.setData(newData);
            this.newLayer.setVisible(newData != null);
            this.newLayer.getSprite();
        }
    }

    private void update() {
        redraw(false);
    }

    public void setNewSeries(PowerCurve newSeries) {
        this.newSeries = newSeries;
        update();
    }

    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }

    public void setCurrentSeries(PowerCurve currentSeries) {
        this.currentSeries = currentSeries;
        update();
    }


    @Override
    public void dispose() {
        newLayer.dispose();
        currentLayer.dispose();
    }

    /**
     * Appends the cylinder row as the last row of the stat table, after the torque, rpm and power
     * rows.
     */
    public void addCylinderRow() {
        rowTable.add(cylinderRow).row();
    }

    public void clearNewSeries() {
        newSeries = null;
        update();
    }

    @Override
    public void layout() {
        // After the normal table layout, the legends and header are sized to this widget's width
        // less 40 and placed inside their parent. The torque legend goes at the top left, the rpm
        // legend along the bottom, and the header against the parent's top right.
        super.layout();
        float width = getWidth();
        float height = getHeight();
        Actor leg = torqueLegend.getParent();
        float aw = leg.getWidth();
        float ah = leg.getHeight();
        torqueLegend.setSize((width - 40), 50);
        torqueLegend.setPosition(20, ah - torqueLegend.getHeight());
        rpmLegend.setSize((width - 40), 60);
        rpmLegend.setPosition(20, 0);
        headerRow.setSize((width - 40), 50);
        headerRow.setPosition(aw - headerRow.getWidth(), ah - headerRow.getHeight());
    }

    /**
     * Redraws even while hidden, then lays out again so the free-floating header and legends match
     * the current size.
     */
    public void refresh() {
        redraw(true);
        layout();
    }

    public void setPeakValue(float peakValue) {
        // Unlike setBaseValue, this redraws straight away.
        this.peakValue = peakValue;
        update();
    }
}
