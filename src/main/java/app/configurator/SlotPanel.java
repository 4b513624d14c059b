/*
 * Edits one tuning slot of a car. It combines a parts browser, a value filter overlay and an
 * engine-power graph that compares the installed curve with a previewed one. `refresh` binds the
 * car, slot view and filter, builds the widgets on first use through `init`, binds the part
 * swapper and pushes the state into the browser. Browser callbacks install, remove or preview
 * parts, redraw the graph and post refresh events on the event bus. `handleBack` saves pending
 * swapper changes. Widgets are created lazily, so `act`, `layout` and `dispose` proceed only after
 * `init` has called `close()`.
 */
package app.configurator;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;

import app.error.GameException;
import app.GameApp;
import com.game.client.events.garage.tuning.PartRemovedEvent;
import app.scene.menu.PauseMenu;
import app.stage.HubScreen;
import app.core.game.screen.menu.BaseScreen;
import tuning.panel.signal.Marker;
import tuning.panel.signal.RefreshEvent;
import tuning.panel.signal.Signal;
import garage.upgrade.filter.ValueFilter;
import garage.upgrade.filter.FilterPanel;
import garage.upgrade.filter.PassThroughFilter;
import app.ui.shop.graph.EngineGraph;
import garage.upgrade.parts.PartSwapper;
import app.ui.widgets2.Callback;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import game.car.parts.TuningSlot;
import game.car.parts.UpgradeTier;
import app.inventory.ItemKey2;

public class SlotPanel extends BaseScreen implements Disposable {

	private EngineGraph graph;
	private SlotType slot = SlotType.AIR_FILTER_SLOT;
	/**
	 * Passed unchanged to both the browser and the filter panel.
	 */
	private int mode = 1;
	private PartSwapper swapper;
	private boolean graphShown = false;
	private boolean graphSuppressed = false;
	private ChangeListener changeListener;
	private Car car;
	private ValueFilter passThroughFilter = new PassThroughFilter();
	/**
	 * Starts as the pass-through filter. `setCar` resets it to that filter, and `update` falls
	 * back to it when the field is null.
	 */
	private ValueFilter filter = passThroughFilter;
	private PartsBrowser browser;
	private FilterPanel filterPanel;
	private PartSlot upgradeView;

	public SlotPanel (HubScreen screen) {
		super(screen);
	}

	private void showActor (Actor actor, float dur) {
		actor.clearActions();
		if (dur <= 0) {
			actor.getColor().a = 1;
			actor.setVisible(true);
		} else {
			// With a positive duration, the fade starts from the actor's current alpha, so an
			// actor hidden instantly fades up from 0.
			actor.addAction(Actions.sequence(Actions.show(), Actions.alpha(1, dur, Interpolation.sine)));
		}
	}

	private void setActorVisibility (Actor actor, float dur, boolean visibility) {
		if (visibility) {
			showActor(actor, dur);
		} else {
			hideActor(actor, dur);
		}
	}

	private void showFilter () {
		filterPanel.show(car, slot);
	}

	private void bindFilterItem () {
		filterPanel.onItemBound(car, mode, slot);
	}

	private void updateGraphVisibility () {
		// The local copy shadows the field. The early return means the graph is animated,
		// refreshed and reported to the listener only when its visibility actually changes.
		boolean graphShown = isGraphAllowed();
		this.graphShown = graphShown;
		if (graphShown == graph.isVisible()) return;
		setActorVisibility(graph, .35f, graphShown);
		if (graphShown) {
			graph.refresh();
		}
		if (changeListener != null) changeListener.onGraphVisibilityChanged(graphShown);
	}

