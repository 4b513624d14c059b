/*
 * Represents a car in the world. bind creates the CarObject model and caches its CarState and id;
 * initialize then attaches a CarView renderer, a sound and wheel anchors, and update drives model,
 * view and sound each frame. Paint and tuning changes go through applyDefinition and applyEffect,
 * which notify registered listeners with numeric event types. Layer choice and spawn id come from
 * CarParams at construction and can be redone by updateParams. dispose tells the world widget,
 * tears down the base, releases sound and view, and sends a final event before dropping listeners.
 */
package app.world.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import net.engio.mbassy.listener.Handler;
import app.asset.ObjectCache;
import app.audio.engine.CarSound;
import app.audio.engine.CarSoundFactory;
import app.car.CarControl;
import app.car.CarObject;
import app.car.CarParams;
import app.car.CarPredictor;
import app.car.CarState;
import app.core.listeners.Listener;
import app.core.listeners.ListenerList;
import app.core.listeners.ListenerRegistry;
import app.core.tween.WorldMessageCodec;
import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.CarSettings;
import app.car.tuning.CarWrapper;
import app.data.binding.Bindable;
import events.CarEvent;
import app.paint.scene.PaintSettings;
import app.paint.scene.Sticker;
import app.scene.render.RenderNode;
import app.settings.Layer;
import app.settings.Token;
import app.settings.WorldWidget;
import app.util2.Logger;
import app.vehicle.drivetrain.EngineSnapshot;
import app.weather.TimeOfDay;
import car.render.CarView;
import car.render.VehiclePart;
import engine.steering.Movable;

public class CarEntity extends BaseEntity<CarObject> implements Disposable, ListenerRegistry {
    public static final String TAG5 = "g";
    /**
     * Set by setModel or withModel; hasOption, getDefinition, hasNoCar and initialize all read it,
     * so it must be set before any of them run.
     */
    protected CarWrapper carWrapper;
    /**
     * World widget passed to initialize; dispose notifies it and then clears it.
     */
    private WorldWidget carObject;
    private CarView vehicle;
    /**
     * Listeners added through register; notifyEvent sends them an argument with a numeric type.
     */
    private ListenerList carEvents;
    private EngineSnapshot physicsState;
    private CarSound simulator;
    private float weight;
    private boolean disposed;
    private boolean flipped;
    private TimeOfDay listenerHolder;
    private Vector2 tmpVector = new Vector2();
    /**
     * Counts updates spent invisible after initialize; update uses it to force the car visible
     * again.
     */
    private int hiddenFrames;
    private boolean reversed;
    private boolean initialized;
    /**
     * Car id taken from the model in bind; getId returns it instead of the base id.
     */
    private long id;
    private CarState carState;
    /**
     * Render nodes queued for the view; initialize attaches each one to the view and then empties
     * the list.
     */
    private Array<RenderNode<CarEntity, CarState>> pendingActions;
    /**
     * Camera cars use the front car layers and the others use the back ones; both sets include the
     * front-ground effects layer.
     */
    private Layer[] renderLayers;

    private WheelPart wheelFl;
    private WheelPart wheelFr;
    private WheelPart wheelRl;
    private WheelPart wheelRr;
    private CarPartsMap partsMap;

    /**
     * Example: a car id of 0 with a base id of 7 gives 7, because only a positive car id wins.
     */
    private long spawnId;

    public CarEntity(CarParams params) {
        carEvents = new ListenerList();
        pendingActions = new Array<RenderNode<CarEntity, CarState>>();

        if (params.isUseCamera()) {
            renderLayers = new Layer[]{Layer.CARS, Layer.LIGHTS, Layer.EFFECTS_ON_FRONT_GROUND};
        } else {
            renderLayers = new Layer[]{Layer.BACK_CARS, Layer.BACK_CAR_LIGHTS, Layer.EFFECTS_ON_FRONT_GROUND};
        }

        spawnId = params.getCarId() > 0 ? params.getCarId() : params.getBaseId();

        setReversed(params.isRaceStarted());
        // Subscribes to the bus already at construction, so handler events can reach the car
        // before bind.
        EntityManager.getInstance().getBus().subscribe(this);
    }

    public boolean hasOption(long option) {
        return carWrapper.matchesId(option);
    }

    public PaintSettings getDefinition() {
        return carWrapper.getPaint();
    }

    @Override
    public void register(Listener listener) {
        carEvents.register(listener);
    }

