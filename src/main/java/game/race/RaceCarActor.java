/*
 * Abstract race scene that tracks a player car entity and an enemy car entity on top of the world
 * widget. Configuration comes from StageParams: the constructor and onWorldChanged read the config
 * and preview byte arrays and the track type. When the ground is ready, the stored car model is
 * copied and spawned through attachCar, and each car entity later passed to addEntity is sorted
 * into the player slot or the enemy slot by its camera flag. Every frame, act ticks the optional
 * EventAdapter, the subclass hooks and the RaceListener, then attaches engine sound, reports flips
 * and hands the pending recording to the enemy.
 */
package game.race;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.GameApp;
import app.car.CarParams;
import app.vehicle.drivetrain.Gearbox.ShiftMode;
import app.audio.engine.CarSoundFactory;
import app.effects.particles.ParticleSystemProvider;
import events.CarEvent;
import terrain.SkySettings;
import game.scene.SceneData;
import app.world.entity.BaseEntity;
import app.world.entity.CarEntity;
import app.world.entity.DestroyEntityEvent;
import app.world.entity.GroundEntity;
import app.race.gearshift.CountdownActor;
import app.settings.WorldWidget;
import app.kart.Surface;
import app.messages.CarProto;
import app.util2.Logger;
import app.util2.MiscUtils;
import app.game.logic.car.Car;
import car.drivetrain.DriveType;
import game.race2.RaceType;
import app.contest.Contest;
import i.b.d.i0.input.InputRecording;

public abstract class RaceCarActor extends WorldWidget {
    /**
     * Static, so every instance shares them: gOffset is the wear for cars spawned by attachCar,
     * and gWear is the wear for attachPlayer.
     */
    private static float gOffset = 0.f;
    private static float gWear = 1.2f;
    /**
     * Optional; each notify method does nothing while it is null.
     */
    protected EventAdapter listener;
    protected CountdownActor overlay;
    protected Anchor controls;
    protected Car playerCarModel;
    protected CarEntity playerCar;
    protected CarEntity enemyCar;
    protected boolean upsideDown = false;
    protected boolean flipped = false;
    protected RaceType physicsMode = RaceType.NONE;
    /**
     * act calls this on every frame with no null check, so it must be set before the actor first
     * acts.
     */
    protected RaceListener updater;
    /**
     * Input recording taken from the contest in attachPlayer, held until the enemy car is first
     * seen bound, and cleared on dispose.
     */
    private InputRecording pendingMode;
    /**
     * Set when a car is attached; act clears enemyPending once the enemy entity is bound, and
     * playerPending once the player entity is bound.
     */
    private boolean enemyPending;
    private boolean playerPending;
    /**
     * Must be set through setCarModel before the ground becomes ready, because onGroundReady
     * copies it.
     */
    private Car carModel;
    private boolean allowPlay = true;
    private byte[] enemyBytes;
    private byte[] playerBytes;
    /**
     * Both start true; attachPlayer and attachCar clear them when a car does not match the stored
     * byte array.
     */
    private boolean enemyReady = true;
    private boolean playerReady = true;

    public RaceCarActor(ParticleSystemProvider particles,
                        StageParams params,
                        SceneData world,
                        String trackName) {
        this(particles, null, params, world, trackName);
    }

    public boolean hasAnyCar() {
        return getPlayerCar() != null || getEnemyCar() != null;
    }

    public void notifyCreate() {
        if (listener != null) listener.onCreate();
    }

    public void notifyDestroy() {
        if (listener != null) listener.onDestroy();
    }

    public void setDriveType(DriveType mode) {
        if (listener != null) listener.onPointer(mode);
    }

    public void notifyPause() {
        if (listener != null) listener.onPause();
    }

    public void notifyResume() {
        if (listener != null) listener.onResume();
    }

