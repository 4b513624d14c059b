/*
 * Hosts a garage scene with a tuning configurator and a parts panel over it, and keeps the tuning
 * setup of one slot both in memory and in a local cache file. Two TuningGarage copies are kept:
 * persistedSets mirrors what was last written to disk, while editedSets holds the working setups
 * the panels change. At construction the cache is read, decrypted when cipher setup succeeded, and
 * loaded into both copies before the panels exist; the slot's setup reaches the configurator only
 * after the panels are built. Event-bus handlers then react to car changes, slot clicks, reset and
 * save, and saving copies the slot into persistedSets and rewrites the whole file.
 */
package app.stage;

import app.game.net.protocol.messages.TuningProto;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector3;

import app.GameApp;
import app.GameAssets;
import app.asset.SceneAssets;
import app.game.logic.car.Car;
import app.chat.counter.Wallet;
import app.configurator.ConfiguratorScreen;
import app.configurator.SlotPanel;
import app.core.game.screen.menu.BaseScreen;
import app.core.tween.WorldManager;
import app.render.constants.Vectors;
import app.screen2.BaseParticleScreen;
import app.screen2.MapScreen;
import app.tuning.TuningGarage;
import app.tuning.TuningSetup;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.menu.ButtonId;
import app.ui.widgets2.Callback;
import app.weather.TimeOfDay;
import app.world.entity.BaseEntity;
import app.world.entity.EntityManager;
import garage.scene.GarageScene;
import garage.upgrade.filter.ValueFilter;
import lobby.net.messages.ChangeSetClickEvent;
import lobby.net.messages.ResetClickEvent;
import lobby.net.messages.SaveSetClickEvent;
import tuning.panel.signal.RefreshEvent;
import tuning.panel.signal.SlotHolder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.engio.mbassy.listener.Handler;

public class ConfiguratorStage extends HubScreen {

    /**
     * Time of day handed to the garage scene settings as their period.
     */
    private TimeOfDay carConfig;
    private GarageScene viewport;
    private ConfiguratorScreen configuratorPanel;
    private SlotPanel buildPanel;
    /**
     * Working setups the panels edit; a saved setup is stored here by reference, so later panel
     * edits land in it directly.
     */
    private TuningGarage editedSets;
    /**
     * Saved state and the only garage serialized to disk; it receives proto-copied setups, so
     * later edits in editedSets do not reach it.
     */
    private TuningGarage persistedSets;
    /**
     * Both ciphers are set up together in init and both become null if setup fails, in which case
     * the cache is read and written as plain bytes.
     */
    private Cipher encryptor;
    private Cipher decryptor;
    /**
     * The single slot this screen reads, saves and resets; it starts at 1 and is not reassigned in
     * this class.
     */
    private int slotIndex = 1;

    public ConfiguratorStage(BaseParticleScreen carTuningScreen, TimeOfDay carConfig) {
        super(carTuningScreen, false);
        this.setPageName("ConfiguratorStage");
        this.persistedSets = new TuningGarage();
        this.editedSets = new TuningGarage();
        // Runs before carConfig and the panels are assigned, so loading only fills the two
        // garages; handing the slot to the configurator waits for restoreSelectedSet at the end.
        this.loadSavedSet();
        this.carConfig = carConfig;
        this.setAutoLoadDisabled(true);
        GarageScene.Settings settings = new GarageScene.Settings();
        settings.setPeriod(carConfig);
        settings.setAnimated(false);
        // Callback the scene runs with these settings; it places the car at the same spot as
        // onShown but passes false as the third argument where onShown passes true.
        settings.state = this::hideLevelUpPanel;
        // the car is built in the garage scene, which ConfiguratorScreen queues
        this.viewport = new GarageScene(carTuningScreen, settings, GameApp.getInstance().getLoadedAsset(SceneAssets.garageHouseScene), SceneAssets.garageHouseScene.fileName);
        this.viewport.setDragEnabled(false);
        this.viewport.setFillParent(true);
        this.addToContent(this.viewport);
        this.configuratorPanel = new ConfiguratorScreen(this, this.viewport);
        this.configuratorPanel.setFillParent(true);
        this.configuratorPanel.setVisible(false);
        this.addToContent(this.configuratorPanel);
        this.buildPanel = new SlotPanel(this);
        this.buildPanel.setFillParent(true);
        this.buildPanel.setVisible(false);
        this.addToContent(this.buildPanel);
        WorldManager.current().setCurrentSpeed(10f);
        this.setupListeners();
        // Must come after configuratorPanel is created, because it hands the loaded setup to that
        // panel.
        this.restoreSelectedSet();
    }

