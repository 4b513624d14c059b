/*
 * Panel holding a car filter and a modified-paint filter, both of which store their choices in a
 * shared FilterValueMap. Only the car filter is placed in the scroll view that create builds,
 * while reset, refreshView and save act on both sections and hasItems checks both. update fills
 * the car filter from paint collectors for the given source.
 */
package market.vinyl.filter.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import app.GameApp;
import market.vinyl.filter.data.PaintCountCollector;
import market.vinyl.filter.data.PaintIdCollector;
import app.market.filter.CarFilter;
import app.market.filter.ModifiedFilter;
import app.ui.widgets2.TrackedScrollPane;
import app.car.tuning.CarClass;
import app.filter.state.values.FilterEntry;
import app.filter.state.values.FilterValueMap;
import app.registry.SortedEntryIndex;
import app.messages.CarEvents;
import app.util.StringUtils;

public class VinylFilterPanel implements FilterSection {

	private FilterValueMap filterContext;
	private final PaintCountCollector countCollector;
	private final PaintIdCollector idCollector;
	private CarFilter favouriteSection;
	private ModifiedFilter editorSection;

	public VinylFilterPanel(final FilterValueMap values, final CarEvents.PaintEventKind paintSource) {
		this.filterContext = values;
		this.favouriteSection = new CarFilter(this.filterContext);
		this.editorSection = new ModifiedFilter(this.filterContext);
		this.countCollector = new PaintCountCollector(paintSource);
		this.idCollector = new PaintIdCollector(paintSource);
	}

	/**
	 * Clears the three entries that save writes: car classes, car ids and the modified filter's
	 * ids.
	 */
	private void clearPending() {
		this.filterContext.clearEntry(this.favouriteSection.getCarClassId());
		this.filterContext.clearEntry(this.favouriteSection.getFilterId());
		this.filterContext.clearEntry(this.editorSection.getFilterId());
	}

	@Override
	public boolean hasItems() {
		FilterEntry entry = this.filterContext.getEntry(this.favouriteSection.getFilterId());
		// True when either the car id entry or the modified filter's entry holds at least one
		// value; class ids are not checked. The second test reassigns entry inside the expression.
		return !(entry == null || !(entry.getValues().size > 0)) || !((entry = this.filterContext.getEntry(this.editorSection.getFilterId())) == null || !(entry.getValues().size > 0));
	}

	@Override
	public void loadFilter() {
		// The active car's level is the id looked up in SortedEntryIndex, and its name,
		// upper-cased, picks the CarClass.
		final int carId = GameApp.getInstance().getUser().getSocial().getActiveCar().getLevel();
		this.favouriteSection.selectCar(carId, CarClass.fromName(StringUtils.toUpperCase(SortedEntryIndex.findEntry(carId).getName())));
	}

	@Override
	public void reset(boolean clear) {
		// With clear false the stored entries are kept and only the widgets are reset.
		if (clear) clearPending();
		this.favouriteSection.clear();
		this.editorSection.clear();
	}

	@Override
	public ScrollPane create() {
		VerticalGroup group = new VerticalGroup();
		group.space(12.0f);
		group.columnLeft();
		group.addActor(this.favouriteSection);
		return new TrackedScrollPane(group);
	}

	@Override
	public void refreshView() {
		this.favouriteSection.restore();
		this.editorSection.restore();
	}

	@Override
	public void save() {
		clearPending();
		this.filterContext.addValues(this.favouriteSection.getCarClassId(), this.favouriteSection.getCheckedCarIds());
		this.filterContext.addValues(this.favouriteSection.getFilterId(),this.favouriteSection.getCheckedIds());
		this.filterContext.addValues(this.editorSection.getFilterId(), this.editorSection.getCheckedIds());
	}

	@Override
	public void update() {
		// Collectors are reloaded first so the classes and car ids handed to the car filter
		// reflect the current paints.
		this.idCollector.refresh();
		this.countCollector.refresh();
		this.favouriteSection.setAvailableCars(this.idCollector.getIds());
		this.favouriteSection.setCarIds(this.countCollector.getCounts());
	}

}
