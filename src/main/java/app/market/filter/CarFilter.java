/*
 * Builds a two-level car filter: a class row with an all-classes button and one button per car
 * class, and below it a car row listing the cars of the chosen class after an all-cars button. The
 * class row sits in carCollapsible and the car row in the inherited collapsible; classRowOpen and
 * carRowOpen record which is open, and toggle() opens or closes them together when the header is
 * clicked. Class buttons live in buttonGroup and carry their index in items, while car buttons
 * live in carButtonGroup and carry their index in FilterRegistry.carOptions. restore() rebuilds
 * both rows from the values stored in the FilterValueMap.
 */
package app.market.filter;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.util.StringUtils;
import app.GameApp;
import app.GameAssets;
import app.ui.loot.VisibleClickListener;
import app.vinyl.filter.item.CarFilterItem;
import app.vinyl.filter.item.IdFilterItem;
import app.vinyl.filter.item.TextFilterItem;
import app.ui.widgets2.CollapsibleGroup;
import app.car.tuning.CarClass;
import app.filter.options.FilterRegistry;
import app.filter.state.values.FilterEntry;
import app.filter.state.values.FilterValueMap;
import app.registry.SortedEntryIndex;
import app.messages.CarProtos2.FilterId;

public class CarFilter extends FilterBox<CarClass> {	
	
	/**
	 * Class whose cars fill the car row, or null when none is chosen; onCarClicked compares it by
	 * reference to ignore re-clicks.
	 */
	private CarClass selectedCar;
	/**
	 * Recreated by every rebuildCarButtons call and null until the first one, which
	 * restoreCarChecks tests before using it.
	 */
	private TextFilterItem allCarsButton;
	/**
	 * Number of car buttons in the current row, not counting the all-cars button; choosing all
	 * cars reports this as the selected count.
	 */
	private int carCount;
	private boolean classRowOpen = false;
	private boolean carRowOpen = false;
	/**
	 * Filter id of the per-car filter, used to look up stored car checks.
	 */
	private int carClassId;
	/**
	 * Car ids scanned by rebuildCarButtons and checked by selectCar; setCarIds replaces the list,
	 * and the change shows at the next rebuild.
	 */
	private Array<Integer> carIds;
	
	private Table carTable;
	private CollapsibleGroup<Table> carCollapsible;
	private ButtonGroup<IdFilterItem> carButtonGroup;	
	
