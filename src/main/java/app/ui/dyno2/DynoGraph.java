/*
 * Draws a dyno chart: the torque and power curves from a PowerCurve become two stacked line charts
 * over a grid, and a vertical indicator marks the current rpm. setData stores the curve and
 * rebuilds both series. setRpm moves the indicator and, when rpm rises past the previous high,
 * raises the curve's limit and rebuilds again. Both series share one axis range, so the taller of
 * the rounded power and torque peaks sets the Y scale, and update sizes the grid from the same
 * values.
 */
package app.ui.dyno2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.chart2.ChartData;
import app.ui.chart2.LineChart;
import ui.grid.GridStyle;
import ui.grid.GridView;
import app.ui.widgets2.SafeImage;
import app.car2.CurvePoint;
import app.car2.PowerCurve;

public class DynoGraph extends GridView implements Disposable {
   /**
    * These two ChartData objects are cleared and refilled in place on every rebuild rather than
    * replaced.
    */
   private ChartData torqueSeries = new ChartData();
   private ChartData powerSeries = new ChartData();
   private LineChart torqueChart;
   private LineChart hpChart;
   private SafeImage indicator;
   /**
    * Highest rpm passed to setRpm since the last setData; the curve's limit never drops below it.
    */
   private float lastRpm = 0.0F;
   private final float maxScale = 1000.0F;
   private final float stepSize = 200.0F;
   private PowerCurve dynoData;

   private ChartData buildPowerSeries(PowerCurve axisData) {
      this.powerSeries.clear();
      if (axisData == null) {
         return this.powerSeries;
      } else {
         Array<CurvePoint> input = axisData.getPowerPoints();

         for (int i = 0; i < input.size; i++) {
            float x = input.get(i).getRpm();
            float y = input.get(i).getValue();
            this.powerSeries.addPoint(x, y);
         }

         return this.powerSeries;
      }
   }

   private ChartData buildTorqueSeries(PowerCurve axisData) {
      this.torqueSeries.clear();
      if (axisData == null) {
         return this.torqueSeries;
      } else {
         Array<CurvePoint> input = axisData.getFilteredTorque();

         for (int i = 0; i < input.size; i++) {
            float x = input.get(i).getRpm();
            float y = input.get(i).getValue();
            this.torqueSeries.addPoint(x, y);
         }

         return this.torqueSeries;
      }
   }

   private float peakPowerScale() {
      // Negative peaks count as zero, so without data the scale falls to one step of 200.
      float peak = this.dynoData != null ? Math.max(0.0F, this.dynoData.getPeakPowerValue()) : 0.0F;
      float scale = this.roundUpScale(peak, 200.0F);
      return scale * 200.0F;
   }

   private float getDisplayMax() {
      // The curve's rpm step serves as the X-axis maximum, and it is zero when there is no data.
      return this.dynoData != null ? Math.max(0.0F, this.dynoData.getRpmStep()) : 0.0F;
   }

   private float peakTorqueScale() {
      float peak = this.dynoData != null ? Math.max(0.0F, this.dynoData.getPeakTorque()) : 0.0F;
      float scale = this.roundUpScale(peak, 200.0F);
      return scale * 200.0F;
   }

   // Number of grid steps needed to cover the measure, with some headroom.
   private int roundUpScale(float measure, float factor) {
      // Example: a measure of 350 with factor 200 gives ceil 2, which is bumped to 3 (600 after
      // scaling). A measure of 1000 gives 5; times 1.3 that is 6.5, truncated to 6 (1200). The max
      // with 2 never changes the result, because this branch only runs for at least 5 steps.
      int steps = (int)Math.ceil(measure / factor);
      if (steps <= 4) {
         steps++;
      } else {
         steps = (int)Math.max(steps * 1.3F, 2.0F);
      }

      return steps;
   }

   private DynoGraph(GridStyle style) {
      super(style);
      TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");
      // The indicator is a 17-unit-wide nine-patch whose height follows the graph in update.
      this.indicator = new SafeImage(atlas.createPatch("dyno_test_rpm_indicator"));
      this.indicator.setWidth(17.0F);
      LineChart.Style torqueStyle = LineChart.Style.defaultStyle();
      LineChart.Style hpStyle = LineChart.Style.defaultStyle();
      LineChart.Style spareStyle = LineChart.Style.defaultStyle();
      LineChart.Style reserveStyle = LineChart.Style.defaultStyle();
      torqueStyle.color = ColorPalette.DYNO_TORQUE;
      hpStyle.color = ColorPalette.DYNO_POWER;
      spareStyle.color = ColorPalette.DYNO_SPARE_CURVE;
      reserveStyle.color = ColorPalette.DYNO_RESERVE_CURVE;
      // Both charts fill the graph and are stacked with power over torque; the indicator is added
      // last, so it draws over both.
      this.torqueChart = new LineChart(torqueStyle, 1126, 465);
      this.torqueChart.setLineWidth(4);
      this.hpChart = new LineChart(hpStyle, 1126, 465);
      this.hpChart.setLineWidth(4);
      this.torqueChart.setFillParent(true);
      this.hpChart.setFillParent(true);
      this.addActor(this.torqueChart);
      this.addActor(this.hpChart);
      this.addActor(this.indicator);
   }

