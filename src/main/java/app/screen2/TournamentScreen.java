/*
 * Screen that hosts a TournamentStage, rebuilt on each reset. The constructor queues the
 * tournament and qualification atlases, a background image and the purchase sound.
 * TournamentLoader constructs a fresh screen and switches the game to it.
 */
package app.screen2;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.BuildConfig;
import app.GameApp;
import app.assets.AssetService;
import app.audio2.ManagedSound;
import app.stage.BaseStage;
import app.stage.TournamentStage;
import mobi.sr.lobby.OnlineConfig;

public class TournamentScreen extends BaseParticleScreen {
    private TournamentStage tournamentHelper;

    public TournamentScreen(GameApp game) {
        super(game);

        // Tournament
        addAsset(AssetService.descriptorOf("atlas/Tournament.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/Qualification.pack", TextureAtlas.class));
        final TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
        // Both the magnification and minification filters of the background texture use the
        // build's configured cube filter.
        params.magFilter = params.minFilter = BuildConfig.cubeFilter;
        addAsset(AssetService.descriptorWithParams("images/tournament_bg.jpg", Texture.class,
                params));

        //Sound
        addAsset(AssetService.descriptorOf("sounds/buy.mp3", ManagedSound.class));
    }

    @Override
    public void reset() {
        super.reset();
        this.tournamentHelper = new TournamentStage(this);
    }

    @Override
    public void initialize() {
        // Sets the screen state to the online minimum limit value.
        getState().setValue(OnlineConfig.MIN_LIMIT.getValue());
    }

    @Override
    public BaseStage getStage() {
        return tournamentHelper;
    }

    public static class TournamentLoader extends BaseLoader {
        public TournamentLoader(GameApp game) {
            super(game);
        }

        @Override
        public void load() {
            // Each load creates a new screen rather than reusing an existing one.
            final TournamentScreen screen = new TournamentScreen(getGame());
            getGame().switchScreen(screen);
        }
    }
}
