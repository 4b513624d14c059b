/*
 * Provides a screen for browsing the user's cars, with a filter panel across the screen, an info
 * panel for the active car, and previous and next buttons. The previous and next buttons notify
 * the listener and then post an IndexedPayload carrying this screen and 0 or 1 on the app event
 * bus. As an event listener, the screen refreshes the info panel whenever it receives a Player or
 * CarGarage payload. Construction also registers reloadCarousel with the user's car list, so list
 * changes reset the filter. The listener is null-checked only in the filter callback, so
 * setListener must be called before the arrow buttons are used.
 */
package ui.garage.menu;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.car.tuning.CarClass;
import app.core.game.screen.menu.BaseScreen;
import app.core.listeners.Listener;
import app.filter.impl.CompositeFilter;
import app.garage.cars.CarGarage;
import app.player.Player;
import app.shop.carinfo.filter.CarFilterPanel;
import app.stage.HubScreen;
import com.norvotia.app.ui.carinfo.CarInfoPanel;
import app.ui.menu.ButtonId;
import app.ui.widgets2.Callback;
import app.ui.widgets2.IconButton;
import app.ui.widgets2.ClickEventListener;
import events.payload.indexed.IndexedPayload;

public class VehicleCarousel extends BaseScreen implements Disposable, Listener {
	private final CarInfoPanel vehicleInfo;
	private final IconButton nextButton;
	private final IconButton prevButton;
	private CarFilterPanel carousel;
	private VehicleCarouselListener listener;

	public VehicleCarousel(HubScreen stage) {
		super(stage);
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
		prevButton = IconButton.create(new TextureRegionDrawable(atlas.findRegion("button_shop_prev")),
				new TextureRegionDrawable(atlas.findRegion("button_shop_prev_down")));
		nextButton = IconButton.create(new TextureRegionDrawable(atlas.findRegion("button_shop_next")),
				new TextureRegionDrawable(atlas.findRegion("button_shop_next_down")));

		// The buttons are added with addActor rather than as table cells, so no layout sizes them.
		// Their preferred sizes are applied by hand here.
		prevButton.setSize(prevButton.getPrefWidth(), prevButton.getPrefHeight());
		nextButton.setSize(nextButton.getPrefWidth(), nextButton.getPrefHeight());
		carousel = new CarFilterPanel();
		carousel.showFiltered(GameApp.getInstance().getUser().getSocial().getBrands(), CarClass.getNames());

		addActor(carousel);
		// With childrenOnly, the panel's own bounds pass touches through while its child widgets
		// still receive them.
		carousel.setTouchable(Touchable.childrenOnly);

		vehicleInfo = new CarInfoPanel();

		contentTable.setTouchable(Touchable.childrenOnly);
		contentTable.pad(0);
		contentTable.addActor(vehicleInfo);
		contentTable.addActor(prevButton);
		contentTable.addActor(nextButton);

		bindButtons();
		bindVehicleSelection();
	}

	private void onPrevious(Object payload) {
		listener.onPrevious();
		// Index 0 marks "previous" and index 1 in onNext marks "next" for whoever receives the
		// IndexedPayload.
		GameApp.getInstance().getEventBus().post(new IndexedPayload(this, 0)).now();
	}

	private void onNext(Object payload) {
		listener.onNext();
		GameApp.getInstance().getEventBus().post(new IndexedPayload(this, 1)).now();
	}

	private void showInfo() {
		vehicleInfo.show();
	}

	private void reloadCarousel() {
		carousel.resetFilter();
	}

	private void bindVehicleSelection() {
		// The user's car list is rebuilt and the filter-reset listener attached before the cursor
		// is synced.
		GameApp.getInstance().getUser().getSocial().rebuildList();
		GameApp.getInstance().getUser().getSocial().setListener(this::reloadCarousel);

		GameApp.getInstance().getUser().getSocial().syncCursor();
	}