	private void setupListeners () {
		browser.setListener(new PartsBrowser.PartsBrowserListener() {

			@Override
			public void onPartSelected (TunablePart part) {
				if (part == null) return;
				GameApp.getInstance().getEventBus().post(new PauseMenu(SlotPanel.this)).now();
				// The upgrade is keyed by the part's type and level and by this car's id.
				PartUpgrade item = new PartUpgrade(new ItemKey2(part.getType(), part.getLevel(), car.getId()));
				installUpgrade(car, item);
				// After installing, the car's new curve becomes the current series and any preview
				// series is dropped.
				graph.setCurrentSeries(car.getPhysics().buildPowerCurve());
				graph.clearNewSeries();

				GameApp.getInstance().getEventBus().post(new RefreshEvent()).now();

				browser.refreshFilters(false, false);

				showFilter();

				// `update` re-runs `refresh` with the same car, slot view and filter, so the
				// browser and swapper are rebound to the changed car.
				update();
				browser.showListPane();
			}

			@Override
			public void onCategoryChosen (SlotType slot) {
				upgradeView.clearPart();
				// Uses the slot passed by the browser, which shadows the field. The following
				// `showFilter` and `update` calls use the field's slot.
				car.getSlot(slot).removeUpgrade(car);
				car.refreshState();
				browser.refreshFilters(false, false);
				showFilter();
				update();
				graph.setCurrentSeries(car.getPhysics().buildPowerCurve());
				graph.clearNewSeries();
				GameApp.getInstance().getEventBus().post(new RefreshEvent()).now();
				GameApp.getInstance().getEventBus().post(new PartRemovedEvent(SlotPanel.this)).now();
			}

			@Override
			public void onGridOpened () {
				bindFilterItem();
			}

			@Override
			public void onListOpened () {
				showFilter();
			}

			@Override
			public void onUpgradeSelected (PartUpgrade upgrade) {
				// The swapper receives a copy of the selection, or null. The resulting curve is
				// drawn as the new series beside the current one until `saveChanges` or an install
				// clears it.
				applyUpgrade(upgrade == null ? null : upgrade.copy(), true);
				graph.setNewSeries(car.getPhysics().buildPowerCurve());
			}
		});
		filterPanel.setListener(this::onFilterItemSelected);
	}

	private void applyUpgrade (PartUpgrade upgrade, boolean refresh) {
		try {
			// A refresh is posted only when asked for and when the swapper reports a change. A
			// `GameException` is shown to the user instead of propagating.
			boolean changed = swapper.replacePart(upgrade);
			if (refresh && changed) {
				GameApp.getInstance().getEventBus().post(new RefreshEvent()).now();
			}
		} catch (GameException e) {
			getStage().showBattleError(e);
		}
	}

	private boolean isSlotPanelEnabled () {
		// Slots are matched by their ordinal position
		switch (slot.ordinal()) {
			case 32:
			case 23:
			case 34:
			case 35:
			case 21:
			case 22:
			case 24:
			case 25:
			case 26:
			case 41:
			case 42:
			case 29:
			case 31:
			case 30:
				return true;
			default:
				return false;
		}
	}

	private void hideAll (float dur) {
		hideActor(graph, dur);
		hideActor(browser, dur);
	}

	private void hideActor (Actor actor, float dur) {
		actor.clearActions();
		if (dur <= 0) {
			actor.getColor().a = 0;
			actor.setVisible(false);
		} else {
			actor.addAction(Actions.sequence(Actions.alpha(0, dur, Interpolation.sine), Actions.hide()));
		}
	}

	private void installUpgrade (Car car, PartUpgrade<? extends TunablePart> item) {
		TuningSlot upgradeSlot = car.getSlot(slot);
		// A part that does not fit is ignored without any feedback.
		if (!upgradeSlot.canFit(item, car)) return;
		if (item.getItem().hasSetId()) {
			// For a part with a set id, a slot ranked below blue takes the part's effective level.
			// Otherwise the part is brought to the slot's tier, which is also what happens for
			// parts without a set id.
			if (upgradeSlot.getTier().getRank() < UpgradeTier.BLUE.getRank()) {
				upgradeSlot.setTier(item.getEffectiveLevel());
			} else {
				item.applyLevel(upgradeSlot.getTier());
			}
		} else {
			item.applyLevel(upgradeSlot.getTier());
		}
		item.assignKey(car.getId());
		upgradeView.setPart(item);
		upgradeSlot.findUpgrades(item, car);

		switch (slot) {
			case FRONT_SPRING_SLOT:
			case REAR_SPRING_SLOT:
				float min = item.getItem().getMinLevel();
				float max = item.getItem().getMaxLevel();
				// Springs start at the midpoint of their range, for example min 2 and max 8 give
				// 5.
				item.setValue((max + min) / 2);
				break;
			case WESTGATE_SLOT:
				// Tells `ConfiguratorScreen` to rebuild its configurator category.
				GameApp.getInstance().getEventBus().post(new Signal()).now();
				break;
			case FRONT_DISK_SLOT:
			case DISK_SLOT:
				GameApp.getInstance().getEventBus().post(new Marker()).now();
				break;
			default:
				break;
		}
		car.refreshState();
		GameApp.getInstance().getEventBus().post(new RefreshEvent()).now();
	}

	private boolean isGraphAllowed () {
		return isSlotPanelEnabled() && !graphSuppressed;
	}

	@Override
	public boolean isOverlay () {
		return isSlotPanelEnabled();
	}

	private void update () {
		// Rebinds with the current car, slot view and filter.
		refresh(car, upgradeView, filter == null ? passThroughFilter : filter);
	}

