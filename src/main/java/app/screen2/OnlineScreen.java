/*
 * Queues the online atlas and builds a LobbyStage on each reset. The stage gets the lobby event,
 * the fixed RaceType.ONLINE profile and the parent loader given at construction.
 */
package app.screen2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameApp;
import app.assets.AssetService;
import game.race2.RaceType;
import app.lobby.event.LobbyEvent;
import app.stage.BaseStage;
import app.stage.LobbyStage;

public class OnlineScreen extends BaseParticleScreen {
    private BaseLoader parentLoader;
    private LobbyStage controller;
    /** The race the lobby searches for when the screen opens without a lobby event. */
    private RaceType playerProfile = RaceType.ONLINE;
    private LobbyEvent playerData;

    public OnlineScreen(GameApp game, LobbyEvent data, BaseLoader parentLoader) {
        super(game);
        addAsset(AssetService.descriptorOf("atlas/Online.pack", TextureAtlas.class));
        this.parentLoader = parentLoader;
        playerData = data;
    }

    @Override public void initialize() {}

    @Override public BaseStage getStage() {
        return controller;
    }

    @Override public void reset() {
        super.reset();
        // All three inputs stay the same across resets, so every rebuilt lobby stage starts from
        // the same lobby event, profile and parent loader.
        controller = new LobbyStage(this, playerData, playerProfile, parentLoader);
    }
}
