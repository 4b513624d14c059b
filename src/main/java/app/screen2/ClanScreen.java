/*
 * Sets up the clan screen. It queues two clan atlases and four background textures for day or
 * night, chosen from the user's time of day, which is read once at construction. Each reset builds
 * a new ClanStage with that time of day. It then sets the previous screen on the stage as its menu
 * screen, when one was given, and applies the one-shot needsReset flag.
 */
package app.screen2;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameApp;
import app.assets.AssetService;
import app.clan.ui.ClanHomeScreen;
import app.stage.BaseStage;
import app.stage.ClanStage;
import app.weather.TimeOfDay;

public class ClanScreen extends BaseParticleScreen {

    private ClanStage view;
    /**
     * When true, the next reset opens the stage on ClanHomeScreen and then clears the flag, so it
     * takes effect only once.
     */
    private boolean needsReset = false;
    private TimeOfDay timeOfDay;
    private BaseParticleScreen previous;

    /**
     * Delegates to the single-argument constructor to queue the assets, then remembers the screen
     * to return to.
     */
    public ClanScreen(GameApp game, BaseParticleScreen screen) {
        this(game);
        previous = screen;
    }

    public ClanScreen(GameApp game) {
        super(game);

        addAsset(AssetService.descriptorOf("atlas/Clan.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/ClanGarage.pack", TextureAtlas.class));

        // A TextureParameter with default settings, shared by all four background textures.
        TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
        timeOfDay = GameApp.getInstance().getUser().getRewards().getTimeOfDay();

        // Only NIGHT selects the night layers. Every other TimeOfDay value loads the day set.
        if (timeOfDay == TimeOfDay.NIGHT) {
            addAsset(AssetService.descriptorWithParams("images/clan/night_layer_1.png", Texture.class, params));
            addAsset(AssetService.descriptorWithParams("images/clan/night_layer_2.png", Texture.class, params));
            addAsset(AssetService.descriptorWithParams("images/clan/night_layer_3.png", Texture.class, params));
            addAsset(AssetService.descriptorWithParams("images/clan/night_sky.png", Texture.class, params));
        } else {
            addAsset(AssetService.descriptorWithParams("images/clan/day_layer_1.png", Texture.class, params));
            addAsset(AssetService.descriptorWithParams("images/clan/day_layer_2.png", Texture.class, params));
            addAsset(AssetService.descriptorWithParams("images/clan/day_layer_3.png", Texture.class, params));
            addAsset(AssetService.descriptorWithParams("images/clan/day_sky.png", Texture.class, params));
        }
    }

    @Override
    public void reset() {
        super.reset();

        view = new ClanStage(this, timeOfDay);
        if (needsReset) {
            view.setDialogType(ClanHomeScreen.class);
            needsReset = false;
        }
        // With a null previous, no menu screen is set on the new stage.
        if (previous != null) {
            view.setMenuScreen(previous);
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public BaseStage getStage() {
        return view;
    }
}