	public CarFilter(FilterValueMap filterStore) {
		super(FilterRegistry.idOf(FilterId.VINYL_FILTER_CAR_CLASS), CarClass.class, filterStore);
		GameAssets A = GameAssets.getInstance();
		itemWidth = 375f;
		itemsPerRow = 4;
		multiSelect = true;
		carClassId = FilterRegistry.idOf(FilterId.VINYL_FILTER_CAR);
		carIds = FilterRegistry.optionsFor(carClassId, Integer.class);
		carTable = new Table();
		carTable.defaults().space(30f);
		carCollapsible = new CollapsibleGroup<Table>(carTable);
		carCollapsible.setInterpolation(Interpolation.sine);
		carCollapsible.setExtraHeight(60f);
		// Collapsed and given alpha zero so the class row starts hidden, matching classRowOpen
		// being false.
		carCollapsible.collapseImmediately();
		carCollapsible.setDuration(expandDuration);
		carCollapsible.getColor().a = 0f;
		
		defaultTitle = A.getString("L_VINYL_MARKET_FILTER_TITLE_CARS");
		countTitleKey = "L_VINYL_MARKET_FILTER_TITLE_CARS_WITH_COUNT";
		updateLabel();
		// Id -1 keeps the all-classes button out of getCheckedIds and setAvailableCars.
		allButton = new TextFilterItem(GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_ALL_CLASSES"), -1);
		allButton.register(data -> onAllClassesClicked(data));
		carButtonGroup = new ButtonGroup<IdFilterItem>();		
		
		allButton.setChecked(true);
		buttonGroup.add(allButton);
		carTable.add(allButton).size(400f, 100f).padRight(4f);
		// Each class button carries its index in items, the value that restoreSelection and
		// selectCar compare against.
		for (int i = 0; i < items.size; i++) {
			CarClass car = items.get(i);
			CarFilterItem b = new CarFilterItem(car, i);
			b.register(data -> onCarClicked(car, data));
			carTable.add(b).size(100f);
			buttonGroup.add(b);
		}
		carTable.add().expand();
		
		add(header).height(120f).growX().row();
		add(carCollapsible).padLeft(17f).padRight(17f).growX().row();
		add(collapsible).padLeft(17f).padRight(17f).growX();
		
		// Raising carCollapsible and then header draws the header on top and the class row above
		// the car row while the rows slide.
		carCollapsible.toFront();
		header.toFront();
		addClickListener();
	}
	
	// EVENT HANDLERS
	
	private void onAllClassesClicked(Object data) {
		// Closes only the car row. The class row stays open, so the padding target drops to the
		// class-row-only value of 40 rather than 0.
		carRowOpen = false;
		carButtonGroup.uncheckAll();
		collapsible.collapse();
		collapsible.addAction(Actions.fadeOut(expandDuration));
		selectedCount = 0;
		updateLabel();
		selectedCar = null;
		padBottomTarget = 40f;
		animatePadding();
	}
	
	private void onCarClicked(CarClass carClass, Object data) {
		if (carClass == selectedCar) return;
		rebuildCarButtons(carClass);
		// The car row is opened only once; switching classes while it is open just rebuilds its
		// buttons. The fade-in waits collapseDuration so the row has grown before it appears.
		if (!carRowOpen) {
			collapsible.expand();
			collapsible.addAction(Actions.sequence(
				Actions.delay(collapseDuration),
 				Actions.fadeIn(expandDuration)
			));
			padBottomTarget = 70f;
			animatePadding();
		}
		carRowOpen = true;
	}
	
	private void onAllCarsClicked(Object data) {
		// Choosing all cars clears the single-car checks and reports every car in the class; for
		// example, five cars give a count of 5.
		carButtonGroup.uncheckAll();
		allCarsButton.setChecked(true);
		selectedCount = carCount;
		updateLabel();
	}
	
	private void onCarItemChecked(Object data) {
		// Any single-car check drops the all-cars choice, so the count becomes the number of cars
		// actually checked.
		allCarsButton.setChecked(false);
		selectedCount = carButtonGroup.getAllChecked().size;
		updateLabel();
	}
	
	private boolean restoreSelection() {
		// Returns false when nothing is stored for the class filter. Otherwise it checks the first
		// class button whose id is stored and sets both row flags opposite to the state wanted
		// after the toggle() that restore() calls next.
		FilterEntry entry = filterStore.getEntry(filterId);
		if (entry == null) return false;
		Array<IdFilterItem> buttons = buttonGroup.getButtons();
		for (IdFilterItem button : buttons) {
			if (entry.getValues().contains(button.getId(), false)) {
				CarClass carClass = items.get((int) button.getId());
				button.setChecked(true);
				selectedCar = carClass;
				break;
			}
		}
		// True when the all-classes button is the only one checked, which is also the result when
		// no stored id matched a class.
		boolean carsChecked = buttonGroup.getAllChecked().size == 1 && buttonGroup.getAllChecked().first() == allButton; 
		if (carsChecked) {
			carRowOpen = false;
			classRowOpen = true;
		} else {
			rebuildCarButtons(selectedCar);
			carRowOpen = true;
			classRowOpen = false;
		}
		return true;
	}
	
	private void restoreCarChecks() {
		FilterEntry carEntry = filterStore.getEntry(carClassId);
		if (carEntry == null || allCarsButton == null) return;
		for (IdFilterItem button: carButtonGroup.getButtons()) {
			button.setChecked(carEntry.getValues().contains(button.getId(), false));
		}
		// The all-cars button is rechecked only when no stored car matched, so a stored list of
		// specific cars takes precedence over it.
		allCarsButton.setChecked(false);
		int count = carButtonGroup.getAllChecked().size;
		if (count < 1) {
			allCarsButton.setChecked(true);
		} else {
			selectedCount = count;
		}
	}
	
	private void rebuildCarButtons(CarClass carClass) {
		// Empties the inherited content table and carButtonGroup and makes a fresh all-cars
		// button, so the old buttons and their listeners are dropped.
		selectedCar = carClass;
		content.clear();
		carButtonGroup.clear();
		carCount = 0;
		allCarsButton = new TextFilterItem(GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_ALL_CARS"), -1);
		allCarsButton.register(data -> onAllCarsClicked(data));
		// c counts the cells in the current row, starting at 1 for the all-cars button; with
		// itemsPerRow 4, three cars fill the first row and each later row holds four.
		int i = 0, c = 1;
		content.add(allCarsButton).size(400f, 100f);
		carButtonGroup.add(allCarsButton);
		for (; i < carIds.size; i++) {
			int carId = carIds.get(i);
			// A car belongs to the class whose constant matches its registry entry name in upper
			// case; Enum.valueOf throws IllegalArgumentException when no constant matches.
			CarClass carSpecClass = CarClass.valueOf(StringUtils.toUpperCase(SortedEntryIndex.findEntry(carId).getName()));
			if (carSpecClass.equals(selectedCar)) {
				// The button id is the car's index in FilterRegistry.carOptions rather than the
				// car id; selectCar searches for the same index.
				TextFilterItem button = new TextFilterItem(GameApp.getInstance().getCarName(carId), FilterRegistry.carOptions.indexOf(carId));
				button.register(data -> onCarItemChecked(data));
				c++;
				content.add(button).size(400f, 100f);
				if (c == itemsPerRow) {
					content.add().expandX();
					content.row();
					c = 0;
				}
				carButtonGroup.add(button);
				carCount++;
			}
		}
		if (c != 0) content.add().expandX();
		selectedCount = carCount;
		updateLabel();
		carButtonGroup.setMaxCheckCount(carCount);
	}
	
	public int getCarClassId() {
		return carClassId;
	}
	
	/**
	 * Returns the carOptions indexes of checked car buttons. Only ids above -1 are kept, which
	 * leaves out the all-cars button.
	 */
	public Array<Long> getCheckedCarIds() {
		Array<Long> checkedIds = new Array<Long>();
		for (IdFilterItem button : carButtonGroup.getButtons()) {
			long id = button.getIdIfChecked();
			if (id > -1) {
				checkedIds.add(id);
			}
		}
		return checkedIds;
	}
	
	@Override
	protected CharSequence itemText(CarClass value) {
		return value.name();
	}
	
	public void selectCar(int carId, CarClass carClass) {
		// Does nothing for cars outside carIds, or when setAvailableCars has disabled the button
		// for the car's class.
		if (!carIds.contains(carId, false)) return;
		for (IdFilterItem button : buttonGroup.getButtons()) {
			if (button.getId() == items.indexOf(carClass, false) && button.isDisabled()) return;
		}
		classRowOpen = false;
		carRowOpen = false;
		// Both flags are cleared before reset() so that the blocks below open both rows. reset()
		// leaves selectedCar unchanged, so the class button is checked and the car row rebuilt
		// only when the class differs.
		reset();
		if (selectedCar == null || !selectedCar.equals(carClass)) {
			int index = items.indexOf(carClass, false);
			// SELECT CLASS
			for (IdFilterItem button : buttonGroup.getButtons()) {
				if (button.getId() == index && !button.isDisabled()) {
					carButtonGroup.uncheckAll();
					button.setChecked(true);
					selectedCar = carClass;
					break;
				}
			}
			rebuildCarButtons(selectedCar);
		}
		
		if (!classRowOpen) {
			// Pending actions are cleared so that an earlier fade-out cannot hide the row after it
			// opens.
			carCollapsible.clearActions();
			carCollapsible.expand();
			carCollapsible.addAction(Actions.sequence(
					Actions.delay(collapseDuration),
	 				Actions.fadeIn(expandDuration)
				));
			arrow.addAction(Actions.rotateTo(-90f, 0.2f));
			classRowOpen = true;
		}
		
		if (!carRowOpen) {
			collapsible.clearActions();
			collapsible.expand();
			collapsible.addAction(Actions.sequence(
					Actions.delay(collapseDuration),
	 				Actions.fadeIn(expandDuration)
				));
			carRowOpen = true;
			padBottomTarget = 70f;
			animatePadding();
		}
		
		// SELECT CAR
		int carOptionId = FilterRegistry.carOptions.indexOf(carId);
		for (IdFilterItem button : carButtonGroup.getButtons()) {
			if (button.getId() == carOptionId) {
				button.setChecked(true);
				allCarsButton.setChecked(false);
				break;
			}
		}
		selectedCount = 1;
		updateLabel();
	}
	
	public void setCarIds(Array<Integer> carIds) {
		this.carIds = carIds;
	}
	
	public void setAvailableCars(Array<CarClass> classes) {
		// Each class button is disabled when its class, looked up by id in
		// FilterRegistry.carClassOptions, is absent from classes, and enabled otherwise; the
		// all-classes button is skipped.
		for (IdFilterItem button : buttonGroup.getButtons()) {
			if (button.getId() == -1) continue;
			button.setDisabled(!classes.contains(FilterRegistry.carClassOptions.get(button.getId()), false));
		}
	}
	
	// MODES	
	
	@Override
	public void clear() {
		// With classRowOpen set true, the toggle() below closes the class row. With carRowOpen
		// false, toggle() leaves the car row alone, since reset() has already collapsed it.
		this.reset();
		classRowOpen = true;
		carRowOpen = false;
		toggle();
		selectedCount = 0;
		updateLabel();
		selectedCar = null;
	}
	
	@Override
	protected void addClickListener() {
		header.addListener(new VisibleClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				toggle();
			}
		});
	}
	
