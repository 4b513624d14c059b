/*
 * Queues everything a network race needs and builds its NetRaceStage on each reset. The
 * constructor loads fixed race atlases and sounds, the current user's engine sounds for every
 * SoundType, and track images taken from the CarSnapshot through TrackGroundInfo. It also queues
 * ad textures split across three ad pools by the track's rank. Race id, replay flag, opponents and
 * parent loader are only stored and later passed to the stage. Pausing leaves the race for a fresh
 * garage screen.
 */
package app.screen2;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameApp;
import app.assets.AssetService;
import app.audio.engine.sound.SoundPathBuilder;
import app.audio.engine.sound.SoundType;
import app.audio2.ManagedSound;
import app.game.logic.car.Car;
import app.lobby.event.OnlineMember;
import lobby.net.ads.AdEntry;
import lobby.net.ads.AdManager;
import app.replay.snapshot.CarSnapshot;
import app.stage.BaseStage;
import app.stage.NetRaceStage;
import app.track.ground.TrackGroundInfo;
import mobi.sr.lobby.OnlineConfig;

import java.util.ArrayList;
import java.util.Map;

public class OnlineRaceScreen extends BaseParticleScreen {
    private BaseStage controller;
    private final TrackGroundInfo raceData;
    private final long raceId;
    private boolean isReplay;
    private Map<Long, OnlineMember> opponentsById;
    private final BaseLoader parentLoader;

    public OnlineRaceScreen(GameApp game, long id, boolean isReplay, CarSnapshot track,
                       Map<Long, OnlineMember> opponentsById, BaseLoader parentLoader) {
        super(game);
        this.isReplay = false;
        addAsset(AssetService.descriptorOf("atlas/Race.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/RaceAnim.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/Enemy.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("sounds/win.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/lost.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/race_tick.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/race_start.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/race_start.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/gnrl_button_click_v3.mp3", ManagedSound.class));
        // the player's car's engine sounds, as RaceLoadScreen queues them
        Car car = opponentsById.get(game.getUser().getId()).getCar();
        // The opponents map must contain the current user's id; otherwise get returns null and
        // getCar throws before any engine sound is queued.
        for (SoundType sound : SoundType.values()) {
            addAsset(AssetService.descriptorOf(SoundPathBuilder.buildPath(sound, car.getPhysics().engineModel, car.getPhysics().exhaustSystem), ManagedSound.class));
        }
        this.raceId = id;
        this.isReplay = isReplay;
        this.opponentsById = opponentsById;
        this.parentLoader = parentLoader;
        // raceData is built from the snapshot before any image path is read; hasImage, the tile
        // count and the tile paths all come from it.
        raceData = TrackGroundInfo.fromTrack(track);
        TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        param.magFilter = param.minFilter = Texture.TextureFilter.Nearest;
        // The thumbnail is queued only on loose ground, and only when the track has a main image.
        if (raceData.hasImage()) {
            addAsset(AssetService.descriptorWithParams(raceData.getImagePath(), Texture.class, param));
            if (track.getSurface().isLoose()) {
                addAsset(AssetService.descriptorWithParams(raceData.getThumbPath(), Texture.class, param));
            }
        }
        int tileCount = raceData.getTileCount();
        // Every ground tile's image is queued with the same Nearest filter, whatever the surface.
        for (int i = 0; i < tileCount; i++) {
            String tilePath = raceData.getTile(i).getImagePath();
            addAsset(AssetService.descriptorWithParams(tilePath, Texture.class, param));
        }
        AdManager adManager = GameApp.getInstance().getAdManager();
        int rank = track.getRank();
        // Ad slots equal the track rank and are filled in priority order: up to 2 premium, then at
        // most 1 localized from what is left, then common ads for the rest. The sizes of the
        // returned lists, not the requested counts, decide the remainder. With rank 5 and full
        // pools this gives premium 2, localized min(1, 3) = 1 and common 5 - 2 - 1 = 2; with rank
        // 1 it gives 1, 0 and 0.
        ArrayList<AdEntry> premium = adManager.fetchPremiumAds(Math.min(2, rank));
        ArrayList<AdEntry> localized = adManager.fetchLocalizedAds(Math.min(1, rank - premium.size()));
        ArrayList<AdEntry> common = adManager.fetchCommonAds(rank - premium.size() - localized.size());
        for (AdEntry entry : premium) {
            // Null entries are skipped in every pool, so fewer textures than slots may be queued.
            if (entry == null) continue;
            addAsset(AssetService.descriptorWithParams(entry.getPath(), Texture.class, param));
        }
        for (AdEntry entry : localized) {
            if (entry == null) continue;
            addAsset(AssetService.descriptorWithParams(entry.getPath(), Texture.class, param));
        }
        for (AdEntry entry : common) {
            if (entry == null) continue;
            addAsset(AssetService.descriptorWithParams(entry.getPath(), Texture.class, param));
        }
    }

    /**
     * Called from reset, so a subclass can override it to supply another stage type built from the
     * stored race parameters.
     */
    protected BaseStage createController() {
        return new NetRaceStage(this, raceId, isReplay, raceData, opponentsById, parentLoader);
    }

    @Override public void dispose() {
        super.dispose();
    }

    @Override public void reset() {
        super.reset();
        controller = createController();
    }

    /**
     * After the superclass pause, a new garage screen replaces this one instead of the race
     * resuming.
     */
    @Override public void pause() {
        super.pause();
        GameApp.getInstance().switchScreen(new GarageHubScreen(GameApp.getInstance()));
    }

    @Override public void initialize() {
        // Uses OnlineConfig.HIGH_LIMIT, where the garage and paint screens use MIN_LIMIT.
        getState().setValue(OnlineConfig.HIGH_LIMIT.getValue());
    }

    @Override public BaseStage getStage() {
        return controller;
    }
}