	@Override
	public void hideAnimated(Callback onFinished) {
		vehicleInfo.hide();

		super.hideAnimated(onFinished);

		contentTable.clearActions();
		// The content waits 0.2 seconds, fades out over 0.2 seconds, and then Actions.hide makes
		// it invisible. A clearActions call first drops any unfinished animation.
		contentTable.addAction(Actions.sequence(Actions.delay(.2f),
				Actions.alpha(0f, .2f, Interpolation.sine),
				Actions.hide()));
	}

	@Override
	public void attachToStage() {
		super.attachToStage();

		getStage().getButtonBar().clearAll();
		getStage().getButtonBar().showScreenButton(ButtonId.BACK);
		getStage().getButtonBar().showScreenButton(ButtonId.CAR_INFO_NAME);
		getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);
	}

	@Override
	public void showAnimated(Callback onFinished) {
		Car activeCar = GameApp.getInstance().getUser().getSocial().getActiveCar();
		// The active car is pushed into the view before the show animation starts, while showInfo
		// waits for the animation to finish. The caller's callback runs after it, and only when it
		// is non-null.
		updateCarView(activeCar);

		super.showAnimated(() -> {
			showInfo();
			if (onFinished != null) onFinished.execute();
		});

		final float width = getWidth();
		final float height = getHeight();

		// The previous button sits at half the width minus 4.1 button widths, at mid height. For
		// example, a width of 1920 and a button width of 100 give x = 960 - 410 = 550.
		prevButton.setPosition(width * .5f - prevButton.getWidth() * 4.1f, height * .5f);
		// The next button's left edge is placed at the screen width minus the platform safe inset,
		// at the same mid height.
		nextButton.setPosition(width - GameApp.getInstance().getPlatformApi().getSafeInset(), height * .5f);

		// The info panel is anchored 20 from the left and 140 below the top, and adaptLayout
		// receives the same offsets and the remaining height.
		vehicleInfo.setPosition(20, height - 140);
		vehicleInfo.adaptLayout(20, 140, height - 140);
	}

	@Override
	public boolean shouldPauseAudio() {
		return false;
	}

	public void bindButtons()
	{
		prevButton.register((ClickEventListener) payload -> onPrevious(payload));
		nextButton.register((ClickEventListener) payload -> onNext(payload));

		carousel.setListener(new CarFilterPanel.FilterCallbacks() {
			@Override
			public void onPrepare() {
				if(VehicleCarousel.this.listener != null) {
					VehicleCarousel.this.listener.onCarSelected();
				}
			}

			@Override
			public void onOpen() {

			}

			@Override
			public void onClose() {

			}
		});
	}

	@Override
	public void onEvent(Object payload, int channelId) {
		// A Player payload yields its active car through its social data, a CarGarage payload is
		// asked directly, and any other payload is ignored.
		if(payload instanceof Player) {
			final Car car = ((Player)payload).getSocial().getActiveCar();
			updateCarView(car);
		} else if(payload instanceof CarGarage) {
			final Car car = ((CarGarage)payload).getActiveCar();
			updateCarView(car);
		}
	}

	public CompositeFilter getSelectedCar() {
		// The filter query built from the panel's current selection is returned, not a Car
		// instance.
		return carousel.buildQuery();
	}

	@Override
	public void layout() {
		super.layout();
		// The filter panel is a plain child, so its width is re-applied on every layout to track
		// the screen width.
		carousel.setWidth(getWidth());
	}

	public void reloadCarList() {
		carousel.showClasses(CarClass.getNames());
	}

	public void setListener(VehicleCarouselListener listener) {
		super.setScreenCallbacks(listener);
		this.listener = listener;
	}

	public void updateCarView(Car car) {
		// Arrows are shown only when the list holds at least two cars. With zero or one car both
		// stay hidden.
		if (GameApp.getInstance().getUser().getSocial().listSize() > 1) {
			nextButton.setVisible(true);
			prevButton.setVisible(true);
		} else {
			nextButton.setVisible(false);
			prevButton.setVisible(false);
		}

		vehicleInfo.setCar(car);
	}

	public interface VehicleCarouselListener extends ScreenCallbacks {
		void onCarSelected();
		void onPrevious();
		void onNext();
	}
}