	@Override
	protected void toggle() {
		// When classRowOpen becomes true the class row opens. The car row opens with it only if
		// carRowOpen.
		classRowOpen = !classRowOpen;
		float rotation = 0;
		if (classRowOpen) {
			rotation = -90;
			carCollapsible.expand();
			carCollapsible.addAction(Actions.sequence(
					Actions.delay(collapseDuration),
	 				Actions.fadeIn(expandDuration)
				));
			// Padding targets are 40 with only the class row open, 70 with both rows, and 0 when
			// closed.
			padBottomTarget = 40f;
			if (carRowOpen) {
				collapsible.expand();
				collapsible.addAction(Actions.sequence(
						Actions.delay(collapseDuration),
		 				Actions.fadeIn(expandDuration)
					));
				padBottomTarget = 70f;
			}
		} else {
			padBottomTarget = 0f;
			carCollapsible.collapse();
			carCollapsible.addAction(Actions.fadeOut(expandDuration));
			if (carRowOpen) {
				collapsible.collapse();
				collapsible.addAction(Actions.fadeOut(expandDuration));
			}
		}
		animatePadding();
		arrow.clearActions();
		arrow.addAction(Actions.rotateTo(rotation, 0.2f));
	}

	// DATA
	
	@Override
	public Array<Long> getCheckedIds() {
		Array<Long> checkedIds = new Array<Long>();
		for (IdFilterItem button: buttonGroup.getButtons()) {
			long id = button.getIdIfChecked();
			if (id > -1) {
				checkedIds.add(id);
			}
		}
		return checkedIds;
	}
	
