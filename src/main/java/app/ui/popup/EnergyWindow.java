/*
 * Builds a wide single-button popup with an energy count in a nine-patch strip, two centred text
 * lines below it and a Spine particle effect behind them. The constructor lays out every widget,
 * and create() wires the button to only close the window. The effect is loaded through the
 * resource manager and drawn with the SkeletonRenderer given to create(), which passes straight
 * through the constructor.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import com.esotericsoftware.spine.SkeletonRenderer;
import client.skeleton.SkeletonActor;
import app.GameApp;
import app.GameAssets;
import app.ColorPalette;
import app.asset.AtlasSceneLoader;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.BaseWindow;
import app.ui.window.SingleButtonWindow;

public class EnergyWindow extends SingleButtonWindow {
	protected EnergyWindow(String title, String buttonLabel, SkeletonRenderer car) {
		super(title, buttonLabel);
		useWideSize();

		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

		// The count line is formatted with this local value, so the strip shows the
		// L_BUY_ENERGY_CAR_COUNT pattern filled with 0.
		int energyUnits = 0;

		Label countLabel = AutoSizeLabel.createWithColor(
			String.format(GameAssets.getInstance().getString("L_BUY_ENERGY_CAR_COUNT"), energyUnits),
			GameAssets.getInstance().getRubikMediumFont(),
			ColorPalette.paletteColor002,
			25
		);
		countLabel.setAlignment(Align.center);

		Label desc1 = AutoSizeLabel.createWithColor(
			GameAssets.getInstance().getString("L_BUY_ENERGY_CAR_MAX"),
			GameAssets.getInstance().getRubikRegularFont(),
			ColorPalette.paletteColor078,
			31
		);
		desc1.setWrap(true);
		desc1.setAlignment(Align.center);

		int limitation = 9999;

		Label desc2 = AutoSizeLabel.createWithColor(
			String.format(GameAssets.getInstance().getString("L_BUY_ENERGY_CAR_LIMIT"), limitation),
			GameAssets.getInstance().getRubikMediumFont(),
			ColorPalette.paletteColor100,
			24
		);
		desc2.setAlignment(Align.center);

		Table main = new Table();
		Table countTable = new Table();
		countTable.setBackground(new NinePatchDrawable(atlas.createPatch("fuel_window_count_bg")));
		countTable.add(countLabel).padTop(12).padBottom(12);

		Table descTable = new Table();
		// desc1 gets a fixed width of 600 so its wrapping has a width to break against, and
		// expandY with the bottom-aligned desc2 keeps the limit line at the foot of descTable.
		descTable.add(desc1).width(600).expandY().center().row();
		descTable.add(desc2).growX().bottom();

		// The effect is added as a plain child, not as a cell, so the table layout ignores it and
		// setPosition puts it at 170,170 in main's local coordinates. It is added before the
		// cells' actors, so it is drawn beneath them.
		SkeletonActor energyEffect = createEnergyEffect(car);
		energyEffect.setPosition(170, 170);
		main.addActor(energyEffect);
		main.add(countTable).growX().padLeft(1).padRight(1).top().row();
		main.add(descTable).growY().padRight(90).padLeft(90).padBottom(20);

		setContent(main).grow();
	}

	/**
	 * Loads the scene from the garage animation asset, wraps it with the given renderer and queues
	 * the energy_particles animation on track 0 before returning the actor.
	 */
	private SkeletonActor createEnergyEffect(SkeletonRenderer car){
		AtlasSceneLoader sceneLoader = GameApp.getInstance()
			.getResourceManager()
			.getAsset("garage/energy_window#garage/garage_animations");

		SkeletonActor actor = new SkeletonActor(sceneLoader.loadScene(), car);
		actor.queueAnimation(0, "energy_particles", true);

		return actor;
	}

	public static EnergyWindow create(SkeletonRenderer car) {
		EnergyWindow window = new EnergyWindow("L_ENERGY_WINDOW_TITLE", BaseWindow.DialogButton.OK.getLabelKey(), car);
		window.setConfirmListener(window::hide);

		return window;
	}
}