    public void attachPlayer(Contest contest) {
        Car car = contest.getScore();

        // Spawned with the gWear wear, no camera and braking off; because useCamera is false,
        // assignCar files the resulting entity as the enemy.
        CarParams params = CarParams.fromCarInfo(car)
                .setPosition(getPlayerSpawn())
                .setWear(getScale())
                .setUseCamera(false)
                .setFlipped(isPlayerOnLeft())
                .setBraking(false)
                .setRaceStarted(false)
                .setVisible(true)
                .setEnabled(GameApp.getInstance().getSettings().isEffects())
                .setPending(true);

        configureCar(params);
        spawnCar(car, params);

        // сохраняем режим управления для записи
        enemyPending = true;
        pendingMode = contest.getResult();

        // The check is against the preview bytes from StageParams; a mismatch clears playerReady,
        // and nothing in this class sets it back.
        if (!car.matchesBytes(enemyBytes)) {
            playerReady = false;
        }
    }

    public void attachCar(Car model, ShiftMode mode) {
        // Uses the camera, so assignCar treats the entity as the player once playerCarModel is
        // set; braking follows isEnabled.
        CarParams params = CarParams.fromCarInfo(model)
                .setPosition(getEnemySpawn())
                .setWear(getOffset())
                .setUseCamera(true)
                .setFlipped(isEnemyOnLeft())
                .setBraking(isEnabled())
                .setRaceStarted(true)
                .setVisible(true)
                .setEnabled(GameApp.getInstance().getSettings().isEffects())
                .setLightsOn(true)
                .setPending(true);

        configureCar(params);
        spawnCar(model, params);

        playerPending = true;
        playerCarModel = model;

        // проверяем возможность применить игровые данные
        if (!model.matchesBytes(playerBytes)) {
            enemyReady = false;
        }
    }

    public void notifyEnter() {
        if (listener != null) listener.onEnter();
    }

    public void notifyExit() {
        if (listener != null) listener.onExit();
    }

    protected Vector3 getSpawnPosition(float y) {
        // x is the ground height shifted 6 units by side; with a ground height of 40, a flipped
        // scene gives (46, y, 0) and an unflipped one gives (34, y, 0).
        float pos = ground.getHeight();
        float side;
        if (isFlipped()) {
            side = 6f;
        } else {
            side = -6f;
        }
        return new Vector3(pos + side, y, 0f);
    }

    public StageParams getSettings() {
        return (StageParams) super.getConfig();
    }

    public CarEntity getEnemyCar() {
        return enemyCar;
    }

    public byte[] getEnemyBytes() {
        return enemyBytes;
    }

    @Override
    protected boolean isReady() {
        // True once an entity has been assigned to the player slot, and until that entity is
        // destroyed.
        return playerCar != null;
    }

    protected float getScale() {
        return gWear;
    }

    protected void assignCar(CarEntity model) {
        CarParams params = model.getParams();
        // An entity counts as the player only if it was spawned with the camera on and attachCar
        // has already stored playerCarModel; every other car overwrites the enemy slot.
        boolean player = playerCarModel != null && params.isUseCamera();
        if (player) {
            playerCar = model;
            playerCar.setBraking(true);
            playerPending = true;
            Logger.trace(TAG, "Found player - " + playerCar);
            // These fixed positions replace the spawn point: the player sits at z 3 and the enemy
            // at z -3, both half a unit up.
            playerCar.setPosition(new Vector3(0.f, 0.5f, 3.f));
        } else {
            enemyCar = model;
            enemyCar.setBraking(false);
            enemyPending = true;
            Logger.trace(TAG, "Found enemy - " + enemyCar);
            enemyCar.setPosition(new Vector3(0.f, 0.5f, -3.f));
        }
    }

    protected abstract void updateInput(float deltaTime);

    protected boolean isPlayerOnLeft() {
        return isFlipped();
    }

    protected boolean isEnemyOnLeft() {
        return isFlipped();
    }

    public CarEntity getPlayerCar() {
        return playerCar;
    }

    @Override
    public void handleDestroyEntityEvent(DestroyEntityEvent event) {
        super.handleDestroyEntityEvent(event);
        // References are dropped by id, so hasAnyCar, isReady and the progress getters stop using
        // destroyed entities.
        if (playerCar != null && playerCar.getId() == event.getId()) {
            playerCar = null;
        }
        if (enemyCar != null && enemyCar.getId() == event.getId()) {
            enemyCar = null;
        }
    }

