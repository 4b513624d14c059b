/*
 * Builds a wide confirm dialog that offers to buy energy for the user's current vehicle. The
 * constructor lays out a banner with the remaining count, a message, the vehicle's exchange limits
 * and a limit warning, and it places a looping particle skeleton over the layout as a free actor.
 * The current and maximum counts are kept only so canBuyMore can compare them.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import client.skeleton.SkeletonActor;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.BaseWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.player.Player;

public class BuyEnergyWindow extends ConfirmDialog {
	private final int currentCount;
	private final int maxCount;

	/**
	 * The renderer is passed straight to the SkeletonActor that draws the particle animation.
	 */
	public static BuyEnergyWindow create(int current, int max, com.esotericsoftware.spine.SkeletonRenderer car) {
		return new BuyEnergyWindow("L_ENERGY_WINDOW_TITLE", "L_BUY_ENERGY",
				BaseWindow.DialogButton.CANCEL.getLabelKey(), current, max, car);
	}

	private BuyEnergyWindow(String title, String btn1Title, String btn2Title, int current, int max, com.esotericsoftware.spine.SkeletonRenderer car) {
		super(title, btn1Title, btn2Title);

		useWideSize();
		currentCount = current;
		maxCount = max;

		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
		Player user = GameApp.getInstance().getUser();

		StatBarTable limitsWidget = StatBarTable.createRaw(RewardStyle.createWithColor(ColorPalette.ENERGY_TEXT_COLOR, 42, 50f), true);
		limitsWidget.setGrid(5, 1, true);
		// The limits shown are read once, at construction, for the user's current vehicle.
		limitsWidget.setStats(user.getExchangeLimits().getCurrentVehicle());

		AutoSizeLabel message = AutoSizeLabel.createWithColor(String.format(GameAssets.getInstance().getString("L_BUY_ENERGY_CAR_ASK"), 100),
				GameAssets.getInstance().getRubikRegularFont(), ColorPalette.ENERGY_TEXT_COLOR, 31);
		message.setAlignment(Align.center);

		// The banner shows max minus current, so max 5 with current 2 shows 3.
		AutoSizeLabel countLabel = AutoSizeLabel.createWithColor(String.format(GameAssets.getInstance().getString("L_BUY_ENERGY_CAR_COUNT"), max - current),
				GameAssets.getInstance().getRubikMediumFont(), ColorPalette.ENERGY_COUNT_COLOR, 25);
		countLabel.setAlignment(Align.center);

		AutoSizeLabel warningLabel = AutoSizeLabel.createWithColor(String.format(GameAssets.getInstance().getString("L_BUY_ENERGY_CAR_LIMIT"), 9999),
				GameAssets.getInstance().getRubikMediumFont(), ColorPalette.ENERGY_LIMIT_COLOR, 24);
		warningLabel.setAlignment(Align.center);

		Table wrapper = new Table();
		Table countBgWrapper = new Table();
		countBgWrapper.setBackground(new NinePatchDrawable(atlas.createPatch("fuel_window_count_bg")));
		countBgWrapper.add(countLabel).padTop(12).padBottom(12);

		Table messageWrapper = new Table();
		// This empty row takes the spare height, pushing the message, limits and warning toward
		// the bottom.
		messageWrapper.add().expandY().row();
		messageWrapper.add(message).padBottom(20).growX().row();
		messageWrapper.add(limitsWidget).padBottom(69).center().row();
		messageWrapper.add(warningLabel).growX().bottom();

		// The particle actor is added with addActor, not as a cell, so the table layout ignores it
		// and the fixed position below, in the wrapper's own coordinates, decides where it
		// appears.
		SkeletonActor actor = createParticles(car);

		actor.setPosition(170, 170);

		wrapper.addActor(actor);
		wrapper.add(countBgWrapper).growX().padLeft(1).padRight(1).top().row();
		wrapper.add(messageWrapper).growY().padRight(90).padLeft(90).padBottom(20);

		setContent(wrapper).grow();

		pack();
	}

	private SkeletonActor createParticles(com.esotericsoftware.spine.SkeletonRenderer car) {
		// The asset is fetched by its key and cast; an asset of any other type makes the cast
		// throw ClassCastException.
		AtlasSceneLoader loader = (AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset("garage/energy_window#garage/garage_animations");
		SkeletonActor actor = new SkeletonActor(loader.loadScene(), car);

		// The animation is queued on track 0 and loops.
		actor.queueAnimation(0, "energy_particles", true);

		return actor;
	}

	/**
	 * This is false once the current count reaches or passes the maximum.
	 */
	public boolean canBuyMore() {
		return currentCount < maxCount;
	}
}
