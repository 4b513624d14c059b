/*
 * Builds the list of distinct car classes that the current user's paints are on, drawing paints
 * from one source list or from all three. The constructor runs refresh, so getIds is usable at
 * once. Each later refresh reloads the paints and replaces ids with a new array, which leaves
 * arrays returned earlier unchanged.
 */
package market.vinyl.filter.data;

import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.car.tuning.CarClass;
import app.paint.scene.PaintItem;
import app.filter.options.FilterRegistry;
import app.registry.SortedEntryIndex;
import app.messages.CarEvents;
import app.util.StringUtils;

public class PaintIdCollector {

	private final int kind;
	private CarEvents.PaintEventKind source;
	private Array<PaintItem> paints;
	private Array<CarClass> ids;
	private Array<CarClass> cache;

	public PaintIdCollector(final CarEvents.PaintEventKind source) {
		this.kind = 1;
		this.source = source;
		this.paints = new Array<>();
		this.cache = FilterRegistry.optionsFor(1, CarClass.class);
		refresh();
	}

	// Distinct car classes of the collected paints.
	private Array<CarClass> collectIds() {
		final Array<CarClass> ids = new Array<>();
		for (PaintItem paint : this.paints) {
			// Goes from car id to the registry car's class name, upper-cased, to CarClass, so paints
			// on different cars of one class give a single entry.
			CarClass id = CarClass.valueOf(StringUtils.toUpperCase(SortedEntryIndex.findEntry(paint.getCarId()).getClassName()));
			// contains with false does a linear scan using equals, so a class reached through
			// several cars or repeated paints is added once, in first-seen order.
			if (!ids.contains(id, false)) {
				ids.add(id);
			}
		}
		return ids;
	}

	/**
	 * Source selection matches the count collector: any value other than the three named sources
	 * merges created, bought and loaded paints, in that order.
	 */
	private void loadPaints() {
		this.paints.clear();
		switch (source) {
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

	/**
	 * Returns the array built by the last refresh, not a copy.
	 */
	public Array<CarClass> getIds() {
		return this.ids;
	}

	public void refresh() {
		loadPaints();
		this.ids = collectIds();
	}

}
