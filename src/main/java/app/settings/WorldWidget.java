/*
 * Hosts a rendered game world inside a scene2d widget and keeps its entity lists in step with
 * world events from the message bus. Create events are posted to the render thread and go through
 * addEntity. addEntity sorts each entity by body type, initializes it and files it under every
 * layer it reports. Destroy events and removeCar take entities back out of those lists. spawnCar
 * stores a car wrapper under the model id before it sends the car params, so a later addCar can
 * attach that wrapper to the created car entity. Each act applies the rules, updates the world and
 * fires onGroundReady once. Each draw pauses the outer batch while the skybox viewer renders every
 * tracked entity.
 */
package app.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SRPolygonBatch;
import com.badlogic.gdx.graphics.g3d.particles.ParticleSystem;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.LongMap;

import app.GameApp;
import app.GameAssets;
import app.BuildConfig;
import app.car.CarParams;
import app.game.logic.car.Car;
import app.car.tuning.CarWrapper;
import app.core.tween.WorldManager;
import app.effects.particles.ParticleSystemProvider;
import app.effects3.EffectManager;
import app.effects3.EffectPools;
import game.core.client.action.Action2;
import game.core.client.action.ActionSequence;
import app.messages.CarProto;
import app.render.batch2.ShapeBatch;
import app.render.material.holder.ResourceHolder;
import app.render.shadow.ShadowRenderable;
import app.scene.render.RenderListener;
import app.scene.render.RenderNode;
import app.settings.rules.ComponentApplier;
import app.settings.rules.RuleRegistry;
import app.schedule.UpgradeTable;
import app.stage.HubScreen;
import app.ui.widgets2.ClearableWidgetGroup;
import app.util.Callbacks;
import app.util2.Logger;
import app.wallet.Analytics;
import app.weather.TimeOfDay;
import app.world.entity.BaseEntity;
import app.world.entity.BrickEntity;
import app.world.entity.CarEntity;
import app.world.entity.CreateEntityEvent;
import app.world.entity.DestroyEntityEvent;
import app.world.entity.EntityManager;
import app.world.entity.GroundEntity;
import app.world.entity.RopeEntity;
import app.world.entity.TrailerEntity;
import events.CarEvent;
import i.b.c.y.b.effect.WheelBumpEvent;
import game.assets.AssetRef;
import game.scene.SceneData;
import game.marker.Placeholder;
import game.vehicle.skidmarks.SkidMarkListener;
import terrain.SkySettings;
import terrain.TerrainData;
import render.model.ModelRenderer;
import render.world.viewer.WorldViewer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.listener.Handler;
import net.engio.mbassy.listener.Listener;

@Listener
public class WorldWidget extends ClearableWidgetGroup implements Disposable, Token {
    public static final String TAG = "k";