	private void onFilterItemSelected (int value) {
		filter.setValue(value);
		filterPanel.hide();
		browser.refreshFilters(false, false);
		update();
	}

	private void saveChanges (boolean refresh) {
		boolean changed;
		try {
			changed = swapper.saveIfChanged();
			graph.clearNewSeries();

			if (changed && refresh) {
				GameApp.getInstance().getEventBus().post(new RefreshEvent()).now();
			}
		} catch (GameException e) {
			getStage().showBattleError(e);
		}
	}

	private void showPanels (float dur) {
		bindFilterItem();
		graph.setCurrentSeries(car.getPhysics().buildPowerCurve());
		graph.clearNewSeries();
		// The grid pane is shown at once, with zero duration, before the panels fade in.
		browser.slideToGridPane(0);
		browser.refreshFilters(false, false);

		// Uses the flag set by the last `updateGraphVisibility`, so a suppressed or disabled graph
		// stays hidden.
		if (graphShown) {
			showActor(graph, dur);
		}
		showActor(browser, dur);
	}

	@Override
	public void hideAnimated (Callback callback) {
		clearActions();
		super.hideAnimated(callback);
		hideAll(.2f);
	}

	@Override
	public void showAnimated (Callback callback) {
		clearActions();
		super.showAnimated(callback);
		showPanels(.2f);
	}

	public void setCar (Car car, PartSlot view) {
		// Selecting a car always clears any filter value previously chosen.
		refresh(car, view, passThroughFilter);
	}

	public void refresh (Car car, PartSlot upgradeView, ValueFilter newFilter) {
		this.car = car;
		this.upgradeView = upgradeView;
		this.slot = upgradeView.getSlotType();
		this.filter = newFilter;
		// Must run before `filterPanel`, `browser` and `swapper` are used, because `init` creates
		// them on the first call.
		init();
		filterPanel.setFilter(filter);

		browser.setGarage(car);
		browser.setCategory(slot);
		browser.setMode(mode);
		browser.setFilter(filter);
		browser.update();
		// The swapper is bound before `currentPart()` is read for the browser.
		this.swapper.bind(car, slot);
		browser.setPlayerData(this.swapper.currentPart());
		updateGraphVisibility();
	}

	@Override
	public void attachToStage () {
		super.attachToStage();
		// Graph suppression lasts only until the next attach.
		graphSuppressed = false;
		this.browser.reset();
		this.update();
	}

	@Override
	public void act (float delta) {
		if (!isClosed()) {
			return;
		}
		super.act(delta);
	}

	@Override
	public void dispose () {
		if (!isClosed()) {
			return;
		}
		// Only the graph is disposed here, and only once `init` has created it.
		EngineGraph engineGraph = graph;
		if (engineGraph == null) {
			return;
		}
		engineGraph.dispose();
	}

	public void init () {
		// The early return keeps the widgets from being built twice. `close()` at the end marks
		// them as built.
		if (isClosed()) {
			return;
		}
		graph = new EngineGraph();
		filterPanel = new FilterPanel();
		filterPanel.fadeTo(0);
		filterPanel.setFillParent(true);
		addActor(filterPanel);

		swapper = new PartSwapper();
		browser = new PartsBrowser();
		addActor(graph);
		addActor(browser);
		setupListeners();
		close();
		hideAll(0);
		browser.setVisible(false);
		graph.setVisible(false);
	}

	@Override
	public void layout () {
		super.layout();
		// Like act, only once init has built the widgets (a hit test lays out the hidden panel too).
		if (!isClosed()) {
			return;
		}
		float panelWidth = getWidth();
		float panelHeight = getHeight();

		// The graph fills the space above the browser. For example, a panel 720 high with a
		// browser 300 high puts the graph at y = 300 with height 420.
		graph.setPosition(0, browser.getHeight());
		graph.setSize(panelWidth, panelHeight - browser.getHeight());
		graph.layout();

		browser.setWidth(panelWidth);
	}

	public boolean handleBack () {
		// An open filter overlay is only closed, returning false without saving. Otherwise pending
		// swapper changes are saved, posting a refresh if anything changed, and the browser's own
		// back handling decides the result.
		if (filterPanel.isVisible()) {
			filterPanel.hide();
			return false;
		}
		saveChanges(true);
		return browser.handleBack();
	}

	public void setChangeListener (ChangeListener changeListener) {
		// The same object serves as the base screen callbacks and receives graph visibility
		// changes.
		super.setCallbacks(changeListener);
		this.changeListener = changeListener;
	}

	public interface ChangeListener extends ScreenCallbacks {

		void onGraphVisibilityChanged (boolean visible);
	}
}