    public void notifyBegin() {
        if (listener != null) listener.onBegin();
    }

    protected void onStep() {
    }

    protected Vector3 getPlayerSpawn() {
        return getSpawnPosition(0.f);
    }

    protected Vector3 getEnemySpawn() {
        return getSpawnPosition(0.f);
    }

    protected float getOffset() {
        return gOffset;
    }

    public boolean isPlayerReady() {
        return playerReady;
    }

    protected boolean isFlipped() {
        return flipped;
    }

    protected float getProgress(CarEntity car) {
        // Returns 0 when the ground, the car or its model is missing.
        if (ground == null || car == null || car.getModel() == null) return 0.f;
        // возвращаем прогресс от 0.f до 1.f
        Vector2 v2 = car.getCarState().getPosition();
        float min = Math.min(ground.getWidth(), ground.getHeight());
        float max = Math.max(ground.getWidth(), ground.getHeight());
        boolean flipped = isFlipped();
        float temp;
        // In a flipped scene, x is first passed through MiscUtils.shiftValue with the same bounds
        // before clamping.
        if (flipped) temp = MiscUtils.shiftValue(min, max, v2.x);
        else temp = v2.x;
        // Clamping keeps the ratio below between 0 and 1 for cars outside the ground bounds.
        temp = MathUtils.clamp(temp, min, max);
        // The clamped x is taken relative to the smaller ground side and divided by the span
        // between the sides. For example, min 100, max 500 and x 300 give 0.5.
        return (temp - min) / (max - min);
    }

    public boolean isEnabled() {
        return allowPlay;
    }

    public float getEnemyProgress() {
        return getProgress(enemyCar);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Order per frame: listener tick, subclass input, subclass step, then the RaceListener
        // stop callback, all before the car checks below.
        if (listener != null) listener.onTick(delta);

        updateInput(delta);

        onStep();
        updater.onStop();

        if (ground != null && playerCar != null && playerCar.isBound()) {

            Surface surface = ground.getPhysicsInfo().getMaterial().getSurface();
            // Engine sound is created lazily on any frame where the simulator is not loaded, and
            // it is given the ground material's surface.
            if (!playerCar.getSimulator().isLoaded()) {
                playerCar.setSimulator(CarSoundFactory.create(playerCar));
                playerCar.getSimulator().setSurface(surface);
            }

            // Posts only when the state changes: upsideDown starts false, so the first upside-down
            // frame sends CAR_UPSIDE_DOWN and the next upright frame sends CAR_ON_WHEELS.
            if (upsideDown != playerCar.isUpsideDown()) {
                upsideDown = playerCar.isUpsideDown();
                long playerId = playerCar.getModel().getId();
                CarEvent message;
                if (upsideDown) {
                    message = new CarEvent(CarProto.PartMessage.EventType.CAR_UPSIDE_DOWN, playerId);
                } else {
                    message = new CarEvent(CarProto.PartMessage.EventType.CAR_ON_WHEELS, playerId);
                }
                GameApp.getInstance().getEventBus().post(message).now();
            }
        }

        if (playerPending && playerCar != null && playerCar.isBound()) {
            playerPending = false;
        }

        // The enemy gets its recording exactly once, on the first frame it is seen bound. It
        // drives it from GO (RaceCamera's countdown), the moment the player's run is recorded from.
        if (enemyPending && enemyCar != null && enemyCar.isBound()) {
            enemyPending = false;

            enemyCar.getCarObject().setInputRecording(pendingMode);
        }
    }

    protected boolean isPlayerActive() {
        return playerCar != null && playerCar.isBound();
    }

    public boolean isEnemyReady() {
        return enemyReady;
    }

    protected RaceCarActor setEnemyReady(boolean ready) {
        this.enemyReady = ready;
        return this;
    }

    protected void updateFlip() {
        flipped = ground.isFlipped();
    }