    public void notifyEvent(Object argument, int type) {
        carEvents.dispatchEvent(argument, type);
    }

    /**
     * Reads getRotation as radians and compares its size in degrees against 60: 1.2 rad is about
     * 68.8 degrees, so true, and -0.5 rad is about 28.6 degrees, so false.
     */
    public boolean isUpsideDown() {
        return Math.abs((float)(getRotation() * 180.0f / Math.PI)) > 60;
    }

    @Override
    public void initialize(WorldWidget context) {
        // Needs bind to have run first, because setup reads the model and params, and the car
        // wrapper must also be set.
        if (initialized) {
            throw new IllegalStateException("Car object is already initialized");
        }

        this.carObject = context;
        initialized = true;

        Logger.trace(TAG5, "initialize");
        Logger.trace(TAG5, "carObject = [" + getModel() + "], carParams = [" + getParams() + "]");

        physicsState = new EngineSnapshot(getModel().getId(), getModel().getDefinition(), getModel());
        weight = getParams().getWear();
        position.z = getParams().getPosition().z;
        scale = getParams().getScale();
        // Asks ObjectCache for a view under this car id; a null answer means a new view is built
        // and starts loading here.
        CarView renderer = ObjectCache.getInstance().remove(getCarWrapper().getCarId());

        if (renderer == null) {
            renderer = new CarView(getCarWrapper(), new CarView.CarSettings().setShowDriver(getParams().isVisible())
                    .setPitchAndYawVibration(getParams().isPending()));
            renderer.setBaseHeading(90);
            renderer.startLoading();
        }

        // The heading is set again so that a view from the cache gets the same 90 as a new one.
        renderer.setBaseHeading(90);
        renderer.applyCarConfig(this);
        renderer.setUserData(getCarState());
        renderer.setActive(true);
        vehicle = renderer;

        // Flushes render nodes queued before the view existed.
        for (RenderNode<CarEntity, CarState> action : pendingActions) {
            vehicle.addChildRenderer(action);
        }

        pendingActions.clear();

        // Only a loaded view gets the zero-delta update; one still loading is left to the normal
        // update loop.
        if (renderer.isLoaded()) {
            renderer.update(0);
        }

        // Starts with a silent sound; setSimulator swaps it in later.
        simulator = CarSoundFactory.createSilent();
        setRenderState(getParams().getTimeOfDay());
        setFlipped(getParams().isFlipped());

        // The wheel parts must exist before CarPartsMap is built, because its constructor calls
        // the wheel getters, which use these fields.
        wheelFl = new WheelPart(this);
        wheelFr = new WheelPart(this);
        wheelRl = new WheelPart(this);
        wheelRr = new WheelPart(this);
        partsMap = new CarPartsMap(this);
    }

    /**
     * The entity owns its sound, so the old one is disposed before it is replaced.
     */
    public void setSimulator(CarSound newSimulator) {
        if (simulator != null) {
            simulator.dispose();
        }

        simulator = newSimulator;
    }

    public void setModel(CarWrapper carWrapper) {
        this.carWrapper = carWrapper;
    }

    public void applyDefinition(PaintSettings carPaintSettings) {
        applyDefinitionAt(carPaintSettings, null, true);
    }

    @Override
    public CarParams getParams() {
        return (CarParams) super.getParams();
    }

    /**
     * The instanceof check is also false while the view is null, so paint is applied only after
     * initialize, but the type 10 event is sent either way.
     */
    public void applyDefinitionAt(PaintSettings carSettings, Sticker pSticker, boolean pUpdateText) {
        if (vehicle instanceof CarView) {
            vehicle.applyCarSettings(carSettings, pSticker, pUpdateText);
        }

        notifyEvent(this, 10);
    }

