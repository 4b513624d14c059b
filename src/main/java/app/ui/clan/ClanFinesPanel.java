/*
 * Builds a vertical pair of full-width buttons that switch between the clan view and the fines
 * view, and passes each click to one optional ClanFinesListener; the fines button can be disabled
 * from outside.
 */
package app.ui.clan;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.TextButton;

public class ClanFinesPanel extends Table {
	private TextButton clanButton;
	private TextButton finesButton;
	private ClanFinesListener listener;

	public ClanFinesPanel() {
		TextButton.TextButtonStyle bStyle;
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

		bStyle = new TextButton.TextButtonStyle();
		bStyle.up = new TextureRegionDrawable(atlas.findRegion("button_adjustment"));
		bStyle.down = new TextureRegionDrawable(atlas.findRegion("button_adjustment_down"));
		// The disabled state reuses the up region, so a disabled button looks the same as an idle
		// one.
		bStyle.disabled = new TextureRegionDrawable(atlas.findRegion("button_adjustment"));
		bStyle.font = GameAssets.getInstance().getUbuntuRegularFont();
		bStyle.fontColor = Color.valueOf("EDEDED");
		bStyle.fontScale = 28f;

		clanButton = TextButton.newWithStyle("Клан", bStyle);
		finesButton = TextButton.newWithStyle("Штрафы", bStyle);

		this.add(clanButton).height(80f).growX().pad(10f).row();
		this.add(finesButton).height(80f).growX().pad(10f).row();

		bindButtons();
	}

	private void bindButtons() {
		clanButton.register((ClickEventListener) this::onClanClicked);
		finesButton.register((ClickEventListener) this::onFinesClicked);
	}

	private void onClanClicked(Object event) {
		// Clicks that arrive before setListener has been called are dropped.
		if (this.listener != null) {
			this.listener.onClan();
		}
	}

	private void onFinesClicked(Object event) {
		if (this.listener != null) {
			this.listener.onFines();
		}
	}

	public void setFinesEnabled(boolean value) {
		// Inverts the flag: true enables the fines button and false disables it. ClanPanel starts
		// it disabled until a clan is loaded.
		finesButton.setDisabled(!value);
	}

	public void setListener(ClanFinesListener value) {
		this.listener = value;
	}

	/**
	 * Receives both button clicks. Only one listener is held at a time, and setListener replaces
	 * it.
	 */
	public interface ClanFinesListener {
		public void onFines();

		public void onClan();
	}
}