    /**
     * Drawn through skybox.drawInstance after all entities in draw.
     */
    private final Array<RenderNode<?, ?>> extraActors = new Array<>();
    /**
     * Keys are model ids written by spawnCar. addCar reads them back by race id, car id or base
     * id, removeCar drops an entry by the wrapper's car id, and dispose clears them all.
     */
    protected final LongMap<CarWrapper> entityRegistry = new LongMap<>();
    protected Placeholder viewport;
    protected GroundEntity ground;
    protected RopeEntity rope;
    protected TrailerEntity trailer;
    /**
     * One comparator per layer, created the first time addRenderable sees that layer and reused
     * afterwards.
     */
    protected Map<Layer, Comparator<SceneLayers>> layerSorters;
    /**
     * Each layer appears once, kept in ascending getOrder. drawDebug visits layers in this order.
     */
    protected Array<Layer> layers;
    /**
     * Holds registered SceneLayers that are not BaseEntity instances, such as the two effect
     * managers and shadows. act calls update on each of them.
     */
    protected Array<SceneLayers> updatables;
    private final Matrix4 spareMatrix;
    private final Array<CarEntity> cars;
    protected List<BrickEntity> bricks;
    /**
     * For each layer, the registered renderables sorted by that layer's depth comparator. Any
     * layer listed in layers has an entry here, possibly empty.
     */
    protected ArrayMap<Layer, Array<SceneLayers>> layerRenderables;
    /**
     * Entities passed through addEntity, matched by identity. draw renders them and dispose
     * disposes them.
     */
    protected Array<BaseEntity> entities = new Array<>();
    protected RuleRegistry effectManager = new RuleRegistry();
    protected SkySettings carSpec;
    protected ShapeRenderer debugRenderer;
    protected PhysicsDebugDraw debugCamera;
    private Settings config;
    private Callbacks.Action2 physics;
    /**
     * Supplies request ids for CarParams that arrive with id 0. The first such car gets 1.
     */
    protected int carCounter = 0;
    protected boolean dragEnabled = true;
    protected SceneData levelData;
    private String levelName;
    private MBassador eventBus;
    private ParticleSystem particleSystem;
    protected WorldViewer skybox;
    private ShapeBatch particleCache;
    protected SRPolygonBatch batch;
    private ShadowRenderable shadows;
    /**
     * Copied from the config. spawnCar passes it to the car params as the ready flag.
     */
    private boolean enabledFlag;
    private boolean visibleFlag;
    private TimeOfDay timeOfDay;
    private boolean initialized;
    /**
     * Ascending by getOrder, with equal orders treated as equal. For orders 2 and 5 it returns -1,
     * so the order-2 layer comes first.
     */
    private Comparator<Layer> layerComparator = (o1, o2) -> {
        if (o1.getOrder() == o2.getOrder()) {
            return 0;
        }

        return o1.getOrder() > o2.getOrder() ? 1 : -1;
    };
    /**
     * When false, draw returns at once, so neither the world nor the child actors are drawn.
     */
    private boolean updating = true;
    /**
     * Measured in seconds. act counts it down and clamps it at 0. Vibration handlers act only when
     * it is 0.
     */
    private float vibrateCooldown = 0;
    /**
     * Reused by drawDebug each frame to hold the camera's combined matrix.
     */
    private final Matrix4 combinedMatrix;
    private EffectManager bottomLayer;
    private EffectManager topLayer;
    private EffectPools effectPools;

    /**
     * Passes a null carSpec, so the main constructor skips setCarSpec.
     */
    public WorldWidget(ParticleSystemProvider particleSystem,
                             Settings config,
                             SceneData level,
                             String name) {
        this(particleSystem, null, config, level, name);
    }

