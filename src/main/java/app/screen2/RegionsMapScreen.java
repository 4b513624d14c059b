/*
 * Shows the map of regions. The constructor queues three map atlases and a linearly filtered cloud
 * noise texture. Each reset replaces the RegionsStage, refreshes its region top, and passes
 * previousScreen as context when one is set. getStage returns null until the first reset, and
 * initialize does nothing.
 */
package app.screen2;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameApp;
import app.assets.AssetService;
import app.stage.HubScreen;
import app.stage.RegionsStage;

public class RegionsMapScreen extends BaseParticleScreen {
	private RegionsStage mapStage;
	private BaseParticleScreen previousScreen;

	public RegionsMapScreen(GameApp game) {
		super(game);

		this.addAsset(AssetService.descriptorOf("atlas/Map.pack", TextureAtlas.class));
		this.addAsset(AssetService.descriptorOf("atlas/MapDay.pack", TextureAtlas.class));
		this.addAsset(AssetService.descriptorOf("atlas/ClanGarage.pack", TextureAtlas.class));
		final TextureLoader.TextureParameter parameters = new TextureLoader.TextureParameter();
		parameters.magFilter = parameters.minFilter = Texture.TextureFilter.Linear;
		this.addAsset(AssetService.descriptorWithParams("images/map/cloud_noise.png", Texture.class, parameters));
	}

	@Override
	public HubScreen getStage() {
		return mapStage;
	}

	@Override
	public void reset() {
		super.reset();
		// A new stage on each reset drops whatever state the previous one held.
		mapStage = new RegionsStage(this);
		mapStage.refreshRegionTop();

		if (previousScreen != null) {
			mapStage.setContext(previousScreen);
		}
	}

	@Override
	public void initialize() {

	}
}
