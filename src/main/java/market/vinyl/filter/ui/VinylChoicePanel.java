/*
 * Panel with a single car filter that narrows vinyls by car class and car, reading and writing its
 * choices in a shared FilterValueMap. update feeds the car filter the classes and car ids found in
 * the user's paints from the chosen source. save copies the checked values into the map, and
 * refreshView puts stored values back into the widget.
 */
package market.vinyl.filter.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import app.GameApp;
import market.vinyl.filter.data.PaintCountCollector;
import market.vinyl.filter.data.PaintIdCollector;
import app.market.filter.CarFilter;
import app.ui.widgets2.TrackedScrollPane;
import app.car.tuning.CarClass;
import app.filter.state.values.FilterEntry;
import app.filter.state.values.FilterValueMap;
import app.registry.SortedEntryIndex;
import app.messages.CarEvents;
import app.util.StringUtils;

public class VinylChoicePanel implements FilterSection {

	private FilterValueMap filterContext;
	private final PaintCountCollector countCollector;
	private final PaintIdCollector idCollector;
	private CarFilter carFilter;

	public VinylChoicePanel(final FilterValueMap values, final CarEvents.PaintEventKind paintSource) {
		this.filterContext = values;
		this.carFilter = new CarFilter(this.filterContext);
		this.countCollector = new PaintCountCollector(paintSource);
		this.idCollector = new PaintIdCollector(paintSource);
	}

	/**
	 * Empties both entries this panel writes, class ids and car ids; save calls it before writing
	 * the current checks.
	 */
	private void clearPending() {
		this.filterContext.clearEntry(this.carFilter.getCarClassId());
		this.filterContext.clearEntry(this.carFilter.getFilterId());
	}

	@Override
	public boolean hasItems() {
		FilterEntry entry = this.filterContext.getEntry(this.carFilter.getFilterId());
		// Only the car id entry counts, so stored class ids on their own give false.
		return !(entry == null || !(entry.getValues().size > 0));
	}

	@Override
	public void loadFilter() {
		// The active car's level is used as its car id, and its registry name, upper-cased, gives
		// the class passed to selectCar.
		final int carId = GameApp.getInstance().getUser().getSocial().getActiveCar().getLevel();
		this.carFilter.selectCar(carId, CarClass.fromName(StringUtils.toUpperCase(SortedEntryIndex.findEntry(carId).getName())));
	}

	@Override
	public void reset(boolean clear) {
		// With clear false only the widget is reset and the stored entries survive, so refreshView
		// can bring them back.
		if (clear) clearPending();
		this.carFilter.clear();
	}

	@Override
	public ScrollPane create() {
		VerticalGroup group = new VerticalGroup();
		group.space(-4.0f);
		group.columnLeft();
		group.addActor(this.carFilter);
		return new TrackedScrollPane(group);
	}

	@Override
	public void refreshView() {
		this.carFilter.restore();
	}

	@Override
	public void save() {
		clearPending();
		this.filterContext.addValues(this.carFilter.getCarClassId(), this.carFilter.getCheckedCarIds());
		this.filterContext.addValues(this.carFilter.getFilterId(),this.carFilter.getCheckedIds());
	}

	@Override
	public void update() {
		// Collectors are refreshed before the car lists are read. openClassRow runs last, after the new
		// lists are set.
		this.idCollector.refresh();
		this.countCollector.refresh();
		// Classes come from the id collector and the individual car ids from the count collector.
		this.carFilter.setAvailableCars(this.idCollector.getIds());
		this.carFilter.setCarIds(this.countCollector.getCounts());
		this.carFilter.openClassRow();
	}

}
