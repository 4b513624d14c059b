/*
 * Queues the world map's atlases, a click sound and a cloud noise texture, and builds a MapStage
 * on each reset.
 */
package app.screen2;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameApp;
import app.assets.AssetService;
import app.audio2.ManagedSound;
import app.stage.HubScreen;
import app.stage.MapStage;

public class MapScreen extends BaseParticleScreen {
    private MapStage controller;

    public MapScreen(GameApp game) {
        super(game);
        addAsset(AssetService.descriptorOf("atlas/MapDay.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/Garage.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/Map.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("sounds/click1.mp3", ManagedSound.class));
        TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        // Only the noise texture is loaded with explicit parameters, a Linear filter for both
        // scaling directions; the atlases and the sound are queued without parameters.
        param.magFilter = param.minFilter = Texture.TextureFilter.Linear;
        addAsset(AssetService.descriptorWithParams("images/map/cloud_noise.png", Texture.class, param));
    }

    @Override public void initialize() {}

    /**
     * Narrows the return type to HubScreen, which MapStage must be assignable to; the result is
     * null until reset runs.
     */
    @Override public HubScreen getStage() {
        return controller;
    }

    @Override public void reset() {
        super.reset();
        controller = new MapStage(this);
    }
}