    public float getPlayerProgress() {
        return getProgress(playerCar);
    }

    protected void configureCar(CarParams params) {
        // by default do nothing
    }

    public RaceCarActor setEnabled(boolean enabled) {
        this.allowPlay = enabled;
        return this;
    }

    public void setCarModel(Car model) {
        this.carModel = model;
    }

    @Override
    protected void onGroundReady(GroundEntity entity) {
        super.onGroundReady(entity);
        // созданим автомобиль
        updateFlip();

        // The stored model goes through a toMessage and fromNetworkState round trip before it is
        // spawned; a null carModel fails here.
        Car carModel = Car.fromNetworkState(this.carModel.toMessage());
        ShiftMode mode = GameApp.getInstance().getTransmission(physicsMode);
        attachCar(carModel, mode);
    }

    public void notifyUpdate() {
        if (listener != null) listener.onUpdate();
    }

    public byte[] getPlayerBytes() {
        return playerBytes;
    }

    public void notifyRelease() {
        if (listener != null) listener.onRelease();
    }

    public void notifyReset() {
        if (listener != null) listener.onReset();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Drops the recording so a disposed actor no longer holds it.
        pendingMode = null;
    }

    public void notifyEnd() {
        if (listener != null) listener.onEnd();
    }

    @Override
    public void addEntity(BaseEntity entity) {
        super.addEntity(entity);
        // Only CAR bodies are routed to assignCar; other kinds are just added and logged.
        CarProto.Filter2 kind = entity.getBody();
        switch (kind) {
            case CAR:
                CarEntity model = (CarEntity) entity;
                assignCar(model);
                break;
        }

        Logger.trace(TAG, "handleCreateEntityEvent");
        Logger.trace(TAG, "entity = " + entity);
        Logger.trace(TAG, "playerCar = " + playerCarModel);
    }

    // настраиваем сцену
    public void onWorldChanged(StageParams params) {
        // Replaces the config and rereads the byte arrays and track type, but leaves the ready and
        // pending flags unchanged.
        super.setConfig(params);

        playerBytes = params.getConfigData();
        enemyBytes = params.getPreviewData();
        physicsMode = params.getTrackType();
    }

    public static class Anchor {
        protected final Vector2 position = new Vector2();
    }

    public RaceCarActor(ParticleSystemProvider particles,
                        SkySettings parent,
                        StageParams params,
                        SceneData world,
                        String trackName) {
        super(particles, parent, params, world, trackName);
        playerBytes = params.getConfigData();
        enemyBytes = params.getPreviewData();
        physicsMode = params.getTrackType();

        // создаем оверлей поверх автомобилей
        overlay = CountdownActor.create();
        overlay.setFillParent(true);
        // Touches pass by the countdown overlay, so it never takes input meant for the scene or
        // the controls.
        overlay.setTouchable(Touchable.disabled);
        addActor(overlay);

        // Abstract hook run inside this constructor, so overrides see the base fields set above
        // but not their own field initializers.
        controls = createControls();
    }

    protected abstract Anchor createControls();

    /**
     * Callback set held in updater; of these, act calls only onStop, once per frame.
     */
    public interface RaceListener {
        void onStart();

        void onStop();

        void onPauseEvent();

        void onResumeEvent();

        void onFinish();

        void onProgress(float value);

        void onReset();

        void onSpeed(float value);

        void onCrash();

        void onBoost(float value);

        void onSteer(float first, float lock);
    }

    /**
     * No-op defaults, so a subclass overrides only the calls it needs; each is reached through a
     * null-guarded notify method, setDriveType or act.
     */
    protected abstract class EventAdapter {
        public void onCreate() {
        }

        public void onDestroy() {
        }

        public void onPointer(DriveType mode) {
        }

        public void onPause() {
        }

        public void onResume() {
        }

        public void onEnter() {
        }

        public void onExit() {
        }

        public void onReset() {
        }

        public void onEnd() {
        }

        public void onBegin() {
        }

        public void onUpdate() {
        }

        public void onRelease() {
        }

        public void onTick(float deltaTime) {
        }
    }
}
