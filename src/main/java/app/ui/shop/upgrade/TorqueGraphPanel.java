/*
 * Draws two torque-against-RPM curves over a shared grid, with a DynoGraphPanel of peak figures
 * below them. setLeftUnit and setRightUnit only store curves; update then rebuilds everything.
 * Each curve's torque points become ChartData, the grid range comes from the two curves' combined
 * maxima, and both charts get the same override maxima so they share one scale. The dyno panel
 * gets the left curve as current and the right curve as compare. The panel owns two LineCharts
 * that dispose releases.
 */
package app.ui.shop.upgrade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameAssets;
import app.car2.CurvePoint;
import app.car2.PowerCurve;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.chart2.ChartData;
import app.ui.chart2.LineChart;
import app.ui.dyno3.GraphLegend;
import ui.grid.GridStyle;
import ui.grid.GridView;
import app.ui.menu.BackgroundFrame;
import app.ui.shop.graph.GraphHeader;

public class TorqueGraphPanel extends Table implements Disposable {
	private PowerCurve leftUnit;
	private PowerCurve rightUnit;
	private final float ratio = 0.2f;
	private GameAssets game;
	private DynoGraphPanel dynoPanel;
	private GridView graph;
	private GraphLegend torqueLabel;
	private GraphLegend rpmLabel;
	private GraphHeader separator;
	private LineChart leftChart;
	private LineChart rightChart;

	public TorqueGraphPanel() {
		game = GameAssets.getInstance();
		final TextureAtlas commonPack = game.loadAtlas("atlas/Common.pack");
		addActor(new BackgroundFrame(new NinePatchDrawable(commonPack.createPatch("upgrade_shop_graph_bg")), 0, 0, 0, 0));

		
		this.dynoPanel = new DynoGraphPanel();

		this.graph = new GridView(createGraphStyle());

		add(this.graph).grow().row();
		
		add(new Image(new ShaderDrawable(ColorPalette.paletteColor167))).height(3).growX().row();
		add(dynoPanel).height(163).growX();

		String torqueLegend = game.getString("L_TQ_LABEL_Y");
		torqueLabel = GraphLegend.shopTorqueLegendWithFont(torqueLegend, game.getRubikRegularFont(), ColorPalette.paletteColor101, 23);
		
		String rpmLegend = game.getString("L_RPM_LABEL_X");
		rpmLabel = GraphLegend.shopRpmLegendWithFont(rpmLegend, game.getRubikRegularFont(), ColorPalette.paletteColor101, 23);
		
		separator = new GraphHeader(ColorPalette.paletteColor142, ColorPalette.paletteColor172, 23, 23, 23, 23);
		separator.setFillParent(true);
		separator.setTouchable(Touchable.disabled);
		this.graph.addActor(torqueLabel);
		this.graph.addActor(rpmLabel);
		this.graph.addActor(separator);
		
		LineChart.Style style = new LineChart.Style();
		style.color = ColorPalette.paletteColor172;
		this.leftChart = new LineChart(style, 1413, 94 * 4);
		this.leftChart.setLineWidth(4);
		this.leftChart.setFillParent(true);
		
		style = new LineChart.Style();
		style.color = ColorPalette.paletteColor142;
		this.rightChart = new LineChart(style, 1413, 94 * 4);
		this.rightChart.setLineWidth(4);
		this.rightChart.setFillParent(true);
		// The right chart is added before the left one, so the left curve is drawn on top where
		// the two overlap.
		this.graph.addActor(rightChart);

		this.graph.addActor(leftChart);
	}
	
	private void refreshGraphs() {
		PowerCurve leftCurve = this.leftUnit;
		PowerCurve rightCurve = this.rightUnit;

		ChartData leftData = collectGraphData(leftCurve);
		ChartData rightData = collectGraphData(rightCurve);

		float maxX = Math.max(leftData.getMaxX(), rightData.getMaxX());
		float maxY = Math.max(leftData.getMaxY(), rightData.getMaxY());

		this.graph.setCellHeight(200f);
		this.graph.setCellWidth(1000f);
		// This adds 20% headroom above the highest torque: a peak of 400 puts the top of the grid
		// at 480.
		maxY *= 1.2f;
		this.graph.setMinY(0f).setMaxY(maxY);
		this.graph.setMinX(0f).setMaxX(maxX);
		
		// Both charts take the larger of the data range and the grid's total size. With identical
		// maxima, their points map onto the grid with the same scaling.
		float w = Math.max(maxX, graph.getTotalWidth());
		float h = Math.max(maxY, graph.getTotalHeight());
		leftData.setOverrideMaxX(w).setOverrideMaxY(h);
		rightData.setOverrideMaxX(w).setOverrideMaxY(h);
		
		this.leftChart.setData(leftData);
		this.rightChart.setData(rightData);
		// make sure they're generated immediately
		this.leftChart.getSprite();
		this.rightChart.getSprite();

		// A missing curve still gets empty data, but its chart is hidden.
		this.leftChart.setVisible(this.leftUnit != null);
		this.rightChart.setVisible(this.rightUnit != null);
		
		this.dynoPanel.setCurrent(leftCurve);
		this.dynoPanel.setCompare(rightCurve);
		this.dynoPanel.update();
	}

	/**
	 * A null curve yields empty data. Otherwise x is the point's RPM and y is its torque value.
	 */
	private ChartData collectGraphData(PowerCurve curve) {
		ChartData data = new ChartData();
		if(curve == null) {
			return data;
		}

		Array<CurvePoint> points = curve.getTorquePoints();
		for (int i = 0; i < points.size; i++) {
			CurvePoint point = points.get(i);
			float y = point.getValue();
			float x = point.getRpm();
			data.addPoint(x, y);
		}
		return data;
	}

	private GridStyle createGraphStyle() {
		GridStyle style = new GridStyle();
		style.evenCellColor = Color.valueOf("40425640");
		style.oddCellColor = Color.valueOf("595E6740");
		style.lineThickness = 3;
		style.verticalLineColor = style.horizontalLineColor = ColorPalette.paletteColor167;
		style.padTop = 0;
		style.padLeft = 0;
		style.padBottom = 0;
		style.padRight = 0;
		return style;
	}

	@Override
	public void dispose() {
		if(leftChart != null)
			leftChart.dispose();

		if(rightChart != null)
			rightChart.dispose();
		
		leftChart = null;
		rightChart = null;
		
	}
	
	@Override
	public float getPrefHeight() {
		return getHeight();
	}
	
	public TorqueGraphPanel setRightUnit(PowerCurve unit) {
		this.rightUnit = unit;
		return this;
	}

	public TorqueGraphPanel setLeftUnit(PowerCurve unit) {
		this.leftUnit = unit;
		return this;
	}

	@Override
	public float getHeight() {
		// Height is fixed at 548 and also serves as the preferred height. Width is not overridden.
		return 548;
	}

	@Override
	public void layout() {
		super.layout();

		getWidth();
		getHeight();
		
		// Each legend is packed first so its size is known. Torque is placed 33 from the graph's
		// left edge and 30 below its top, and RPM 33 from the right edge and 22.5 above the
		// bottom.
		torqueLabel.pack();
		torqueLabel.setPosition(33, graph.getHeight() - torqueLabel.getHeight() - 30);
		rpmLabel.pack();
		rpmLabel.setPosition(graph.getWidth() - rpmLabel.getWidth() - 33, 22.5f);
	}

	public void update() {
		refreshGraphs();
	}
}
