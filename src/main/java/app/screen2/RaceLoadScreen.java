/*
 * Prepares a race. The constructor queues every asset the race needs: atlases, engine and effect
 * sounds, track textures and scene, ad textures and particle effects, plus car view overlays.
 * Later, reset builds a RaceStage from the stored race data. The public constructor unpacks a
 * SessionData and delegates to the private one, which does all the queuing. setRaceMode and
 * setStartTime only store values; they take effect on the next reset, because createStage and
 * setRaceId read them there. initialize sets the screen state from the online config low limit.
 */
package app.screen2;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.ParticleShader;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSorter;
import com.badlogic.gdx.graphics.g3d.particles.batches.BillboardParticleBatch;
import com.badlogic.gdx.graphics.g3d.particles.batches.ParticleBatch;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.asset.AtlasSceneLoader;
import app.assets.AssetService;
import app.assets.ParticleLoader;
import app.audio.engine.sound.SoundPathBuilder;
import app.audio.engine.sound.SoundType;
import app.audio2.ManagedSound;
import car.render.CarView;
import app.game.logic.car.Car;
import app.car.tuning.CarWrapper;
import app.contest.Contest;
import app.particle.DisposableBillboardBatch;
import app.replay.snapshot.CarSnapshot;
import app.sound.music.VolumeMusic;
import app.stage.BaseStage;
import app.stage.RaceStage;
import app.track.ground.TrackGroundInfo;
import app.util.Callbacks;
import app.wallet.Analytics;
import game.race2.RaceStatisticsPair;
import game.race2.RaceType;
import i.b.d.i0.award.OfflineRaceAward;
import game.scene.SceneData;
import i.b.c.controller.SessionData;
import lobby.net.ads.AdEntry;
import lobby.net.ads.AdManager;
import mobi.sr.lobby.OnlineConfig;

import java.util.ArrayList;

public class RaceLoadScreen extends BaseParticleScreen {

    /**
     * Rebuilt on every reset and returned by getStage; null until the first reset.
     */
    protected RaceStage stage;

    protected boolean raceMode;

    private Callbacks.CallbackE<OfflineRaceAward> listeners;

    protected SessionData session;

    protected final RaceType raceType;
    protected final TrackGroundInfo trackGround; // параметры трассы
    protected final Car car;
    protected final Contest contest;
    protected final BaseLoader loader;
    /**
     * Stays -1 until setStartTime is called; reset passes it to the stage as the race id.
     */
    protected long startTime;

    /**
     * Both byte arrays are only stored and handed unchanged to RaceStage in createStage.
     */
    protected final byte[] bytesA;
    protected final byte[] bytesB;

    protected RaceStatisticsPair statistics;

    /**
     * session must be non-null, since its token source and storage are read before delegating. The
     * field is assigned only after the private constructor has queued all assets.
     */
    public RaceLoadScreen(final GameApp game, final RaceType raceType, final SessionData session, final Car car, final byte[] bytesA, final Contest contest, final byte[] bytesB, final BaseLoader loader) {
        this(game, raceType, session.getTokenSource(), car, bytesA, session.getStorage(), contest, bytesB, loader);
        this.session = session;
    }

    /**
     * Each call makes a new screen-aligned billboard batch with standard source-alpha blending and
     * distance sorting, so each of the four effects below gets its own batch.
     */
    private BillboardParticleBatch createParticleBatch() {
        final BlendingAttribute attribute = new BlendingAttribute(true, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1f);
        final DisposableBillboardBatch batch = new DisposableBillboardBatch(ParticleShader.AlignMode.Screen, true, 100, attribute, null);
        batch.setSorter(new ParticleSorter.Distance());
        return batch;
    }

    protected RaceStage createStage() {
        return new RaceStage(this, raceType, trackGround, car, bytesA, statistics, contest, bytesB, loader, raceMode);
    }

