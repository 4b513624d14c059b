/*
 * Lays out the dyno graph: a label column on the left and a label row below a GridPanel, which
 * hosts the gear plot, a red and a green lamp row and one ShiftMarker per recorded shift, with
 * legends above and below. applyState is the entry point: it rescales the grid and both label
 * scales from the car, redraws the plot, then places the lamps and markers. Those placements
 * depend on the graph's size, so validate repeats them after each layout, using the car kept from
 * the last applyState.
 */
package app.dyno.graph;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.inventory.ItemStack2;
import app.race.telemetry.TelemetryBuffer;
import app.race.telemetry.TelemetrySource;
import app.race.telemetry.samples.SampleBuffer;
import app.race.telemetry.samples.TelemetrySample;
import app.settings.curve.CurveSetList;

public class DynoPanel extends WidgetGroup implements Disposable {
	private Car currentState;
	private Array<ShiftMarker> shiftMarkers;

	private DashIndicator redLamp;
	private DashIndicator greenLamp;

	private SpeedScale speedScale;
	private RpmScale rpmScale;
	private GridPanel graph;
	private PlotGroup plot;

	/**
	 * lampAnchor fills the panel and centres everything. The plot, lamps and shift markers are
	 * free children of the graph, so their positions are set by hand rather than by a table.
	 */
	public DynoPanel()
	{
		this.shiftMarkers = new Array<>();

		Table lampAnchor = new Table();
		lampAnchor.setFillParent(true);
		addActor(lampAnchor);

		redLamp = DashIndicator.redIndicator();
		greenLamp = DashIndicator.greenIndicator();

		speedScale = new SpeedScale();
		rpmScale = new RpmScale();

		graph = new GridPanel();
		plot = new PlotGroup();
		plot.setFillParent(true);
		graph.addActor(plot);

		graph.addActor(redLamp);
		graph.addActor(greenLamp);

		Table graphAndRpmScale = new Table();
		graphAndRpmScale.defaults().space(20f);
		graphAndRpmScale.add(speedScale).growY();
		graphAndRpmScale.add(graph).grow();
		graphAndRpmScale.row();
		// Empty cell under the left scale keeps the bottom scale aligned with the graph column
		// only.
		graphAndRpmScale.add();

		graphAndRpmScale.add(rpmScale).growX();


		LegendPanel legend = new LegendPanel();

		VelocityLegend velocityLegend = new VelocityLegend();

		// Race legend visibility is computed once, from the telemetry present when the panel is
		// built.
		legend.update();

		Table alignContainer = new Table();
		alignContainer.defaults().space(20f);
		alignContainer.add(legend).growX().padLeft(40f).row();
		alignContainer.add(graphAndRpmScale).size(700f, 570f).expand().center().row();
		alignContainer.add(velocityLegend).growX();


		lampAnchor.add(alignContainer).expand().center();
	}

	/**
	 * Does nothing until a car has been applied. Each lamp is vertically centred on an rpm mapped
	 * through graph.rpmToY.
	 */
	private void positionLamps(Car car) {
		if (car == null)
			return;

		redLamp.setX(0f);
		greenLamp.setX(0f);

		CarConfig physics = car.getPhysics();

		float redLineRpm, sweetSpotRpm;

		ItemStack2 upgrade = car.getEcu().getUpgrade();

		// With no ECU upgrade, the lamps follow the peak torque and peak power rpm fields; with
		// one, the rpmHigh and rpmMid fields.
		if (upgrade == null)
		{
			physics.peakTorque();
			physics.peakPower();
			redLineRpm = physics.peakTorqueRpm;
			sweetSpotRpm = physics.peakPowerRpm;
		}
		else
		{
			redLineRpm = physics.rpmHigh;
			sweetSpotRpm = physics.rpmMid;
		}

		float sweetSpotY = graph.rpmToY(sweetSpotRpm);
		float redLineY = graph.rpmToY(redLineRpm);

		redLamp.setY(redLineY - redLamp.getHeight() * 0.5f);
		greenLamp.setY(sweetSpotY - greenLamp.getHeight() * 0.5f);
	}

	/**
	 * Samples are read by marker index, so this relies on updateShiftMarkers having made the
	 * marker list no longer than the buffer. Example: a graph of 8 rpm rows and 400 high puts a
	 * 6000 rpm shift at y 300, so the marker is 313 tall and its 26-pixel icon is centred on 300.
	 */
	private void positionShiftMarkers() {
		SampleBuffer samples = (SampleBuffer)GameApp.getInstance().getStatsRegistry().getBuffer(TelemetrySource.TRANSMISSION);

		for (int i = 0, size = shiftMarkers.size; i < size; i++)
		{
			ShiftMarker marker = shiftMarkers.get(i);
			TelemetrySample sample = samples.get(i);
			float speedKph = sample.getSpeedKmh();
			float rpm = sample.getTime();
			float speedX = graph.speedToX(speedKph);
			marker.setSize(26f, graph.rpmToY(rpm) + 13f);
			marker.setPosition(speedX - marker.getWidth() * 0.5f, 0f);
		}
	}

	private void updateShiftMarkers() {
		int size = 0;

		TelemetryBuffer samples = GameApp.getInstance().getStatsRegistry().getBuffer(TelemetrySource.TRANSMISSION);

		// The buffer's getTime must equal the car's id for its samples to count; otherwise size
		// stays 0 and every marker is removed.
		if (samples.getTime() == currentState.getId())
			size = samples.size();

		while (shiftMarkers.size < size)
		{
			ShiftMarker marker = ShiftMarker.create();
			shiftMarkers.add(marker);
			graph.addActor(marker);
		}

		// Removes from the front and detaches each marker from the graph as well.
		while (shiftMarkers.size > size)
			shiftMarkers.removeIndex(0).remove();
	}

	@Override
	public void dispose() {
		graph.dispose();
		plot.dispose();
	}

	public void applyState(Car car, CurveSetList curveSets) {
		if (car == null)
			return;

		currentState = car;

		// GearMath.rpmAt returns the speed at redline in km/h, while redlineRpm.get() is the
		// engine redline. The engine redline feeds the 1000-step scales (the grid's rows and the
		// left labels), and the speed feeds the 50-step ones.
		int redlineRpm = GearMath.rpmAt(car);
		int redLineSpeed = (int) car.getPhysics().redlineRpm.get();

		graph.setRpmScale(redLineSpeed);
		graph.setSpeedScale(redlineRpm);
		graph.update();
		speedScale.updateLabels(redLineSpeed);
		rpmScale.updateLabels(redlineRpm);

		// The plot's limits come from the rounded-up grid maxima, so the lines share the grid's
		// axes.
		plot.setGridWidth(graph.getRpmMax());
		plot.setGridHeight(graph.getSpeedMax());
		plot.updateBars(car, curveSets.getActive());

		// updateShiftMarkers must run before positionShiftMarkers, because positioning walks the
		// marker list it sizes.
		positionLamps(car);
		updateShiftMarkers();
		positionShiftMarkers();

		invalidate();
	}

	/**
	 * Uses the garage's active car rather than the stored one; gear is 1-based.
	 */
	public void updatePlotBar(int gear, float ratio)
	{
		Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();
		plot.updateBar(car, gear, ratio);
	}

	@Override
	public void validate() {
		super.validate();
		// Lamps span the graph plus 40 so they reach past its right edge.
		redLamp.setSize(graph.getWidth() + 40f, 40f);
		greenLamp.setSize(graph.getWidth() + 40f, 40f);

		positionLamps(currentState);
		positionShiftMarkers();

	}
}