	@Override
	public void reset() {
		// Unchecks everything, selects all classes and collapses only the car row. The class row,
		// its flag and selectedCar stay as they are.
		carButtonGroup.uncheckAll();
		selectedCount = 0;
		updateLabel();
		buttonGroup.uncheckAll();
		allButton.setChecked(true);
		collapsible.collapse();
		collapsible.addAction(Actions.fadeOut(expandDuration));
		padBottomTarget = 0f;
		animatePadding();
	}

	public void restore() {
		// The final toggle() flips classRowOpen. With nothing stored, or only the all classes
		// button restored, it becomes false and the box closes. With a stored class,
		// restoreSelection() sets it false, so both rows open.
		classRowOpen = true;
		carRowOpen = false;
		selectedCar = null;
		reset();
		// Car checks are applied only after an entry for the class filter was found;
		// restoreCarChecks itself does nothing when no car row exists.
		if (restoreSelection()) {
			restoreCarChecks();
		}
		toggle();
		updateLabel();
	}
	
	public void openClassRow() {
		// Opens the class row without animating the arrow or the padding. The target of 70 is only
		// stored, and the next animatePadding call applies it.
		if (classRowOpen) return;
		classRowOpen = true;
		arrow.setRotation(-90f);
		carCollapsible.expand();
		carCollapsible.addAction(Actions.sequence(
			Actions.delay(collapseDuration),
				Actions.fadeIn(expandDuration)
			));
		padBottomTarget = 70f;
	}
		
}
