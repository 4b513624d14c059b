/*
 * Central engine panel that shows the selected part. It has the part's localized name, a stage
 * label or a "maxed" badge, and a part icon attached to a skeleton animation slot. Below these is
 * either a current-to-next stats row or a single current value once the part is maxed. setType
 * only records whether the type changed. update then either fades the content out, refreshes it
 * while hidden and fades it back in, or refreshes in place. refresh reads the active car from
 * GameApp each time. act advances the skeleton every frame, and layout repositions it.
 */
package game.garage.engineupgrade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import client.skeleton.SkeletonAttachments;
import app.ui.chart.ChartWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.logic.car.Car;
import app.car.tuning.CarEngine;
import car.Engine;
import app.util.Callbacks;
import app.util.PatternFormatter;

public class EngineUpgradePanel extends Table {
    private final String animName;
	private AutoSizeLabel valueLabel;
	private CarEngine.PartType type = CarEngine.PartType.CAMSHAFT;
	/**
	 * Set by setType when the type differs from the current one; read and cleared by update.
	 */
	private boolean dirty = false;
	/**
	 * Engine model passed to the part's level value calculations in refresh and in the stats
	 * panel.
	 */
	private Engine.EngineModel garage;
	private TextureAtlas atlas;
	private Table content;
	private PatternFormatter torqueFormatter;
	private PatternFormatter levelFormatter;
	private AutoSizeLabel typeLabel;
	private AutoSizeLabel levelLabel;
	private AutoSizeLabel bonusLabel;
	private EngineStatsPanel statsPanel;
	private Table maxValuePanel;
	private Table maxedPanel;
	private SafeImage icon;

	private SkeletonAttachments spineHolder;
	private ChartWidget spineWidget;

	public EngineUpgradePanel(Engine.EngineModel engineModel) {
        this.animName = "upgrade";
		this.garage = engineModel;

        GameAssets assets = GameAssets.getInstance();

        AtlasSceneLoader upgradeEffect =
                assets.get("garage/upgrade_effect#garage/engine_upgrade", AtlasSceneLoader.class);
        this.atlas = assets.get("spine/garage/engine_upgrade.atlas", TextureAtlas.class);

		// content fills this panel and is added as a plain actor, not as a cell, so it covers the
		// whole area and is the single target of the fade actions in showPanel and hidePanel.
		content = new Table();
		content.setFillParent(true);

		addActor(content);

		torqueFormatter = new PatternFormatter(assets.getString("L_UPGRADE_SHOP_ENGINE_UPGRADE_WIDGET_TORQUE"));
		levelFormatter = new PatternFormatter(assets.getString("L_ENGINE_UPGRADE_STAGE"));

		typeLabel = AutoSizeLabel.createWithColor(assets.getString("L_ENGINE_UPGRADE_TYPE_ROD"), assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor007,31f);

		levelLabel = AutoSizeLabel.createEmptyWithColor(assets.getRubikMediumFont(), Color.valueOf("49D167"), 27);
		// levelLabel and maxedPanel both fill the same top group, and statsPanel and maxValuePanel
		// both fill the bottom group, so each pair overlaps. refresh makes exactly one of each
		// pair visible, based on isMaxLevel.
		levelLabel.setFillParent(true);
		levelLabel.setAlignment(Align.center);
		statsPanel = new EngineStatsPanel(engineModel);
		statsPanel.setFillParent(true);

		maxValuePanel = createValueTable();
		maxValuePanel.setFillParent(true);

		maxedPanel = createMaxedTable();
		maxedPanel.setFillParent(true);

		bonusLabel = AutoSizeLabel.createWithColor(assets.getString("L_UPGRADE_SHOP_ENGINE_UPGRADE_WIDGET_BONUS"), assets.getRubikMediumFont(), ColorPalette.paletteColor007,27f);

		Group topGroup = new ClearableWidgetGroup();
		topGroup.addActor(levelLabel);
		topGroup.addActor(maxedPanel);

		Group bottomGroup = new ClearableWidgetGroup();
		bottomGroup.addActor(statsPanel);
		bottomGroup.addActor(maxValuePanel);

		icon = new SafeImage();
		spineHolder = new SkeletonAttachments(content, upgradeEffect);
		spineWidget = spineHolder.getSkeletonView();

		content.pad(0, 30, 30, 30);
		content.defaults().space(20);
		content.add(typeLabel).expandX().center();
		content.row();
		content.add(topGroup).expandX().fill().height(50);
		content.row();
		// The icon rides on the "detail" slot, so the drawable that refresh sets appears inside
		// the skeleton animation.
		spineHolder.attachToSlot(icon,"detail");
		// The widget is zero-sized and centred in an expanding cell, so its origin sits at the
		// middle of the free space between the rows.
		content.add(spineWidget).size(0).expand().center();
		content.row();
		content.add(bonusLabel).expandX().center();
		content.row();
		content.add(bottomGroup).expandX().fill().height(50).center();
		content.row();

		// Moves the skeleton widget to the first child of content so it is drawn beneath the
		// labels and panels.
		spineWidget.toBack();
	}

