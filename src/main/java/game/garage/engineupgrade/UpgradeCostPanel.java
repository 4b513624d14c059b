/*
 * Right column of the upgrade screen. It shows a graph of the car's current power curve and,
 * unless the part is maxed, a second curve with the selected part one level higher. Below the
 * graph is either a footer with a price label, a cost grid and an improve button, or a max-level
 * banner. setGarage and setType must be called before update, which rebuilds everything from that
 * car. Clicking improve forwards the selected type to the listener.
 */
package game.garage.engineupgrade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.shop.graph.EngineGraph;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarEngine;
import car.Engine;
import app.chat.counter.Wallet;
import app.car2.PowerCurve;

public class UpgradeCostPanel extends Table implements Disposable {
	private Listener2 listener;
	private CarEngine.PartType selectedType;
	private Car garage;
	private EngineGraph engineView = new EngineGraph();
	private StatBarTable iconSelector;
	private AutoSizeLabel priceLabel;
	private BaseButton descriptionLabel;
	private Table contentTable;
	private MaxLevelBanner maxedBanner;
	
	public UpgradeCostPanel() {
		RewardStyle iconStyle = RewardStyle.createSmallStyle();
		// All six reward cell kinds get the same tint, so every cost entry in the grid looks
		// alike.
		iconStyle.expCell.tint = Color.valueOf("9eb9d1");
		iconStyle.moneyCell.tint = Color.valueOf("9eb9d1");
		iconStyle.goldCell.tint = Color.valueOf("9eb9d1");
		iconStyle.tournamentCell.tint = Color.valueOf("9eb9d1");
		iconStyle.topPointsCell.tint = Color.valueOf("9eb9d1");
		iconStyle.fuelCell.tint = Color.valueOf("9eb9d1");

		iconStyle.font = GameAssets.getInstance().getRubikMediumFont();
		iconStyle.height = 27f;
		iconSelector = StatBarTable.createRawDefault(iconStyle);
		iconSelector.setGrid(2, 3, false);
		iconSelector.setAutoWidth(false);
		
		priceLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_UPGRADE_SHOP_ENGINE_UPGRADE_WIDGET_PRICE"), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 27f);
		descriptionLabel = ButtonFactory.createYellowTextButtonWithFont(GameAssets.getInstance().getString("L_UPGRADE_FRAME_DESCRIPTION_IMPROVE"), 35,GameAssets.getInstance().getRubikSemiboldItalicFont());
		ScaledWidget rewardCell = new ScaledWidget(iconSelector);

		contentTable = new Table();
		contentTable.setFillParent(true);
		contentTable.defaults().space(15);
		// An empty expanding cell with no spacing takes up the leftover width and pushes the
		// price, grid and button to the right edge.
		contentTable.add().space(0).expand();
		contentTable.add(priceLabel);
		contentTable.add(rewardCell).width(170).fillY();
		contentTable.add(descriptionLabel).size(330, 100);

		maxedBanner = new MaxLevelBanner();
		maxedBanner.setFillParent(true);

		// Both footers start hidden until the first update picks one.
		contentTable.setVisible(false);
		maxedBanner.setVisible(false);

		// contentTable and maxedBanner overlap in one group; update makes exactly one of them
		// visible.
		Group center = new ClearableWidgetGroup();
		center.addActor(contentTable);
		center.addActor(maxedBanner);

		defaults().space(30);
		add(engineView).grow();
		row();
		add(center).height(100).fillX().right();
		
		bindDescription();
	}

	private void bindDescription() {
		this.descriptionLabel.register((ClickEventListener) source -> onImproveClicked(source));
	}

	private void onImproveClicked(Object source) {
		// With no listener the click is ignored. Otherwise the type last given to setType is
		// passed on, which is null if setType was never called.
		Listener2 current = this.listener;
		if (current != null) {
			current.onSelect(this.selectedType);
		}
    }
	
	@Override
	public void dispose() {
		engineView.dispose();
	}

	@Override
	public float getPrefWidth() {
		// getWidth is overridden to return 623, so the preferred width is always 623, whatever
		// bounds the layout gives.
		return getWidth();
	}
	
	public UpgradeCostPanel setType(CarEngine.PartType type) {
		this.selectedType = type;
		return this;
	}
	
	public void setListener(Listener2 listener2) {
		this.listener = listener2;
	}
	
	public void setGarage(Car car) {
		this.garage = car;
	}
	
	
	
	public void update() {
		// Preview copy of the car, used to show the curve with the selected part one level higher
		Car fun = new Car(-1L, 1);
		// Filled from the current car's message form, so the level bump below is applied to this
		// object and not to garage.
		fun.loadCopy(this.garage.toMessage());
		CarConfig recordHolder = this.garage.getPhysics();
		int record = recordHolder.intakeManifold.getValue();
		Engine.EngineModel a3 = recordHolder.engineModel;
		PowerCurve power = recordHolder.buildPowerCurve();
		engineView.setCurrentSeries(power);
		
		CarEngine.Part part = this.garage.getPart(selectedType);
		// The price is computed before the max check and is used only in the non-maxed branch.
		Wallet price = part.getNextLevelModifier(a3, record);
		if (part.isMaxLevel()) {
			// When maxed, the price elements are hidden, the button is disabled, the preview curve
			// is removed and the banner replaces the footer.
			iconSelector.setVisible(false);
			priceLabel.setVisible(false);
			descriptionLabel.setDisabled(true);			
			engineView.clearNewSeries();

			contentTable.setVisible(false);
			maxedBanner.setVisible(true);
		} else {
			contentTable.setVisible(true);
			maxedBanner.setVisible(false);

			iconSelector.setVisible(true);
			priceLabel.setVisible(true);

			// Enabled first, then set from affordability, so the net result is disabled exactly
			// when the wallet cannot afford the price.
			descriptionLabel.setDisabled(false);

			Wallet balance = GameApp.getInstance().getUser().getWallet();
			descriptionLabel.setDisabled(!balance.canAfford(price));

			CarEngine.Part part1 = fun.getPart(selectedType);
			// Bumps the preview part one level, for example 4 to 5. refreshState runs before the
			// curve is built so the curve reflects the new level.
			part1.setLevel(part1.getLevel() + 1);
			fun.refreshState();
			PowerCurve power1 = fun.getPhysics().buildPowerCurve();
			engineView.setNewSeries(power1);

			iconSelector.setStats(price);
		}
	}

	@Override
	public float getWidth() {
		// A fixed width, matching the 623-wide cell that EngineUpgradeScreen gives this panel.
		return 623;
	}
	
	public interface Listener2 {

		void onSelect(CarEngine.PartType type);
	}

	private static class MaxLevelBanner extends Table {
		/**
		 * A nine-patch background fills the banner behind a centred max-level label.
		 */
		public MaxLevelBanner() {
			GameAssets assets = GameAssets.getInstance();
			TextureAtlas garage =  assets.loadAtlas("atlas/Garage.pack");
			
			Widget banner = new SafeImage(garage.createPatch("engine_upgrade_footer_max_bg"));
			banner.setFillParent(true);

			addActor(banner);

			AutoSizeLabel label = AutoSizeLabel.createWithColor(assets.getString("L_UPGRADE_SHOP_ENGINE_UPGRADE_WIDGET_MAX_LEVEL"), assets.getRubikSemiboldItalicFont(),Color.valueOf("B8C3CC"), 27f);

			add(label).expand().center();
		}
	}
}