   public static DynoGraph create() {
      GridStyle style = new GridStyle();
      style.evenCellColor = ColorPalette.DYNO_GRID_EVEN_CELL;
      style.oddCellColor = ColorPalette.DYNO_GRID_ODD_CELL;
      style.lineThickness = 3.0F;
      style.horizontalLineColor = ColorPalette.DYNO_GRID_HORIZONTAL_LINE;
      style.verticalLineColor = ColorPalette.DYNO_GRID_VERTICAL_LINE;
      style.padTop = 0.0F;
      style.padLeft = 0.0F;
      style.padBottom = 0.0F;
      style.padRight = 0.0F;
      return new DynoGraph(style);
   }

   private void refreshCharts() {
      this.torqueChart.getSprite();
      this.hpChart.getSprite();
   }

   @Override
   public GridView setColumns(int columns) {
      // One extra column is always added to whatever count the caller asks for.
      return super.setColumns(columns + 1);
   }

   public PowerCurve getData() {
      return this.dynoData;
   }

   @Override
   public void dispose() {
      this.powerSeries.clear();
      this.torqueSeries.clear();
      this.torqueChart.dispose();
      this.hpChart.dispose();
   }

   public void setRpm(float value) {
      float maxX = this.getDisplayMax();
      // The fraction is value over the grid's total width, used only when the curve has a nonzero
      // rpm step, and clamped to 0..1. Example: with width 1000 and fraction 0.5, the 17-wide
      // indicator's left edge lands at 500 - 8.5 = 491.5, and it is then kept at least 3 units
      // from either side.
      float scale = MathUtils.clamp(maxX != 0.0F ? value / this.getTotalWidth() : 0.0F, 0.0F, 1.0F);
      float availWidth = this.getWidth();
      float position = MathUtils.clamp(availWidth * scale - this.indicator.getWidth() * 0.5F, 3.0F, availWidth - this.indicator.getWidth() - 3.0F);
      this.indicator.setPosition(position, 3.0F);
      // A lower rpm still keeps the limit at the previous high, so the drawn curve never shrinks;
      // the series are rebuilt only when a new high arrives.
      int limit = (int)Math.max(value, this.lastRpm);
      if (this.dynoData != null) {
         this.dynoData.withLimit(limit);
         if (this.lastRpm < value) {
            this.lastRpm = value;
            this.rebuildSeries();
         }
      }
   }

   public void setData(PowerCurve axisData) {
      this.dynoData = axisData;
      // Resetting the high lets the next setRpm calls start a fresh sweep.
      this.lastRpm = 0.0F;
      this.rebuildSeries();
   }

   public void rebuildSeries() {
      // The builders return the same objects already held in these fields, so these assignments
      // keep the existing instances.
      this.torqueSeries = this.buildTorqueSeries(this.dynoData);
      this.powerSeries = this.buildPowerSeries(this.dynoData);
      // X runs from 0 to the larger of the rpm step and the grid width. Y runs from 0 to the
      // larger of the rounded peaks and the grid height. Both series get the same range, so the
      // two curves line up on one scale.
      this.torqueSeries
         .setOverrideMinX(0.0F)
         .setOverrideMinY(0.0F)
         .setOverrideMaxX(Math.max(this.getDisplayMax(), this.getTotalWidth()))
         .setOverrideMaxY(Math.max(Math.max(this.peakPowerScale(), this.peakTorqueScale()), this.getTotalHeight()));
      this.powerSeries
         .setOverrideMinX(0.0F)
         .setOverrideMinY(0.0F)
         .setOverrideMaxX(Math.max(this.getDisplayMax(), this.getTotalWidth()))
         .setOverrideMaxY(Math.max(Math.max(this.peakPowerScale(), this.peakTorqueScale()), this.getTotalHeight()));
      this.torqueChart.setData(this.torqueSeries);
      this.hpChart.setData(this.powerSeries);
      this.refreshCharts();
   }

   @Override
   public void update() {
      // Cells are 1000 rpm wide and 200 units tall, matching the 200 factor used in the peak
      // scales.
      this.setMaxX(this.getDisplayMax())
         .setCellWidth(1000.0F)
         .setMaxY(Math.max(this.peakPowerScale(), this.peakTorqueScale()))
         .setCellHeight(200.0F);
      // This leaves 3 units above and below, matching the indicator's y position of 3.
      this.indicator.setHeight(this.getHeight() - 6.0F);
      super.update();
   }
}