    public void refreshPanels() {



    }

    private void hideLevelUpPanel() {
        viewport.placeCar(0.0f, 1.5f, false, viewport.getGroundHeight());
    }

    @Override
    public void updateViewport() {
        super.updateViewport();
        // The base update runs first, then the configurator becomes the visible window each time
        // the viewport updates.
        this.showWindow(configuratorPanel);
    }

    @Override
    public void dispose() {
        super.dispose();
        this.viewport.dispose();
        this.configuratorPanel.dispose();
    }

    /**
     * Asks before leaving when there is unsaved work: a dirty setup in editedSets, or a dirty
     * setup with a car in the configurator. In the Yes/No dialog the negative button runs the
     * callback and the positive one only closes the dialog. With no changes the callback is
     * invoked straight away without a null check, so callers pass a non-null callback.
     */
    private void confirmDiscard(app.ui.widgets2.Callback callback) {
        boolean hasChanges = editedSets.hasDirtySetup();
        if(configuratorPanel.getSetup() != null && configuratorPanel.getSetup().getCar() != null && configuratorPanel.getSetup().isDirty()) {
            hasChanges = true;
        }

        if(hasChanges) {
            ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo("L_CONFIGURATOR_CANCEL_WINDOW_TITLE").setTitle(GameAssets.getInstance().getString("L_CONFIGURATOR_CANCEL_WINDOW_TEXT")).useSmallSize();
            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onNegative() {
                    dialog.hide();
                    if(callback != null) {
                        callback.execute();
                    }
                }

                @Override
                public void onPositive() {
                    dialog.hide();
                }
            });
            dialog.showOnStage(this);
            return;
        }

        callback.execute();
    }

    /**
     * Both garages are filled from the same message, so edited and saved state start out equal.
     */
    private void applyStateMessage(TuningProto.GarageProto carState) {
        this.persistedSets.readFrom(carState);
        this.editedSets.readFrom(carState);
    }

    /**
     * Gives the slot's edited setup to the configurator and builds its car's bonus totals; with no
     * setup for the slot the configurator is left as it is and a null car is passed on.
     */
    private void restoreSelectedSet() {
        TuningSetup setupAt = this.editedSets.setupAt(this.slotIndex);
        if(setupAt != null) {
            this.configuratorPanel.setSetup(setupAt);
            Car car = setupAt.getCar();
            this.showSelectedModel(car);
            return;
        }

        this.showSelectedModel((Car)null);
    }

    /**
     * Derives a per-user key: a Random seeded with the user id yields two longs that fill a
     * 16-byte buffer, so the same user gets the same key on every run and can read back the file
     * it wrote. The cipher names are assembled from byte arrays; modes 1 and 2 are
     * Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
     */
    private void init() {
        try {
            String algo = new String(new byte[]{65, 69, 83}, StandardCharsets.UTF_8);
            String scheme = new String(new byte[]{20, 65, 69, 83, 47, 69, 67, 66, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8);
            Random random = new Random(GameApp.getInstance().getUser().getId());
            ByteBuffer buf = ByteBuffer.allocate(16);
            buf.putLong(random.nextLong());
            buf.putLong(random.nextLong());
            byte[] keyBytes = buf.array();
            SecretKeySpec key = new SecretKeySpec(keyBytes, algo);
            this.encryptor = Cipher.getInstance(scheme);
            this.encryptor.init(1, key);
            this.decryptor = Cipher.getInstance(scheme);
            this.decryptor.init(2, key);
        }
        catch(Exception e) {
            // Any failure leaves both ciphers null, so load and save fall back to unencrypted
            // bytes instead of failing.
            this.decryptor = null;
            this.encryptor = null;
        }
    }

    /**
     * Reads the cache file if present, decrypts it when a decryptor exists, and parses it as a
     * GarageProto into both garages. Any read, decrypt or parse error is swallowed and the screen
     * continues with the garages as they were.
     */
    private void loadSavedSet() {
        this.init();
        FileHandle file = Gdx.files.local("dbcache2.protobin");
        if(file.exists()) {
            try {
                byte[] bytes = file.readBytes();
                if(this.decryptor != null) {
                    bytes = this.decryptor.doFinal(bytes);
                }
                TuningProto.GarageProto carState = TuningProto.GarageProto.parseFrom(bytes);
                this.applyStateMessage(carState);
            }
            catch(Exception e) {

            }
        }
    }

    /**
     * Saves only the current slot: its edited setup is copied through a proto round trip into a
     * fresh TuningSetup so persistedSets holds an independent copy, or null is stored when the
     * slot has no setup. The whole of persistedSets is then serialized, encrypted when possible,
     * and written to the file. Errors are swallowed; the dirty flag is cleared before the write,
     * so it stays cleared even if writing throws.
     */
    private void persistSets() {
        try {
            FileHandle cache = Gdx.files.local("dbcache2.protobin");
            TuningSetup cachedSetup = new TuningSetup(null);
            TuningSetup srcSetup = this.editedSets.setupAt(this.slotIndex);
            if(srcSetup == null) {
                cachedSetup = null;
            }
            else {
                cachedSetup.readFrom(srcSetup.toProto());
                srcSetup.setDirty(false);
            }
            this.persistedSets.putSetup(this.slotIndex, cachedSetup);
            byte[] bytes = this.persistedSets.toProto().toByteArray();
            if(this.encryptor != null) {
                bytes = this.encryptor.doFinal(bytes);
            }
            // false selects overwrite rather than append.
            cache.writeBytes(bytes, false);
        }
        catch(Exception e) {

        }
    }

    private void showSelectedModel(Car car) {
        if(car != null) {
            car.buildBonusTotals();
        }
        else {
            Wallet.empty();
        }
    }


    /**
     * Pushes the configurator's current car into the scene: it refreshes the car, applies its
     * physics at the car scene's current x with y from Vectors.ZERO and z 0, forwards the physics
     * state and paint, requests a viewport update and ticks the entity manager once with zero
     * delta. Nothing happens without a car or a car scene, but getSetup() is dereferenced first,
     * so the configurator must hold a setup.
     */
    private void positionCarModel() {
        Car car = configuratorPanel.getSetup().getCar();
        if(car != null && viewport.getCarScene() != null) {
            car.refreshState();
            com.badlogic.gdx.math.Vector3 pos = new com.badlogic.gdx.math.Vector3();
            pos.set(viewport.getCarScene().getPosition().x, Vectors.ZERO.y, 0f);
            viewport.getCarScene().applyEffectAt(car.getPhysics(), pos);
            viewport.getCarScene().onCarEvent(car.getPhysicsState(), car.getPaint());
            viewport.requestUpdate();
            EntityManager.getInstance();
            EntityManager.getInstance().update(0f);
            viewport.getCarScene().getModel().getRoot().getBody();
        }
    }

    public void setupListeners() {
        configuratorPanel.setScreenCallbacks(new BaseScreen.ScreenCallbacks() {
            private void goToMap() {
                GameApp.getInstance().switchScreen(new MapScreen(getGameApp()));
            }

            @Override
            public void onAttach() {

            }

            @Override
            public void onBack() {
                // Back closes the innermost layer first: help returns to the active panel, then an
                // open configurator closes, and only at the top level does leaving for the map go
                // through the unsaved-changes check.
                if(ConfiguratorStage.this.configuratorPanel.isHelpShown()) {
                    ConfiguratorStage.this.configuratorPanel.showActivePanel();
                }
                else if(ConfiguratorStage.this.configuratorPanel.isConfiguratorShown()) {
                    ConfiguratorStage.this.configuratorPanel.closeConfigurator();
                }
                else {
                    confirmDiscard(() -> goToMap());
                }
            }

            @Override
            public void onHidden() {

            }

            @Override
            public void onShown() {
                // Each time the configurator is shown the car is placed again with true as the
                // third argument, and the car scene is made visible if one exists.
                ConfiguratorStage.this.viewport.placeCar(0.0f, 1.5f, true, ConfiguratorStage.this.viewport.getGroundHeight());
                BaseEntity carScene = ConfiguratorStage.this.viewport.getCarScene();
                if(carScene == null) {
                    return;
                }

                carScene.setVisible(true);
            }
        });
        buildPanel.setChangeListener(new SlotPanel.ChangeListener() {
            @Override
            public void onAttach() {

            }

            @Override
            public void onBack() {
                // The configurator comes back only when handleBack returns true; otherwise the
                // parts panel stays up.
                if(buildPanel.handleBack()) {
                    showWindow(ConfiguratorStage.this.configuratorPanel);
                }
            }

            @Override
            public void onGraphVisibilityChanged(boolean visible) {
                BaseEntity carScene = ConfiguratorStage.this.viewport.getCarScene();
                if(carScene == null) {
                    return;
                }

                // The car is hidden while the graph is visible and shown again once the graph
                // hides.
                carScene.setVisible(!visible);
            }

            @Override
            public void onShown() {
                // The panel is initialised before cars are enabled and the car is positioned
                // against it.
                ConfiguratorStage.this.buildPanel.init();
                viewport.setCarsEnabled(true);
                viewport.positionCar(buildPanel);
                onBlueprintShown();
            }

            @Override
            public void onHidden() {

            }
        });
    }


    /**
     * Runs for every RefreshEvent: the car model is repositioned before its bonus totals are
     * rebuilt, the configurator refreshes, and the setup is marked dirty so leaving asks for
     * confirmation. The configurator must hold a setup, since getCar is called on it directly.
     * While the parts panel is up the blueprint hook runs as well.
     */
    @Handler
    public void onCarChanged(RefreshEvent tuningSetupChangedEvent) {
        TuningSetup setup = configuratorPanel.getSetup();
        Car car = setup.getCar();
        positionCarModel();
        showSelectedModel(car);
        configuratorPanel.refreshCar();
        if(!setup.isDirty()) {
            setup.setDirty(true);
        }
        refreshPanels();
        if(buildPanel.isShown()) {
            onBlueprintShown();
        }
    }

    @Handler
    public void onChangeSet(ChangeSetClickEvent changeSlotClickEvent) {
        throw new NullPointerException();
    }

    /**
     * A click carrying a part type refreshes the parts panel for that slot and type; without a
     * type the panel just receives the car and slot.
     */
    @Handler
    public void onConfiguratorUpgradeSlotsClick(SlotHolder tuningClickEvent) {
        Car car = configuratorPanel.getSetup().getCar();
        ValueFilter partType = tuningClickEvent.getType();
        if(partType != null) {
            buildPanel.refresh(car, tuningClickEvent.getSlot(), partType);
        }
        else {
            buildPanel.setCar(car, tuningClickEvent.getSlot());
        }

        // The configurator's INFO is its own help; the parts panel has none.
        getButtonBar().hideScreenButton(ButtonId.INFO);
        this.showWindow(buildPanel);
    }

    private void onResetDone() {

    }

    /**
     * In this Yes/No dialog the negative button confirms the reset: the slot is removed from
     * editedSets, persistSets rewrites the file with whatever setupAt now returns for the slot,
     * and the configurator is cleared. The positive button only closes the dialog.
     */
    @Handler
    public void onResetClick(ResetClickEvent resetClickEvent) {
        ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo((String)null).setTitle(GameAssets.getInstance().getString("L_CONFIGURATOR_RESET_WINDOW_TEXT")).useSmallSize().hideTitle();
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                editedSets.removeSetup(slotIndex);
                persistSets();
                configuratorPanel.setSetup((TuningSetup)null);
                onResetDone();
                dialog.hide();
            }

            @Override
            public void onPositive() {
                dialog.hide();
            }
        });
        dialog.showOnStage(this);
    }

    private void onBlueprintShown() {

    }

    /**
     * Ignored when the configurator holds no setup. Otherwise the setup gets the slot index as its
     * car id and the same object, not a copy, is put into editedSets; persistSets then copies it
     * into persistedSets, writes the file and clears its dirty flag.
     */
    @Handler
    public void onSaveSetClick(SaveSetClickEvent saveSetClickEvent) {
        if(configuratorPanel.getSetup() == null) {
            return;
        }

        configuratorPanel.getSetup().setCarId(this.slotIndex);
        this.editedSets.putSetup(this.slotIndex, configuratorPanel.getSetup());
        persistSets();
        this.refreshPanels();
    }
}
