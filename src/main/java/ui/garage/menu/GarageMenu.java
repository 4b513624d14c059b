/*
 * Builds a hub screen showing the four race-mode tiles in one scrolling row, and forwards each
 * tile click to the matching listener method. init must run before the screen is shown or
 * animated, because it creates the backdrop, the tiles and the ticker that the other methods use.
 * setListener must be called before any tile is clicked, since the click handlers call the
 * listener without a null check. While the ticker runs, its callback refreshes every tile, but
 * only when the screen is visible. showAnimated fades the backdrop in and starts the ticker, and
 * hideAnimated fades it out and stops the ticker.
 */
package ui.garage.menu;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.stage.HubScreen;
import app.ui.loot.Countdown;
import app.ui.menu.ButtonId;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;

public class GarageMenu extends BaseScreen implements Disposable {
	private GarageTile normalTile;
	private GarageTile timeTile;
	private GarageTile tournamentTile;
	private GarageTile championshipTile;
	private Countdown ticker;
	private GarageMenuListener listener;
	private SafeImage background;

	public GarageMenu(HubScreen stage) {
		super(stage);
	}

	/**
	 * Each lambda is cast to ClickEventListener so that register resolves to that interface. The
	 * click payload is ignored by every handler.
	 */
	private void bindTiles() {
		normalTile.register((ClickEventListener) payload -> onNormalClicked(payload));
		timeTile.register((ClickEventListener) payload -> onTimeClicked(payload));
		tournamentTile.register((ClickEventListener) payload -> onTournamentClicked(payload));
		championshipTile.register((ClickEventListener) payload -> onChampionshipClicked(payload));
	}

	private void onNormalClicked(Object payload) {
		listener.onNormalSelected();
	}

	private void onTimeClicked(Object payload) {
		listener.onTimeSelected();
	}

	private void onTournamentClicked(Object payload) {
		listener.onTournamentSelected();
	}

	private void onChampionshipClicked(Object payload) {
		listener.onChampionshipSelected();
	}

	private void onTick(Countdown source) {
		update();
	}

	/**
	 * Hidden screens skip the refresh, so ticks that arrive while the menu is off screen cost
	 * nothing.
	 */
	private void update() {
		if(!isVisible())
			return;

		normalTile.update();
		timeTile.update();
		tournamentTile.update();
		championshipTile.update();
	}

	@Override
	public void hideAnimated(Callback onFinished) {
		super.hideAnimated(onFinished);

		// Clearing pending actions first stops a fade-in that is still running from fighting this
		// fade-out.
		background.clearActions();
		background.addAction(Actions.alpha(0f, .5f, Interpolation.sine));

		ticker.stop();
	}

	@Override
	public void attachToStage() {
		super.attachToStage();

		// The bar is emptied before the buttons are added, so buttons left by the previous screen
		// do not stay on screen.
		getStage().getButtonBar().clearAll();
		getStage().getButtonBar().showScreenButton(ButtonId.BACK);
		getStage().getButtonBar().showScreenButton(ButtonId.CAR_INFO_HPT);
		getStage().getButtonBar().showScreenButton(ButtonId.FUEL);
		getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);
	}

	@Override
	public void showAnimated(Callback onFinished) {
		super.showAnimated(onFinished);

		// Tiles are refreshed once before the ticker starts, so they show current state at once
		// rather than after the first tick.
		update();

		background.clearActions();
		background.addAction(Actions.alpha(1f, .5f, Interpolation.sine));

		ticker.start();
	}

	@Override
	public void act(float delta) {
		if(!isClosed())
			return;

		super.act(delta);
		// The ticker only advances by the frame delta passed in here, so its callback fires from
		// this act loop.
		ticker.update(delta);
	}

	@Override
	public void dispose() {
		super.dispose();

		if(!isClosed())
			return;

		ticker.stop();
	}

	public void init()
	{
		if(isClosed())
			return;

		final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");

		// bg
		background = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor080));
		// The backdrop fills the screen, starts fully transparent, and is inserted at index 0 so
		// it draws beneath the content table until showAnimated fades it in.
		background.setFillParent(true);
		background.setAlpha(0);
		addActorAt(0, background);

		normalTile = GarageTile.create(atlas, GarageTile.GarageMode.NORMAL);
		timeTile = GarageTile.create(atlas, GarageTile.GarageMode.TIME);
		tournamentTile = GarageTile.create(atlas, GarageTile.GarageMode.TOURNAMENT);
		championshipTile = GarageTile.create(atlas, GarageTile.GarageMode.CHAMPIONSHIP);

		final Table tableHub = new Table();
		tableHub.defaults().space(50f);
		tableHub.pad(70);
		tableHub.add(normalTile);
		tableHub.add(timeTile);
		tableHub.add(tournamentTile);
		tableHub.add(championshipTile);

		final TrackedScrollPane scrollableHub = new TrackedScrollPane(tableHub);
		contentTable.add(scrollableHub).grow();

		// events
		bindTiles();

		// timer
		ticker = new Countdown(1);
		// Every tick from the countdown calls onTick, which leads to update and refreshes all four
		// tiles.
		ticker.setCallback(source -> onTick(source));

		close();
	}

	public void setListener(GarageMenuListener listener) {
		// The same object is also registered as the base screen's callbacks, so screen-level
		// events and tile selections reach one listener.
		super.setScreenCallbacks(listener);
		this.listener = listener;
	}

	public interface GarageMenuListener extends ScreenCallbacks {
		void onTournamentSelected();
		void onChampionshipSelected();
		void onTimeSelected();
		void onNormalSelected();
	}
}