    /**
     * Redoes the constructor's layer, spawn id and reverse choices without subscribing to the bus
     * again.
     */
    public void updateParams(CarParams params) {
        if (params.isUseCamera()) {
            renderLayers = new Layer[]{Layer.CARS, Layer.LIGHTS, Layer.EFFECTS_ON_FRONT_GROUND};
        } else {
            renderLayers = new Layer[]{Layer.BACK_CARS, Layer.BACK_CAR_LIGHTS, Layer.EFFECTS_ON_FRONT_GROUND};
        }

        spawnId = params.getCarId() > 0 ? params.getCarId() : params.getBaseId();

        setReversed(params.isRaceStarted());
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * Needs the view, so it only works after initialize.
     */
    public void addCallback(Bindable<CarSettings> carConfig) {
        getController().loadModelConfig(carConfig);
    }

    /**
     * Overwrites x and y of the stored position with the car state's head position and keeps z;
     * the field itself changes, and the same vector is returned.
     */
    public Vector3 getCarPosition() {
        return position.set(carState.getHeadPosition(), position.z);
    }

    @Override
    public float depthOf(Layer layer) {
        // The front-ground effects layer is drawn at depth 1; every other layer gets 0.
        switch (layer) {
            case EFFECTS_ON_FRONT_GROUND:
                return 1;
        }

        return 0;
    }

    public CarControl getCarObject() {
        // Returns null instead of failing when no model is bound.
        return model != null ? model.getBody() : null;
    }

    @Override
    public CarView getController() {
        return vehicle;
    }

    @Override
    public void dispose() {
        // The context is told first, while the car still has its model (its render layers read the
        // model's key). Base teardown runs before the repeat check, so a second call repeats it and
        // then throws.
        if (carObject != null) {
            carObject.onCarDisposed(this);
        }

        super.dispose();

        if (disposed) {
            throw new IllegalStateException("entity was disposed!");
        }

        disposed = true;
        // Removes the subscription made in the constructor.
        EntityManager.getInstance().getBus().unsubscribe(this);

        if (simulator != null) {
            simulator.dispose();
        }

        simulator = null;

        if (vehicle != null) {
            vehicle.dispose();
            vehicle = null;
        }

        carObject = null;

        // Listeners are cleared only after event 13, so they still receive it.
        notifyEvent(this, 13);
        carEvents.clearListeners();
    }

    @Override
    public Layer[] getLayers() {
        return renderLayers;
    }

    public CarState getCarState() {
        return carState;
    }

    /**
     * Returns the predictor's last manual input time when the model's root is a CarPredictor, and
     * 0 for any other root.
     */
    public long getCarIdValue() {
        if (getModel().getRoot() instanceof CarPredictor) {
            return ((CarPredictor) getModel().getRoot()).getLastManualInputTime();
        } else {
            return 0;
        }
    }

    public void setBraking(boolean value) {
        vehicle.setEnabled(value);
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * Rotation is taken from the car state's drag coefficient value; isUpsideDown reads it as
     * radians.
     */
    public float getRotation() {
        return carState.getDragCoefficient();
    }

    public void setRenderState(TimeOfDay state) {
        if (listenerHolder != state) {
            listenerHolder = state;
        }
    }

    @Handler
    public void handleWorldCarEvent(CarEvent car) {
        // The bus delivers every car event, so events carrying another car's id are ignored here.
        if (car.getId() != getId()) {
            return;
        }

        car.getEventType().ordinal();
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    public WheelPart getWheelFl() {
        CarView renderer = getController();

        // Before initialize the view is null, so the check fails and the wheel keeps its last
        // offset and scale.
        if (renderer instanceof CarView) {
            wheelFl.attach(renderer.getWheelPosition(VehiclePart.Corner.FRONT_LEFT));
            // Example: a wheel diameter of 0.6 gives (0, -0.25, -0.3); the left wheels take a
            // negative z and the right wheels a positive one.
            wheelFl.scale.set(0, -0.25f, -renderer.getFrontLeftWheel().getWheelDiameter() * 0.5f);
        }

        return wheelFl;
    }

    public CarSound getSimulator() {
        return simulator;
    }

    public CarEntity withModel(Car car) {
        this.carWrapper = new CarWrapper(car);
        return this;
    }

    public CarWrapper getCarWrapper() {
        return carWrapper;
    }

    @Override
    public Vector3 getPosition() {
        CarParams params = getParams();
        boolean valid = params != null;
        Vector3 output;

        // Camera cars take x from the state's attach point and keep y and z from the stored
        // position; getVelocity adds nothing here, as it is zero.
        if (valid && params.isUseCamera()) {
            Vector2 position = getCarState().getAttachPoint();

            output = worldPosition;

            output.set(this.position);
            output.x = position.x;
            output.add(getVelocity());
        } else {
            output = super.getPosition();
        }

        // Example: camera position (3, 1, 2) with attach x 5 gives (5, 1, 2), and with the siren
        // on and damage 0.8 it becomes (5, 0.8, 2).
        if (valid && params.isSirenOn()) {
            output.y = params.getDamage();
        }

        // Without params the base position is used and y is fixed at 0.5.
        if (!valid) {
            output.y = 1.0f * 0.5f;
        }

        return output;
    }

    public CarConfig getDefinitionInfo() {
        return carWrapper.getConfig();
    }

    public WheelPart getWheelFr() {
        CarView renderer = getController();

        if (renderer instanceof CarView) {
            wheelFr.attach(renderer.getWheelPosition(VehiclePart.Corner.FRONT_RIGHT));
            wheelFr.scale.set(0, -0.25f, renderer.getFrontRightWheel().getWheelDiameter() * 0.5f);
        }

        return wheelFr;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public WheelPart getWheelRl() {
        CarView renderer = getController();

        if (renderer instanceof CarView) {
            wheelRl.attach(renderer.getWheelPosition(VehiclePart.Corner.REAR_LEFT));
            wheelRl.scale.set(0, -0.25f, -renderer.getRearLeftWheel().getWheelDiameter() * 0.5f);
        }

        return wheelRl;
    }

    public WheelPart getWheelRr() {
        CarView renderer = getController();

        if (renderer instanceof CarView) {
            wheelRr.attach(renderer.getWheelPosition(VehiclePart.Corner.REAR_RIGHT));
            wheelRr.scale.set(0, -0.25f, renderer.getRearRightWheel().getWheelDiameter() * 0.5f);
        }

        return wheelRr;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    public void applyEffect(CarConfig model) {
        applyEffectAt(model, null);
    }

    public boolean hasNoCar() {
        return carWrapper.getCar() == null;
    }

    @Override
    public void update(float delta) {
        // Base update runs first so the model ticks and the bound change happens even before
        // initialize.
        super.update(delta);

        if (!initialized) {
            return;
        }

        vehicle.update(delta);
        simulator.update(delta);

        // Example: after setVisible(false) on a bound car, updates one and two raise the count to
        // 2, and the third sets the car visible and resets the count.
        if (!isVisible() && hiddenFrames >= 2) {
            setVisible(true);
            hiddenFrames = 0;
        }

        if (!isVisible()) {
            hiddenFrames++;
        }
    }

    @Override
    public Vector3 getVelocity() {
        // Resets and returns the shared offset, so the car never adds an offset to its position.
        return offset.set(0, 0, 0);
    }

    public EngineSnapshot getPhysicsState() {
        return physicsState;
    }

    public boolean isFlippedState() {
        return flipped;
    }

    /**
     * A null position comes from applyEffect; the config is placed, turbo is switched on,
     * listeners get type 12, and the view, if any, is invalidated.
     */
    public void applyEffectAt(CarConfig configInfo, Vector3 position) {
        getModel().getBody().placeCar(configInfo, position);
        getModel().getBody().setTurbo(true);

        notifyEvent(this, 12);

        RenderNode renderNode = getController();

        if (renderNode != null) {
            renderNode.invalidate();
        }
    }

    @Override
    public void bind(long id, WorldMessageCodec startEvent) {
        // The state and id can only be read after base bind has created the model.
        super.bind(id, startEvent);
        carState = getModel().getDefinition();
        this.id = model.getId();
    }

    /**
     * Reloads the view's part models from the given settings, then applies the paint.
     */
    public void onCarEvent(CarSettings pTypeFilter, PaintSettings pDefinitions) {
        Bindable<CarSettings> spec = getController().getModelSpec();
        spec.setValue(pTypeFilter);
        addCallback(spec);
        applyDefinition(pDefinitions);
    }

    @Override
    public void addTo(Token token, Layer layer) {

    }

    /**
     * Anchor that follows the car: its position is the car position plus the attached offset, and
     * its velocity is the scale vector set by the wheel getters.
     */
    public static class WheelPart implements Movable {
        private Vector3 offset = new Vector3();
        private Vector3 scale = new Vector3();
        private Vector3 worldPosition = new Vector3();
        private CarEntity carEntity;

        public WheelPart(CarEntity carEntity) {
            this.carEntity = carEntity;
        }

        public WheelPart attach(Vector3 offset) {
            this.offset.set(offset);
            return this;
        }

        @Override
        public Vector3 getPosition() {
            // Goes through getCarPosition, so each call also refreshes the car's stored x and y;
            // the returned vector is reused.
            worldPosition.set(carEntity.getCarPosition());
            worldPosition.add(offset);
            return worldPosition;
        }

        @Override
        public Vector3 getVelocity() {
            return scale;
        }
    }
}
