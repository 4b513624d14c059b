/*
 * Gathers the current user's car paints from one source list, or from the created, bought and
 * loaded lists together, and reports the distinct car ids those paints are on. The constructor
 * does not call refresh, so getCounts returns an empty array until refresh has run. Each refresh
 * clears the list and refills it from the player's paints.
 */
package market.vinyl.filter.data;

import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.paint.scene.PaintItem;
import app.filter.options.FilterRegistry;
import app.messages.CarEvents;

public class PaintCountCollector {

	private final int kind;
	private CarEvents.PaintEventKind paintSource;
	private Array<PaintItem> paints;
	private Array<Integer> counts;

	public PaintCountCollector(final CarEvents.PaintEventKind source) {
		this.kind = 2;
		this.paintSource = source;
		this.paints = new Array<>();
		this.counts = FilterRegistry.optionsFor(2, Integer.class);
	}

	/**
	 * Clearing first keeps repeated refreshes from piling up copies. Any source other than the
	 * three named ones merges all three lists, created first.
	 */
	private void loadPaints() {
		this.paints.clear();
		switch (paintSource) {
			case PAINT_BOUGHT:
				this.paints.addAll(GameApp.getInstance().getUser().getCarPaints().getPaintsOfKind(CarEvents.PaintEventKind.PAINT_BOUGHT).getPaints());
				break;
			case PAINT_CREATED:
				this.paints.addAll(GameApp.getInstance().getUser().getCarPaints().getPaintsOfKind(CarEvents.PaintEventKind.PAINT_CREATED).getPaints());
				break;
			case PAINT_LOADED:
				this.paints.addAll(GameApp.getInstance().getUser().getCarPaints().getPaintsOfKind(CarEvents.PaintEventKind.PAINT_LOADED).getPaints());
				break;
			default:
				this.paints.addAll(GameApp.getInstance().getUser().getCarPaints().getPaintsOfKind(CarEvents.PaintEventKind.PAINT_CREATED).getPaints());
				this.paints.addAll(GameApp.getInstance().getUser().getCarPaints().getPaintsOfKind(CarEvents.PaintEventKind.PAINT_BOUGHT).getPaints());
				this.paints.addAll(GameApp.getInstance().getUser().getCarPaints().getPaintsOfKind(CarEvents.PaintEventKind.PAINT_LOADED).getPaints());
				break;
		}
	}

	public void refresh() {
		loadPaints();
	}

	// Distinct car ids of the collected paints.
	public Array<Integer> getCounts() {
		final Array<Integer> counts = new Array<>();
		for (final PaintItem paint : this.paints) {
			// contains with false compares by equals, so boxed ids match by value; for example,
			// paints on cars 7, 7 and 3 give [7, 3].
			if (!counts.contains(paint.getCarId(), false)) {
				counts.add(paint.getCarId());
			}
		}
		return counts;
	}

}