	private Table createValueTable(){
		Table valueTable = new Table();
		// This assigns the valueLabel field as a side effect. The constructor calls it before any
		// refresh can use valueLabel.
		valueTable.add(valueLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikBoldFont(), Color.valueOf("49D167"), 35)).expand().center();
		return valueTable;
	}

	private Table createMaxedTable(){
		Table table = new Table();
		Table content = new Table();
		// The rounded green background fills the inner table and is added as an actor, not as a
		// cell, so it sits behind the centred "maxed" label.
		Widget green = new SafeImage(ShaderDrawable.createRoundedColor(Color.valueOf("49D167"), 20));
		green.setFillParent(true);
		content.addActor(green);
		AutoSizeLabel maxed = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_ENGINE_UPGRADE_MAXED"), GameAssets.getInstance().getRubikMediumFont(),ColorPalette.paletteColor108,22f);
		content.pad(5,20,5,20);
		content.add(maxed).expand().center();
		table.add(content).height(40).expand().center();
		return table;
	}

	private void showPanel(Callbacks.Action2 onComplete) {
		// Clearing first stops a fade-out that is still running from hiding the panel again after
		// this fade-in. The sequence shows the content, fades alpha to 1 over 0.2s, then runs the
		// callback if it is not null.
		content.clearActions();
		content.addAction(Actions.sequence(Actions.show(), Actions.alpha(1, 0.2f, Interpolation.sine),Actions.run(()->{
			if (onComplete != null) {
				onComplete.run();
			}
		})));
	}

	private void hidePanel(Callbacks.Action2 onComplete) {
		content.clearActions();
		// The sequence fades to alpha 0 over 0.2s, hides the content, and only then runs the
		// callback. update relies on this order to refresh while nothing is visible.
		SequenceAction action1 = Actions.sequence(Actions.alpha(0, 0.2f, Interpolation.sine), Actions.hide(),Actions.run(()->{
			if (onComplete != null) {
				onComplete.run();
			}
		}));
		content.addAction(action1);
	}
	
	private Drawable createIcon() {
		// A new Sprite is created on every refresh, from the region chosen by getIconName for the
		// current type.
		Sprite sprite1 = atlas.createSprite(getIconName());
		return new SpriteDrawable(sprite1);
	}

	private int getEngineLevel() {
		// The level comes from the active car's part, not from the part object used in refresh.
		// refresh pairs it with a fixed maximum of 10.
		return GameApp.getInstance().getUser().getGarage().getActiveCar().getPart(type).getLevel();
	}

	private String getIconName() {
		// Several types map to region names that differ from the type name. CAMSHAFT and any
		// unlisted type fall through to "camshaft".
		switch (type) {
		case PISTON:
			return "piston";
		case CYLINDER_HEAD:
			return "oil_cooler";
		case CANDLE:
			return "radiator";
		case EXHAUST:
			return "ecu";
		case ROD:
			return "oil_injectors";
		case FUEL_PUMP:
			return "fuel_pump";
		case GEARS:
			return "split_gear";
		default:
			return "camshaft";
		}
	}

	private String getTypeName() {
		GameAssets assets = GameAssets.getInstance();
		switch (type) {
		case PISTON:
			return assets.getString("L_ENGINE_UPGRADE_TYPE_PISTON");
		case CYLINDER_HEAD:
			return assets.getString("L_ENGINE_UPGRADE_TYPE_CYLINDER_HEAD");
		case CANDLE:
			return assets.getString("L_ENGINE_UPGRADE_TYPE_CANDLE");
		case EXHAUST:
			return assets.getString("L_ENGINE_UPGRADE_TYPE_EXHAUST");
		case ROD:
			return assets.getString("L_ENGINE_UPGRADE_TYPE_ROD");
		case FUEL_PUMP:
			return assets.getString("L_ENGINE_UPGRADE_TYPE_FUEL_PUMP");
		case GEARS:
			return assets.getString("L_ENGINE_UPGRADE_TYPE_GEARS");
		case CAMSHAFT:
			return assets.getString("L_ENGINE_UPGRADE_TYPE_CAMSHAFT");
		// Any enum value without a case here shows "--" as its name.
		default:
			return "--";
		}
	}

    /**
     * Used as the hidePanel completion callback, so the new type's data is applied while hidden
     * and then faded in.
     */
    private void refreshAndShow() {
        refresh();
        // update UI
        showPanel(null);
    }

	public void refresh() {
	    // Reads the intake manifold value and the part fresh from the active car. Both feed the
	    // value calculations below.
	    Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();
	    int intLevel = car.getPhysics().intakeManifold.getValue();
        CarEngine.Part part = car.getPart(type);
        icon.setDrawable(createIcon());
		icon.pack();

		typeLabel.setText(getTypeName());
		// The maxed state drives both overlapping pairs: when the part is maxed, only the badge
		// and the single value are shown; otherwise only the stage label and the stats row.
		maxedPanel.setVisible(part.isMaxLevel());
		levelLabel.setVisible(!part.isMaxLevel());

		maxValuePanel.setVisible(part.isMaxLevel());
		statsPanel.setVisible(!part.isMaxLevel());
		// The stats row is updated even when hidden, so its text is ready if the part is no longer
		// maxed.
		statsPanel.updateStats(part, intLevel);
		valueLabel.setText(torqueFormatter.formatInt((int)part.getCurrentLevelCost(garage, intLevel)));
		// The second number is fixed at 10, so level 3 is formatted as the pair (3, 10).
		levelLabel.setText(levelFormatter.formatTwoInts(getEngineLevel(), 10));
	}

	@Override
	public void act(float v) {
		super.act(v);
        // Advances the skeleton attachments by the same frame delta passed to the actor.
        spineHolder.updateAll(v, true);
	}

	@Override
	public void layout() {
		super.layout();
		float width = this.spineWidget.getWidth();

		float skeletonHeight = this.spineWidget.getHeight();
		// Because the skeleton cell is sized 0, both halves are 0 here, and the skeleton is placed
		// at the widget's origin in the middle of the cell.
		float ax = width * 0.5f;
		float ay = skeletonHeight * 0.5f;
		this.spineHolder.setTransform(ax, ay, 0f, 1f, 1f);
	}

	public EngineUpgradePanel setType(CarEngine.PartType type) {
		// The flag is assigned, not accumulated: calling setType with a new type and then with
		// that same type again before update leaves dirty false.
		dirty = this.type != type;
		this.type = type;
		return this;
	}
	
	public void playUpgradeAnimation() {
        spineWidget.findPoint(0, animName, false);
    }
	
	public void update() {
		if (dirty) {
			// A type change fades out, refreshes and fades in. The same type refreshes immediately
			// with no animation.
			hidePanel(this::refreshAndShow);
		} else {
			refresh();
		}
		dirty = false;
	}
}
