/*
 * Small HUD widget, drawn at half scale, that shows a CarNumberWidget beside a rounded number and
 * a header label. setData copies values from a Car and marks the bar active; a null Car
 * deactivates it and zeroes the number. isVisible ANDs the scene2d flag with active, so an
 * inactive bar hides without touching its visible flag. objectId lets callers find the car the bar
 * was last given.
 */
package client.race.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.game.logic.car.Car;
import app.ui.carnumber.CarNumberWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScalingContainer;
import car.plate.Plate;
import car.plate.PlateRegistry;

public class HpBar extends ScalingContainer {
	private boolean active;
	private long objectId;
	private CarNumberWidget countryFlag;
	private HpBar.HpBarContent content;

	public HpBar() {
		this.active = false;
		// Stays -1 until setData gets a car; a later null Car keeps the last id.
		this.objectId = -1L;
		this.countryFlag = CarNumberWidget.createFromPlate(PlateRegistry.Region.RU);
		this.content = new HpBarContent();
		this.setScale(0.5F, 0.5F);
		Table table = new Table();
		table.add(this.countryFlag).padRight(7f);
		table.add(this.content).padLeft(6f);
		this.setWidget(table);
		this.pack();
	}

	private void setCountry(Plate plateInfo) {
		this.countryFlag.setPlateInfo(plateInfo);
	}

	private void setProgress(float value) {
		this.content.setValue(value);
	}
	
	@Override
	public boolean isVisible() {
		return super.isVisible() && this.active;
	}

	public long getObjectId() {
		return this.objectId;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setData(Car data) {
		if (data != null) {
			this.active = true;
			this.setProgress(data.getPowerToWeight());
			this.setCountry(data.getColour());
			this.objectId = data.getId();
		} else {
			this.active = false;
			this.setProgress(0f);
		}
	}

	private class HpBarContent extends Table {
		private SafeImage background;
		private AutoSizeLabel valueLabel;
		private AutoSizeLabel titleLabel;

		public HpBarContent() {
			TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
			this.background = new SafeImage(atlas.findRegion("race_hpt_bg"));
			this.background.setFillParent(true);
			this.addActor(this.background);
			this.valueLabel = AutoSizeLabel.createWithColor("0.0", GameAssets.getInstance().getSairaExtraCondensedRegularFont(), Color.valueOf("d8f0fc"), 75f);
			this.titleLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_HEADER_HP"), GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("d8f0fc"), 40f);
			this.pad(10f);
			this.add(this.valueLabel).expand().right().padRight(10f);
			this.add(this.titleLabel).expand().left().bottom().padLeft(10f).padBottom(3f);
			// Value shown until the first setData call replaces it.
			this.setValue(2035f);
		}

		public void setValue(float value) {
			// Math.round rounds half up, so 2034.5 shows "2035" and -0.5 shows "0".
			int rounded = Math.round(value);
			this.valueLabel.setText(String.format("%d", rounded));
		}

		@Override
		public float getMinWidth() {
			// Fixed minimum width of 250, so the bar keeps its size whatever the label text.
			return 250f;
		}
	}
}