    /**
     * provider and levelData are dereferenced without checks, so both must be non-null. The steps
     * run in order: event bus, skybox, texture swap, collections, subscription, session, car spec,
     * cars, effect layers, shadows, time of day, flags, input.
     */
    public WorldWidget(ParticleSystemProvider provider,
                             SkySettings carSpec,
                             Settings config,
                             SceneData levelData,
                             String levelName) {
        GameAssets assets = GameAssets.getInstance();
        // the configuration is required
        if (config == null) {
            throw new NullPointerException();
        }
        this.config = config;
        this.levelData = levelData;
        this.levelName = levelName;
        eventBus = config.getBus();
        // A config without its own bus falls back to the application-wide bus.
        if (eventBus == null) {
            eventBus = GameApp.getInstance().getEventBus();
        }
        this.particleSystem = provider.getParticleSystem();
        ModelRenderer cubemap = new ModelRenderer("models/skybox/cubemap.g3db", "models/skybox/day_05.png");
        skybox = new WorldViewer(provider, 40.0F, cubemap, eventBus);
        skybox.setEnvironment(levelData.getPostParams());
        // The sky texture is looked up by level name and the skybox asset id. If the lookup yields
        // null, the cubemap keeps its built-in day texture.
        AssetRef skyTexture = assets.findAsset(levelName, levelData.getSkyboxParams().getAssetId());
        if (skyTexture != null) {
            // The first step checks on each update whether the texture file has finished loading.
            // The second fetches it and returns the result of handing it to the cubemap.
            ActionSequence sequence = ActionSequence.create();
            sequence.addUpdate(new Action2() {
                @Override
                public boolean update(float delta) {
                    return assets.isLoaded(skyTexture.getDescriptor().fileName, Texture.class);
                }
            });
            sequence.addUpdate(new Action2() {
                @Override
                public boolean update(float delta) {
                    Texture texture = assets.get(skyTexture.getDescriptor().fileName, Texture.class);
                    return cubemap.replaceTexture(texture);
                }
            });
            sequence.requeue();
        }
        bricks = new ArrayList<>();
        layerRenderables = new ArrayMap<>();
        // Kept as a callback that onGroundReady runs once the ground is bound, if it is non-null.
        physics = config.state;
        layers = new Array<>();
        layerSorters = new HashMap<>();
        updatables = new Array<>();
        // From here on the @Handler methods can be called. dispose unsubscribes.
        eventBus.subscribe(this);
        particleCache = new ShapeBatch(128);
        batch = new SRPolygonBatch(4000);
        batch.setShader(GameAssets.getInstance().getDefaultShader());
        combinedMatrix = new Matrix4();
        spareMatrix = new Matrix4();
        // Acquires a worker id from the current WorldManager before setCarSpec sends the spec to
        // it.
        resetSession();
        // ground is still null at this point, so setCarSpec only stores the spec and sends it as
        // an event.
        if (carSpec != null) {
            setCarSpec(carSpec);
        }
        cars = new Array<>();
        effectPools = new EffectPools();
        // Both anonymous managers are not BaseEntity instances, so registerLayers also puts them
        // in updatables. On EFFECTS_ON_FRONT_GROUND this one reports depth -1, so it sorts after
        // topLayer at depth 0, because higher depth comes first.
        bottomLayer = new EffectManager() {
            @Override
            public float depthOf(Layer layer) {
                switch (layer) {
                    case EFFECTS_ON_FRONT_GROUND:
                        return -1.0F;
                    default:
                        return 0.0F;
                }
            }

            @Override
            public Layer[] getLayers() {
                return new Layer[]{Layer.BOTTOM_EFFECTS, Layer.EFFECTS_ON_FRONT_GROUND};
            }

            // drawDebug calls addTo on every renderable. Both effect managers do nothing there.
            @Override
            public void addTo(Token token, Layer layer) {
            }
        };
        registerLayers(bottomLayer);
        topLayer = new EffectManager() {
            @Override
            public Layer[] getLayers() {
                return new Layer[]{Layer.TOP_EFFECTS, Layer.EFFECTS_ON_FRONT_GROUND};
            }

            @Override
            public float depthOf(Layer layer) {
                return 0.0F;
            }

            @Override
            public void addTo(Token token, Layer layer) {
            }
        };
        registerLayers(topLayer);
        shadows = new ShadowRenderable();
        // With shadows off, the shadow renderable is never put in layers or updatables.
        if (config.isShadowsEnabled()) {
            registerLayers(shadows);
        }
        // This must follow the cars assignment because setTimeOfDay loops over cars. timeOfDay
        // starts null, so this call always stores DAY.
        setTimeOfDay(TimeOfDay.DAY);
        enabledFlag = config.getEnabled();
        visibleFlag = config.getVisible();
        // setConfig later refreshes the two flags above but not dragEnabled.
        dragEnabled = config.isInteractive();
        // Tracks only the first pointer. A drag feeds the x change to zoomCamera and the y change
        // to rotateCamera.
        addListener(new InputListener() {
            private float lastX;
            private float lastY;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false declines the touch, so this listener gets no drag events for it.
                if (pointer > 0) {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer > 0) {
                    return;
                }
                float dx = x - lastX;
                float dy = y - lastY;
                // lastX and lastY move only when a drag is applied. Example: touch down at x 100,
                // a blocked move to 150, then an allowed move to 160 gives dx 60.
                if (!dragEnabled) {
                    return;
                }
                if (skybox.isEnabled()) {
                    return;
                }
                skybox.zoomCamera(dx);
                skybox.rotateCamera(dy);
                super.touchDragged(event, x, y, pointer);
                lastX = x;
                lastY = y;
            }
        });
    }

    /**
     * Skips the camera update until a ground entity exists.
     */
    private void refreshSkybox() {
        if (ground == null) {
            return;
        }

        skybox.updateCamera();
    }

    /**
     * Linear search on entity id. Returns null when no car matches.
     */
    private CarEntity findCarById(long carId) {
        for (CarEntity carEntity : cars) {
            if (carEntity.getId() == carId) {
                return carEntity;
            }
        }
        return null;
    }

    private void updateSize() {
        float w = getWidth();
        float h = getHeight();

    }

    /**
     * Runs on the render thread through postRunnable. A value of zero or below sets the flag
     * passed to onMarkRefresh and onMarkStart. car is null when no car has the id.
     */
    private void applyTreadEvent(CarEvent event) {
        // ground can be cleared between posting and running, so it is checked again on the render
        // thread.
        if (ground == null) {
            return;
        }
        SkidMarkListener controller;
        switch (event.getEventType()) {
            case TRACE_TREAD_START:
                CarEntity car = findCarById(event.getId());
                RenderNode<GroundEntity, TerrainData> ce = ground.getController();
                // Only a ground controller that implements SkidMarkListener reacts to tread
                // events. Any other controller ignores them.
                if (ce instanceof SkidMarkListener) {
                    controller = (SkidMarkListener) ce;
                    controller.onMarkRefresh(car, event.getValue() <= 0.0F);
                }

                break;
            case TRACE_TREAD_END:
                car = findCarById(event.getId());
                ce = ground.getController();
                if (ce instanceof SkidMarkListener) {
                    controller = (SkidMarkListener) ce;
                    controller.onMarkStart(car, event.getValue() <= 0.0F);
                }
                break;
            default:
                break;
        }
    }

    private void createEntity(CreateEntityEvent event) {
        BaseEntity entity = event.getEntity();
        addEntity(entity);
    }

    /**
     * The list and its comparator are created on first use. The whole list is re-sorted after
     * every add. No duplicate check is made, so adding the same entity twice stores it twice.
     */
    private void addRenderable(Layer layer, SceneLayers entity) {
        Array<SceneLayers> renderables = layerRenderables.get(layer);
        Comparator<SceneLayers> comparator = layerSorters.get(layer);
        if (renderables == null) {
            renderables = new Array<>();
            layerRenderables.put(layer, renderables);
        }

        if (comparator == null) {
            comparator = createLayerComparator(layer);
            layerSorters.put(layer, comparator);
        }

        renderables.add(entity);
        renderables.sort(comparator);
    }

    /**
     * Higher depth sorts first. For depths 0 and -1, the depth-0 renderable comes first.
     */
    private Comparator<SceneLayers> createLayerComparator(Layer layer) {
        return (o1, o2) -> {
            int result = 0;
            if (o1.depthOf(layer) > o2.depthOf(layer)) {
                result = -1;
            } else if (o1.depthOf(layer) < o2.depthOf(layer)) {
                result = 1;
            }
            return result;
        };
    }

    /**
     * The car must be non-null, not disposed, and present in cars by identity. The registry entry
     * is removed through getCarWrapper, so the model must be set.
     */
    public void removeCar(CarEntity carEntity) {
        if (carEntity == null) {
            throw new IllegalArgumentException("entity cannot be null");
        }

        if (carEntity.isDisposed()) {
            throw new IllegalArgumentException("entity was disposed");
        }
        if (!cars.contains(carEntity, true)) {
            throw new IllegalArgumentException("entity not found");
        }
        // The registry entry is removed first, while the wrapper is still reachable. The car then
        // leaves the layers and the entity list, and is disposed last.
        entityRegistry.remove(carEntity.getCarWrapper().getCarId());
        removeFromLayers(carEntity);
        unregisterEntity(carEntity);
        carEntity.dispose();
    }

    /**
     * Returns the first car whose hasOption accepts the key, or null.
     */
    public CarEntity findCarByKey(long carKey) {
        for (CarEntity carEntity : cars) {
            if (carEntity.hasOption(carKey)) {
                return carEntity;
            }
        }
        return null;
    }

    /**
     * assigns the widget configuration
     *
     * @param config
     *        configuration
     */
    public void setConfig(final Settings config) {
        this.config = config;
        physics = config.getState();
        enabledFlag = config.getEnabled();
        visibleFlag = config.getVisible();
    }

    /**
     * Same search as findCarByKey: the first car whose hasOption matches.
     */
    public CarEntity findEntityById(long id) {
        for (CarEntity car : cars) {
            if (car.hasOption(id)) {
                return car;
            }
        }

        return null;
    }

    /**
     * returns cars
     *
     * @return cars
     */
    protected Array<CarEntity> getCars() {
        return cars;
    }

    /**
     * @return the configuration
     */

    public Settings getConfig() {
        return config;
    }

    /**
     * Reports the current world's frame rate as given by WorldManager.
     */
    public float getTimeScale() {
        return WorldManager.current().getCurrentFps();
    }

    public GroundEntity getGround() {
        return ground;
    }

    public Placeholder getViewport() {
        return viewport;
    }

    /**
     * Fails if no ground has been added yet.
     */
    public float getGroundHeight() {
        return ground.getPhysicsInfo().getHeight();
    }

    /**
     * @return the levelData
     */

    public SceneData getLevelData() {
        return levelData;
    }

    /**
     * @return the levelName
     */
    public String getLevelName() {
        return levelName;
    }

    public TimeOfDay getTimeOfDay() {
        return timeOfDay;
    }

    public WorldViewer getSkybox() {
        return skybox;
    }

    protected void resetSession() {
        WorldManager.current().acquireWorkerId();
    }

    /**
     * True when the current world's endpoint type is LOCAL. createCar sends car params only in
     * that case.
     */
    public boolean isLocalContext() {
        return CarProto.EndpointType.LOCAL.equals(
                WorldManager.current()
                        .getEndpoint()
                        .getType());
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * Subclasses can override this to hold off drawing. draw returns early while it is false.
     */
    protected boolean isReady() {
        return true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Runs every registered rule, including the ComponentApplier added for each car, before
        // the world updates.
        effectManager.applyAll(this);


        vibrateCooldown -= delta;


        if (vibrateCooldown < 0) {
            vibrateCooldown = 0;
        }

        // Set only once. It needs a bound ground and a landscape or square size: 800x600 passes,
        // while 600x800 keeps waiting.
        if (!initialized) {

            if (ground != null &&
                    ground.isBound() &&
                    getWidth() >= getHeight()) {
                initialized = true;
                onGroundReady(ground);
            }
        }


        // The shared EntityManager updates before this widget's updatables and the skybox.
        EntityManager.getInstance().update(delta);

        for (SceneLayers updatable : updatables) {
            updatable.update(delta);
        }

        skybox.update(delta);
    }

    @Override
    public Matrix4 computeTransform() {
        Matrix4 transform = super.computeTransform();
        return transform;
    }

    /**
     * After this call the widget cannot be reused. Batches are nulled after disposal, the global
     * entity manager and the current world are torn down, and the bus subscription ends.
     */
    @Override
    public void dispose() {
        Logger.trace(TAG, "dispose");

        layerRenderables.clear();
        layers.clear();
        updatables.clear();

        if (batch != null) {
            batch.dispose();
            batch = null;
        }

        if (particleCache != null) {
            particleCache.dispose();
            particleCache = null;
        }

        // Null slots in the entity list are skipped.
        for (BaseEntity entity : entities) {
            if (entity == null) {
                continue;
            }
            entity.dispose();
        }
        cars.clear();
        ground = null;
        skybox.dispose();

        topLayer.dispose();
        bottomLayer.dispose();

        entityRegistry.clear();
        EntityManager.getInstance().destroyAll();
        WorldManager.current().destroyCurrentWorld();
        eventBus.unsubscribe(this);
    }

    @Override
    public void draw(Batch viewport, float parentAlpha) {
        if (!updating) {
            return;
        }


        if (!isReady()) {
            return;
        }

        validate();
        refreshSkybox();

        // The incoming batch is ended because the skybox viewer renders with its own begin and
        // end. It is begun again afterwards so the child actors can draw on top.
        viewport.end();

        skybox.setBounds(0, 0, getWidth(), getHeight());
        skybox.begin(viewport);
        // Entities are drawn in the order they were added, then the extra actors.
        for (BaseEntity entity : entities) {
            skybox.drawEntity(entity);
        }


        for (RenderNode actor : extraActors) {
            skybox.drawInstance(actor);
        }
        skybox.end();

        viewport.begin();
        super.draw(viewport, parentAlpha);
    }

    /**
     * Runs in offline builds or when debug is on. Physics debug lines use the skybox camera's
     * combined matrix. debugRenderer is non-null only during this call, so addTo implementations
     * can draw through it.
     */
    @Override
    public void drawDebug(ShapeRenderer shapes) {
        if (BuildConfig.offlineMode || getDebug()) {
            debugRenderer = shapes;
            if (debugCamera == null) {
                debugCamera =
                        new PhysicsDebugDraw(true, true, false, true, true, true);
            }
            debugRenderer.end();

            combinedMatrix.set(skybox.getCamera().combined);
            debugCamera.render(WorldManager.current().getCurrentWorld(), combinedMatrix);
            combinedMatrix.set(combinedMatrix);

            debugRenderer.setTransformMatrix(combinedMatrix);
            debugRenderer.begin();

            // registerLayers always creates a list before it lists a layer, so get never returns
            // null here.
            for (Layer layer : layers) {
                Array<SceneLayers> renderables = layerRenderables.get(layer);
                for (SceneLayers renderable : renderables) {
                    renderable.addTo(this, layer);
                }
            }

            debugRenderer.setTransformMatrix(combinedMatrix);
            debugRenderer.flush();

            debugRenderer = null;
        }
    }

    @Override
    protected void onStageAttached() {
        postSignal(this);
    }

    /**
     * Does nothing when effects are turned off in the game settings or no ground exists. Otherwise
     * the work moves to the render thread.
     */
    @Handler
    public void handleCarEvent(CarEvent event) {
        if (!GameApp.getInstance().getSettings().isEffects()) {
            return;
        }

        if (ground == null) {
            return;
        }

        Gdx.app.postRunnable(() -> applyTreadEvent(event));
    }

    /**
     * Posted so that addEntity and entity initialization run on the render thread.
     */
    @Handler
    public void handleCreateEntityEvent(CreateEntityEvent event) {
        Logger.trace(TAG, "handleCreateEntityEvent");
        Logger.trace(TAG, "event = " + event);

        Gdx.app.postRunnable(() -> createEntity(event));
    }

    /**
     * Runs on the calling thread. Matching renderables are gathered into a set first, so the layer
     * arrays are not changed while they are iterated, and an entity listed in several layers is
     * removed once.
     */
    @Handler
    public void handleDestroyEntityEvent(DestroyEntityEvent event) {
        Logger.trace(TAG, "handleDestroyEntityEvent");
        Logger.trace(TAG, "event = " + event);


        // Clearing ground makes refreshSkybox and tread handling skip until a new ground arrives.
        if (ground != null && event.getId() == ground.getId()) {
            ground = null;
        }

        Set<BaseEntity> garbage = new HashSet<>();
        for (Array<SceneLayers> renderables : layerRenderables.values()) {
            for (SceneLayers entity : renderables) {
                if (entity instanceof BaseEntity) {
                    BaseEntity basrentity = (BaseEntity) entity;
                    if (basrentity.getId() == event.getId()) {
                        garbage.add(basrentity);
                    }
                }
            }
        }

        for (BaseEntity entity : garbage) {
            removeFromLayers(entity);
            unregisterEntity(entity);
        }


        long id = event.getId();
        // Cars are matched by entity id and taken out of cars through the iterator.
        for (Iterator<CarEntity> it = cars.iterator(); it.hasNext(); ) {
            CarEntity carEntity = it.next();

            if (carEntity.getId() == id) {
                it.remove();
            }
        }

    }

    /**
     * The resource is handed to the skybox as a pending command.
     */
    @Handler
    public void handleGraphicSettingsUpdate(ResourceHolder holder) {
        skybox.setPendingCommand(holder.getResource());
    }

    protected void trackEntity(BaseEntity entity) {
        entities.add(entity);
    }

    /**
     * If the car is not in cars, the method only logs this and still removes the car from the
     * layers and the entity list.
     */
    public void onCarDisposed(CarEntity carEntity) {
        if (!cars.removeValue(carEntity, true)) {
            Logger.trace(TAG, "onDisposed: car not found !");
        }

        removeFromLayers(carEntity);
        unregisterEntity(carEntity);

        if (ground != null && ground.getController() instanceof RenderListener) {
            RenderListener entityRenderListener = (RenderListener) ground.getController();
            entityRenderListener.onEnter(carEntity);
        }
    }

    /**
     * act calls this once, when the ground first becomes bound. It runs the physics callback and
     * tells a HubScreen stage that the screen is ready.
     */
    protected void onGroundReady(final GroundEntity entity) {
        updateSize();
        invalidate();
        Callbacks.runIfNotNull(physics);

        Stage stage = getStage();
        if (stage instanceof HubScreen) {
            HubScreen hubScreen = (HubScreen) stage;
            hubScreen.onScreenReady();
        }
    }

    @Override
    public void layout() {
        super.layout();
        updateSize();
        refreshSkybox();
    }

    protected void unregisterEntity(BaseEntity entity) {
        entities.removeValue(entity, true);
    }

    protected void disposeEffects() {
        // Calls finishAll on the top and bottom effect managers.
        topLayer.finishAll();
        bottomLayer.finishAll();
    }

    public void onCameraMove(Vector3 position) {
    }

    @Handler
    public void onEngineStart(CarEvent event) {
        if (!GameApp.getInstance().getSettings().isVibration()) {
            return;
        }


        // Only START_ENGINE_VIBRATE events for a car in this widget trigger the pattern.
        if (event.getEventType() == CarProto.PartMessage.EventType.START_ENGINE_VIBRATE) {
            long carId = event.getId();

            for (int i = 0; i < cars.size; i++) {
                CarEntity carEntity = cars.get(i);
                if (carId != carEntity.getId()) {
                    continue;
                }

                if (vibrateCooldown <= 0) {
                    GameApp.getInstance().getPlatformApi().submitScores(UpgradeTable.pulseTimes);
                    long[] pattern = UpgradeTable.pulseTimes;
                    // first pattern entry in milliseconds, cooldown in seconds
                    vibrateCooldown = pattern[0] * 0.001f;
                }
            }
        }
    }

    /**
     * Works like onEngineStart but uses the burst pattern. The two handlers share one cooldown, so
     * either one blocks the other.
     */
    @Handler
    public void onWheelBump(WheelBumpEvent event) {
        if (!GameApp.getInstance().getSettings().isVibration()) {
            return;
        }
        long carId = event.getId();
        for (int i = 0; i < cars.size; i++) {
            CarEntity carEntity = cars.get(i);
            if (carId != carEntity.getId()) {
                continue;
            }

            if (vibrateCooldown <= 0) {
                GameApp.getInstance().getPlatformApi().submitScores(UpgradeTable.burstDurations);
                long[] pattern = UpgradeTable.burstDurations;
                vibrateCooldown = pattern[0] * 0.001f;
            }
        }
    }

    /**
     * A car without a model gets the wrapper that spawnCar stored. A positive race id takes
     * precedence over the car id; a car with no car id (a catalog car) is found by its base id, as
     * BaseGarageScene.createCar stores it. The lookup yields null if the id was never registered.
     */
    protected void addCar(CarEntity car) {
        if (car.getCarWrapper() == null) {
            final long raceKey = car.getParams().getRaceId();
            final long carKey = car.getParams().getCarId() > 0 ? car.getParams().getCarId() : car.getParams().getBaseId();

            if (raceKey > 0) {
                car.setModel(entityRegistry.get(raceKey));
            } else {
                car.setModel(entityRegistry.get(carKey));
            }
        }

        // The car is added even when the registry lookup returned null.
        cars.add(car);
    }

    public void onTouchMoved(Vector2 stage, float x, float y) {
    }

    /**
     * adds entity
     *
     * @param entity
     *        entity
     */
    public void addEntity(BaseEntity entity) {
        if (!entity.isDisposed()) {
            if (!entity.isDestroyed()) {
                CarProto.Filter2 model = entity.getBody();
                switch (model) {
                    case CAR:
                        final CarEntity car = (CarEntity) entity;

                        addCar(car);
                        // The applier is run on every act through effectManager.applyAll.
                        effectManager.add(new ComponentApplier(car));
                        break;
                    case ROPE:
                        rope = (RopeEntity) entity;
                        break;
                    case TRAILER:
                        trailer = (TrailerEntity) entity;
                        break;
                    case BRICK:
                        bricks.add((BrickEntity) entity);
                        break;
                    case GROUND:
                        ground = (GroundEntity) entity;
                        break;
                    default:
                        break;
                }

                // Initialization happens after type filing and before the controller gets the
                // particle system and the entity joins the layers.
                entity.initialize(this);
                RenderNode controller = entity.getController();
                if (controller != null) {
                    controller.updateParticles(particleSystem);
                }
                registerLayers(entity);
                trackEntity(entity);
                refreshSkybox();
            }
        }
    }

    /**
     * A new layer is appended and the layer list re-sorted. The entity is added to every layer it
     * reports. Non-entities also join updatables, once.
     */
    public void registerLayers(SceneLayers entity) {
        for (Layer layer : entity.getLayers()) {
            if (!layers.contains(layer, true)) {
                layers.add(layer);
                layers.sort(layerComparator);
            }


            addRenderable(layer, entity);
        }


        if (!(entity instanceof BaseEntity)) {
            if (!updatables.contains(entity, true)) {
                updatables.add(entity);
            }

        }
    }

    /**
     * Only entities that are already bound are added.
     */
    public void loadEntities() {
        for (BaseEntity entity : EntityManager.getInstance().getEntities()) {
            if (entity.isBound()) {
                addEntity(entity);
            }
        }
    }

    public void reloadScene() {
        skybox.resetCamera();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        updateSize();
        refreshSkybox();
    }

    /**
     * Example: with carCounter at 4, a car with request id 0 gets 5. When the context is not
     * local, an exception is created and reported to Analytics, and the car is not sent.
     */
    protected void createCar(CarParams car) {
        if (car.getRequestId() == 0) {
            carCounter += 1;
            car.setRequestId(carCounter);
        }

        if (isLocalContext()) {
            // A missing endpoint is filled from the user session only for cars that use the
            // camera.
            if (car.getEndpoint() == null) {
                if (car.isUseCamera()) {
                    car.setEndpoint(GameApp.getInstance().getUserSession().getEndpoint());
                }
            }
            WorldManager.current().sendEvent(car);
        } else {
            try {
                throw new IllegalStateException("called createCar from non local context");
            } catch (Exception e) {
                Analytics.onError(e);
            }
        }
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * The wrapper is registered under the model id before createCar, so addCar can later attach it
     * to the car entity. The car's collision group (the short that Car.rebuild carries over) is
     * round(1 + wear * 100): wear 0.25 gives 26 and wear 0 gives 1.
     */
    public void spawnCar(Car model, CarParams details) {
        entityRegistry.put(model.getId(), new CarWrapper(model));

        // The current time of day and the ready flag are written into the params before they are
        // sent.
        details.setTimeOfDay(timeOfDay)
                .setReady(enabledFlag);


        model.getPhysics().gearIndex =
                (short) Math.round(1 + details.getWear() * 100);

        createCar(details);
    }

    /**
     * Any existing ground is disposed and removed. initialized is not reset, so onGroundReady does
     * not run again for a replacement ground.
     */
    public void setCarSpec(final SkySettings carSpec) {
        if (ground != null) {
            ground.dispose();
            removeFromLayers(ground);
            unregisterEntity(ground);
            this.ground = null;
        }

        this.carSpec = carSpec;
        WorldManager.current().sendEvent(carSpec);
    }

    /**
     * Does nothing when the time is unchanged. Otherwise the new time is pushed to every car's
     * render state.
     */
    public void setTimeOfDay(final TimeOfDay time) {
        if (timeOfDay != time) {
            timeOfDay = time;


            for (CarEntity car : cars) {
                car.setRenderState(time);
            }
        }
    }

    public WorldWidget setDragEnabled(final boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        return this;
    }

    /**
     * Sets each car's visibility to the given value.
     */
    public void setCarsEnabled(boolean enabled) {
        for (CarEntity car : cars) {
            car.setVisible(enabled);
        }
    }

    /**
     * Removes the entity by identity from each layer it reports, and from updatables. A layer
     * stays in layers even after its list becomes empty.
     */
    public void removeFromLayers(SceneLayers entity) {

        for (Layer layer : entity.getLayers()) {
            Array<SceneLayers> renderables = layerRenderables.get(layer);
            if (renderables != null) {
                renderables.removeValue(entity, true);
            }
        }

        updatables.removeValue(entity, true);

    }
}