    /**
     * Returns this so it can be chained before reset; a later change needs another reset to reach
     * the stage.
     */
    public RaceLoadScreen setRaceMode(final boolean isRaceMode) {
        this.raceMode = isRaceMode;
        return this;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    /**
     * The stage must be created before its race id and result callback are set. Each reset
     * replaces the previous stage with a new one built from the current field values.
     */
    @Override
    public void reset() {
        super.reset();
        stage = createStage();
        stage.setRaceId(startTime);
        stage.setResultCallback(listeners);
        Analytics.onRaceScreenShown();
    }

    @Override
    public void initialize() {
        getState().setValue(OnlineConfig.LOW_LIMIT.getValue());
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public BaseStage getStage() {
        return stage;
    }

    /**
     * surface supplies both the track ground info and the rank that caps how many ad textures
     * load; statistics is only stored for createStage.
     */
    private RaceLoadScreen(final GameApp game, final RaceType raceType, final CarSnapshot surface, final Car car,
                           final byte[] bytesA, final RaceStatisticsPair statistics, final Contest contest, final byte[] bytesB, final BaseLoader loader) {
        super(game);

        this.addAsset(AssetService.descriptorOf("atlas/Race.pack", TextureAtlas.class));
        this.addAsset(AssetService.descriptorOf("atlas/RaceAnim.pack", TextureAtlas.class));

        // Queues one sound per SoundType, with the path built from the car's engine model and
        // exhaust. Adding a SoundType therefore needs a matching file for every model and exhaust in
        // use.
        for (final SoundType sound : SoundType.values()) {
            // The engine model and exhaust are read from the car's physics once per SoundType, so
            // car must be non-null here.
            this.addAsset(AssetService.descriptorOf(SoundPathBuilder.buildPath(sound, car.getPhysics().engineModel, car.getPhysics().exhaustSystem), ManagedSound.class));
        }

        // These sounds are queued for every race, whatever the car or track.
        this.addAsset(AssetService.descriptorOf("sounds/drwng_upgrade_successed.mp3", ManagedSound.class));
        this.addAsset(AssetService.descriptorOf("sounds/upgrade_failed.mp3", ManagedSound.class));
        this.addAsset(AssetService.descriptorOf("sounds/complete_quest.mp3", ManagedSound.class));
        this.addAsset(AssetService.descriptorOf("sounds/win.mp3", ManagedSound.class));
        this.addAsset(AssetService.descriptorOf("sounds/lost.mp3", ManagedSound.class));
        this.addAsset(AssetService.descriptorOf("sounds/race_start.mp3", ManagedSound.class));
        // The siren music is the only sound loaded as VolumeMusic; every other sound here loads as
        // ManagedSound.
        this.addAsset(AssetService.descriptorOf("sounds/siren_music.mp3", VolumeMusic.class));
        this.addAsset(AssetService.descriptorOf("sounds/siren.mp3", ManagedSound.class));

        this.addAsset(AssetService.descriptorOf("championship/race_result/championship_head#championship/race_result/championship_race_results", AtlasSceneLoader.class));
        this.addAsset(AssetService.descriptorOf("championship/race_result/championship_progress_bar#championship/race_result/championship_race_results", AtlasSceneLoader.class));
        this.addAsset(AssetService.descriptorOf("championship/race_result/championship_rank#championship/race_result/championship_race_results", AtlasSceneLoader.class));

        this.raceType = raceType;
        this.trackGround = TrackGroundInfo.fromTrack(surface);
        this.car = car;
        this.contest = contest;
        this.loader = loader;
        this.startTime = -1L;

        this.bytesA = bytesA;
        this.bytesB = bytesB;

        this.statistics = statistics;

        // One linear-filter parameter object is shared by every texture queued below: track image,
        // thumbnail, tiles and ad images.
        final TextureLoader.TextureParameter parameters = new TextureLoader.TextureParameter();
        parameters.magFilter = parameters.minFilter = Texture.TextureFilter.Linear;

        // The thumbnail is queued only when the track has an image and its surface is loose. Tiles
        // below are queued either way.
        if (trackGround.hasImage()) {
            this.addAsset(AssetService.descriptorWithParams(trackGround.getImagePath(), Texture.class, parameters));

            if (surface.getSurface().isLoose()) {
                this.addAsset(AssetService.descriptorWithParams(trackGround.getThumbPath(), Texture.class, parameters));
            }
        }

        // With zero tiles the loop queues nothing.
        final int count = trackGround.getTileCount();

        for (int i = 0; i < count; i++) {
            this.addAsset(AssetService.descriptorWithParams(trackGround.getTile(i).getImagePath(), Texture.class, parameters));
        }

        // Scene data is keyed by the track's name.
        this.addAsset(AssetService.descriptorOf(trackGround.getName(), SceneData.class));

        final AdManager controller = GameApp.getInstance().getAdManager();
        // rank caps the total ad count: up to 2 premium ads, then up to 1 localized ad from what
        // is left, then common ads for the rest. For rank 5 with 2 premium and 1 localized
        // returned, common is asked for 2. For rank 1 with 1 premium returned, localized and
        // common are both asked for 0.
        final int rank = surface.getRank();

        final ArrayList<AdEntry> premiumAds = controller.fetchPremiumAds(Math.min(2, rank));
        final ArrayList<AdEntry> localizedAds = controller.fetchLocalizedAds(Math.min(1, rank - premiumAds.size()));
        final ArrayList<AdEntry> commonAds = controller.fetchCommonAds(rank - premiumAds.size() - localizedAds.size());

        // Null entries in any of the three lists are skipped rather than queued.
        for (final AdEntry ad : premiumAds) {
            if (ad == null) {
                continue;
            }
            this.addAsset(AssetService.descriptorWithParams(ad.getPath(), Texture.class, parameters));
        }

        for (final AdEntry ad : localizedAds) {
            if (ad == null) {
                continue;
            }
            this.addAsset(AssetService.descriptorWithParams(ad.getPath(), Texture.class, parameters));
        }

        for (final AdEntry ad : commonAds) {
            if (ad == null) {
                continue;
            }
            this.addAsset(AssetService.descriptorWithParams(ad.getPath(), Texture.class, parameters));
        }

        // For each effect, the same batch instance goes both into particleSystem and, wrapped in a
        // one-element Array, to the effect's loader through ParticleParameters.
        final Array<ParticleBatch<?>> smoke = new Array<ParticleBatch<?>>();
        final Array<ParticleBatch<?>> sparks = new Array<ParticleBatch<?>>();
        final Array<ParticleBatch<?>> trails = new Array<ParticleBatch<?>>();
        final Array<ParticleBatch<?>> arc = new Array<ParticleBatch<?>>();

        smoke.add(createParticleBatch());
        sparks.add(createParticleBatch());
        trails.add(createParticleBatch());
        arc.add(createParticleBatch());

        this.particleSystem.add(smoke.get(0));
        this.particleSystem.add(sparks.get(0));
        this.particleSystem.add(trails.get(0));
        this.particleSystem.add(arc.get(0));

        this.addAsset(AssetService.descriptorWithParams("pfx/smoke.pfx", ParticleEffect.class, new ParticleLoader.ParticleParameters(smoke)));
        this.addAsset(AssetService.descriptorWithParams("pfx/sparks.pfx", ParticleEffect.class, new ParticleLoader.ParticleParameters(sparks)));
        // The engine smoke effect uses the trails batch.
        this.addAsset(AssetService.descriptorWithParams("pfx/smoke_engine.pfx", ParticleEffect.class, new ParticleLoader.ParticleParameters(trails)));
        this.addAsset(AssetService.descriptorWithParams("pfx/smoke_arc.pfx", ParticleEffect.class, new ParticleLoader.ParticleParameters(arc)));

        // The player's car view is always added; the rival's view is added only when a contest is
        // present, built from contest.getScore().
        addOverlay(new CarView(new CarWrapper(car), new CarView.CarSettings().setShowDriver(true).setPitchAndYawVibration(true)));
        if (contest != null) {
            addOverlay(new CarView(new CarWrapper(contest.getScore()), new CarView.CarSettings().setShowDriver(true).setPitchAndYawVibration(true)));
        }
    }
}
