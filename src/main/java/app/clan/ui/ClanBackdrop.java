/*
 * Builds the clan scene: a parallax backdrop of four textures, chosen by time of day, behind a
 * single row of three building widgets. The constructor loads the night or day assets and lays out
 * the row with fixed spacer cells. It then wires each building's click to publish an event on the
 * app event bus. draw paints the sky and the three layers before the table's children, with each
 * layer shifted by a different fraction of the table's x. setClan enables or disables the parking
 * and admin cards and refreshes the emblem panel's flags.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.guild.Clan;
import app.weather.TimeOfDay;

public class ClanBackdrop extends Table {
	private Texture layer1;
	private Texture layer2;
	private Texture layer3;
	private Texture sky;

	private LockedClanCard parkingBuilding;
	private LockedClanCard adminBuilding;
	private ClanEmblemPanel bankBuilding;

	ClanBackdrop(TimeOfDay time) {
		// Any time other than NIGHT, including null, falls through to the day assets.
		if (time == TimeOfDay.NIGHT) {
			layer1 = GameApp.getInstance().loadTexture("images/clan/night_layer_1.png");
			layer2 = GameApp.getInstance().loadTexture("images/clan/night_layer_2.png");
			layer3 = GameApp.getInstance().loadTexture("images/clan/night_layer_3.png");
			sky = GameApp.getInstance().loadTexture("images/clan/night_sky.png");

			parkingBuilding = new LockedClanCard("night_building_parking", "S_CLAN_PARKING");
			adminBuilding = new LockedClanCard("night_building_admin", "S_CLAN_ADMIN");
		} else {
			layer1 = GameApp.getInstance().loadTexture("images/clan/day_layer_1.png");
			layer2 = GameApp.getInstance().loadTexture("images/clan/day_layer_2.png");
			layer3 = GameApp.getInstance().loadTexture("images/clan/day_layer_3.png");
			sky = GameApp.getInstance().loadTexture("images/clan/day_sky.png");

			parkingBuilding = new LockedClanCard("day_building_parking", "S_CLAN_PARKING");
			adminBuilding = new LockedClanCard("day_building_admin", "S_CLAN_ADMIN");
		}

		// Horizontal repeat lets draw ask for a source region getWidth() pixels wide even past the
		// texture's width, while the vertical clamp keeps each strip from tiling upward; the sky
		// and layer1 mirror their repeats, and layer2 and layer3 repeat plainly.
		sky.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.ClampToEdge);
		layer1.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.ClampToEdge);
		layer2.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
		layer3.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);

		bankBuilding = new ClanEmblemPanel();

		// Row order is a 300px spacer, parking, admin, a 50px spacer, bank, then a 300px spacer;
		// expandY with bottom alignment and padBottom(125) seats each building 125px above the
		// table's bottom edge.
		add().width(300);
		add(parkingBuilding).padBottom(125).expandY().bottom();
		add(adminBuilding).padBottom(125).expandY().bottom();
		add().width(50);
		add(bankBuilding).padBottom(125).expandY().bottom();
		add().width(300);

		bindClicks();
	}

	private void bindClicks() {
		parkingBuilding.setCallback(new LockedClanCard.ClickCallback() {
			@Override
			public void onClick() {
				GameApp.getInstance().getEventBus().publish(new ShowParkingMenuEvent());
			}
		});
		adminBuilding.setCallback(new LockedClanCard.ClickCallback() {
			@Override
			public void onClick() {
				GameApp.getInstance().getEventBus().publish(new ClanAdminEvent());
			}
		});
		bankBuilding.setBackCallback(new ClanEmblemPanel.BackCallback() {
			@Override
			public void onBack() {
				GameApp.getInstance().getEventBus().publish(new ClanUpgradesEvent());
			}
		});
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Parallax: the sky moves at 1% of x, layer1 at 4%, layer3 at 6% and the front layer2 at
		// the full x, so an x of -1000 shifts them by -10, -40, -60 and -1000; layer1 and layer3
		// rest at 45% and 43% of layer2's height, and the sky is stretched to twice the table
		// width.
		batch.draw(sky, 0.01f * getX(), getHeight() - sky.getHeight(), 2 * getWidth(), sky.getHeight(), 0, 0, (int)getWidth(), sky.getHeight(), false, false);
		batch.draw(layer1, getX() * 0.04f, layer2.getHeight() * 0.45f, getWidth(), layer1.getHeight(), 0, 0, (int)getWidth(), layer1.getHeight(), false, false);
		batch.draw(layer3, getX() * 0.06f, layer2.getHeight() * 0.43f, getWidth(), layer3.getHeight(), 0, 0, (int)getWidth(), layer3.getHeight(), false, false);
		batch.draw(layer2, getX(), -15, getWidth(), layer2.getHeight(), 0, 0, (int)getWidth(), layer2.getHeight(), false, false);

		// Children are drawn after the four layers, so the buildings appear in front of the
		// backdrop.
		super.draw(batch, parentAlpha);
	}

	/**
	 * With a null clan only the two cards are disabled; the bank panel keeps whatever flags it
	 * last showed.
	 */
	public void setClan(Clan clan) {
		if (clan == null) {
			parkingBuilding.setDisabled(true);
			adminBuilding.setDisabled(true);
		} else {
			parkingBuilding.setDisabled(false);
			adminBuilding.setDisabled(false);

			bankBuilding.updateFlags(clan);
		}
	}
}
