/*
 * Queues the paint studio's assets and builds a PaintStage on each reset. The two shorter
 * constructors delegate to the full one, and the last one passes a null parent loader. Time of day
 * is fixed to DAY, and besides it only decalMode, set through setDecalMode, reaches the stage.
 */
package app.screen2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameApp;
import app.asset.AtlasPaths;
import app.asset.SceneAssets;
import app.assets.AssetService;
import app.audio2.ManagedSound;
import app.stage.BaseStage;
import app.stage.PaintStage;
import app.weather.TimeOfDay;
import garage.scene.SeasonalEvents;
import garage.scene.SeasonalEvents.SeasonalEvent;
import mobi.sr.lobby.OnlineConfig;

public class PaintScreen extends BaseParticleScreen {
    private PaintStage controller;
    private TimeOfDay timeOfDay;
    private int rowCount;
    private int columnCount;
    private int pageCount;
    private int tabCount;
    private int itemCount;
    private boolean decalMode;
    private BaseLoader parentLoader;

    public PaintScreen(GameApp game) {
        // Defaults in parameter order: rows 1, columns 2, pages 3, tabs 1, items 4.
        this(game, 1, 2, 3, 1, 4);
    }

    public PaintScreen(GameApp game, int rows, int columns, int pages, int tabs, int items) {
        this(game, rows, columns, pages, tabs, items, null);
    }

    public PaintScreen(GameApp game, int rows, int columns, int pages, int tabs, int items, BaseLoader parentLoader) {
        super(game);
        // Fixed to DAY, unlike the garage hub, which reads the user's time of day and a seasonal
        // theme.
        timeOfDay = TimeOfDay.DAY;
        SeasonalEvent event = SeasonalEvents.current();
        // The seasonal atlas is queued only during an active event, the same check the garage hub
        // makes.
        if (event != SeasonalEvent.NONE) {
            addAsset(AssetService.descriptorOf(AtlasPaths.packFileName(event), TextureAtlas.class));
        }
        addAsset(SceneAssets.garageStudioScene);
        addAsset(AssetService.descriptorOf("atlas/Paint.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/DecalIcons.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/Garage.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("sounds/paint_ent.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/paint.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/buy.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/decals_switch.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/vinyl_pressed.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/paint_vinyl_pressed.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/paint_amb_rand_sounds-001.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/paint_amb_rand_sounds-002.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/paint_amb_rand_sounds-003.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/paint_amb_rand_sounds-004.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/paint_amb_rand_sounds-005.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/paint_amb_rand_sounds-006.mp3", ManagedSound.class));
        addPreviewItem(false, false);
        rowCount = rows;
        columnCount = columns;
        pageCount = pages;
        tabCount = tabs;
        itemCount = items;
        // Starts false on every construction; setDecalMode must run before reset for the new stage
        // to open in decal mode.
        decalMode = false;
        this.parentLoader = parentLoader;
    }

    public void setDecalMode(boolean value) {
        decalMode = value;
    }

    @Override public void initialize() {
        // Same MIN_LIMIT state value as the garage hub.
        getState().setValue(OnlineConfig.MIN_LIMIT.getValue());
    }

    @Override public BaseStage getStage() {
        return controller;
    }

    @Override public void reset() {
        super.reset();
        // A fresh stage on every reset, carrying timeOfDay and whatever decalMode holds at that
        // moment.
        controller = new PaintStage(this, timeOfDay, decalMode);
    }
}
