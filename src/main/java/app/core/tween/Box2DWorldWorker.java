/*
 * Runs a Box2D physics world on its own thread and manages the objects that live in it. Other
 * threads call newComponent, setTimestamp, slotOf, hasLayer and sendMessage, and these only add
 * work to concurrent queues. updateWorld, called from run() under worldLock, drains those queues,
 * steps the world, updates objects, Updatables and WorldListeners, and publishes create and
 * destroy events on an MBassador bus. setActive builds the world and must come before object
 * creation, because queued creations are drained only while worldCreated is set. play() wakes the
 * run loop and stop() ends it, and in SERVER mode each ObjectEvent seen on the bus is forwarded to
 * the endpoint.
 */
package app.core.tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.LongMap;

import app.messages.CarProto;

import app.car.CarController;
import app.car.CarObject;
import app.car.CarParams;
import app.car.QueuedVehicle;
import app.weltetix.model.WelteTix;
import app.weltetix.model.RollerSpec;
import app.weltetix.model.RollerSupport;
import app.effects.timing.TelemetryBehavior;
import app.game.core.CheckedDouble;
import app.game.core.CheckedFloat;
import app.game.core.CheckedInt;
import app.race.network.WorldNetEvent;
import app.replay.snapshot.CarSnapshot;
import app.track.boundary.GroundFactory;
import app.track.boundary.Ground;
import app.util2.Logger;
import app.vehicle.wheel2.WheelPhysics;

import game.ContactHandler;
import app.physics.UserDataFactory;
import game.entity.physics.BrickEntity;
import game.entity.physics.BrickEntityWrapper;
import game.entity.physics.PropDefinition;
import game.support.PlayerSupport;
import game.support.SupportInput;
import game.track.rope.RopeBuilder;
import game.track.rope.RopeTimestamps;
import game.track.rope.TrailerJoint;
import game.track.trailer.TrailerFollower;
import game.track.trailer.TrailerPhysics;
import game.track.trailer.TrailerRecord;
import terrain.LoadedTerrain;
import terrain.SkySettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import mobi.sr.lobby.Endpoint;
import mobi.sr.lobby.OnlineConfig;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.bus.config.BusConfiguration;
import net.engio.mbassy.bus.config.Feature;
import net.engio.mbassy.bus.error.PublicationError;
import net.engio.mbassy.listener.Handler;

public class Box2DWorldWorker implements GameObject {
    // temporary vars
    final Array<Long> retryIds = new Array<>();
    /**
     * Number of physics updates per second; it divides the scaled step and is the rate passed to
     * the frame limiter in run.
     */
    private final CheckedInt physicsConfig = new CheckedInt(OnlineConfig.ZERO_LIMIT.getValue());
    private final CheckedFloat timeScale = new CheckedFloat("timeScale", 0.1f);
    /**
     * Simulated seconds per update, computed as min(timeScale, UNIT_SCALE) / physicsConfig. For
     * example, with a scale of 1, UNIT_SCALE 1 and 60 updates per second, each step advances 1/60
     * s. setScene, setTimeScale and setActive recompute it.
     */
    private final CheckedFloat stepScale = new CheckedFloat(
            Math.min(timeScale.get(), OnlineConfig.UNIT_SCALE.getFloatValue()) / physicsConfig.getValue());
    private final Array<Updatable> listeners = new Array<>();
    /**
     * Accumulated simulated seconds; each step adds to it, and advance or setActive overwrite it.
     */
    private CheckedDouble worldTime = new CheckedDouble(.0);
    private World world = null;
    private ContactHandler contactListener = new ContactHandler();
    private UserDataFactory contactFilter = new UserDataFactory();
    /**
     * Rate of on-demand render requests, kept in 0..60 by setSpeed; zero turns the requests off.
     */
    private float targetFps = 60f;
    private int counter = 0;
    private int idCounter = 0;
    private List<CarObject> cars = new ArrayList<>();
    private ReentrantLock worldLock = new ReentrantLock();
    private Condition playCondition = worldLock.newCondition();
    private GroundFactory worldSettings = GroundFactory.getInstance();
    private IntMap<WorldListener> workerListeners = new IntMap<>();
    private AtomicInteger controllerIdCounter = new AtomicInteger(1);
    /**
     * These queues are filled from any thread and drained inside updateWorld while worldLock is
     * held.
     */
    private Queue<Pair<Integer, WorldListener>> controllerAdds = new ConcurrentLinkedQueue<>();
    private Queue<Integer> controllerRemovals = new ConcurrentLinkedQueue<>();
    private Queue<Pair<Integer, Object>> controllerMessages = new ConcurrentLinkedQueue<>();
    private Queue<Pair<WorldObject, WorldMessageCodec>> pendingCreations = new ConcurrentLinkedQueue<>();
    private Queue<Long> pendingDestructions = new ConcurrentLinkedQueue<>();
    /**
     * Live objects by id; entries are added when a creation is processed or by addComponent, and
     * removed by setDeadline.
     */
    private LongMap<WorldObject> worldObjects = new LongMap<>();
    /**
     * Creation events of objects not yet destroyed, in creation order; internalDestroyWorldObject
     * removes the entry for a destroyed id.
     */
    private List<CreateWorldObjectEvent> createdEvents = new LinkedList<>();
    private EndpointConfig mode = EndpointConfig.of(CarProto.EndpointType.LOCAL);
    private float timeAccumulator;
    private FrameLimiter frameLimiter = new FrameLimiter();
    private Logger logger = Logger.getInstance();
    private MBassador<WorldEvent> eventBus;
    private volatile boolean running;
    /**
     * The run loop waits on playCondition while this is false; play() sets it true and pause()
     * sets it false.
     */
    private volatile boolean paused;
    private int workerId;
    /**
     * Taken from the last GROUND creation; its start position overrides the position of cars
     * created afterwards.
     */
    private CarSnapshot lastSnapshot;
    private WorldManager manager;
    private Endpoint endpoint;
    private boolean clearPending;
    private boolean renderOnDemand = true;
    private volatile boolean worldCreated;
    private volatile int fps;
    private int frameCount;
    private long lastFpsTime;
    private boolean registered;
    /**
     * Set by setMuted; when true, updateWorld skips render requests but still steps the world.
     */
    private boolean stepSuspended;
    private long startTime;
    private Ground groundBody;

    Box2DWorldWorker(WorldManager manager, int id) {
        this.workerId = id;
        this.manager = manager;
        initBus();
    }

    /**
     * Runs queued creations in queue order until poll finds the queue empty.
     */
    private void drainCreations() {
        while (true) {
            Pair<WorldObject, WorldMessageCodec> creation = pendingCreations.poll();
            if (creation == null) {
                break;
            }
            internalCreateWorldObject(creation.first, creation.second);
        }
    }

    /**
     * Destroys each queued id that has a registered object. An id with no object yet, for example
     * one whose creation is still queued, is put back so the next update tries again.
     */
    private void processPendingDestructions() {
        retryIds.clear();
        while (true) {
            final Long elementId = pendingDestructions.poll();
            if (elementId == null) {
                break;
            }
            WorldObject element = findComponent(elementId);
            if (element == null) {
                retryIds.add(elementId);
            } else {
                logger.trace2("Box2DWorldWorker", "processObjectDestroying");
                logger.trace2("Box2DWorldWorker", "element = " + elementId);
                internalDestroyWorldObject(element);
            }
        }
        // The ids are re-added only after the queue is empty; adding them inside the loop would
        // make poll return the same id endlessly.
        for (Long elementId : retryIds) {
            pendingDestructions.add(elementId);
        }
    }

    /**
     * Accumulates real seconds between on-demand render requests. Dividing the step by the same
     * scale used for stepScale leaves 1/physicsConfig per update. With 100 updates per second and
     * targetFps 30, the sum passes 1/30 after four updates and one render is requested. With no
     * Graphics instance, renderOnDemand is switched off for good, and the && short-circuit keeps g
     * from being used.
     */
    private void updateRenderTimer(float timeStep) {
        Graphics g = Gdx.graphics;
        if (g == null) {
            renderOnDemand = false;
        }

        if (renderOnDemand && !g.isContinuousRendering()) {
            // A targetFps of zero adds nothing, and the check below also fails, so no renders are
            // requested.
            timeAccumulator += targetFps == 0 ? 0
                    : timeStep / Math.min(timeScale.get(), OnlineConfig.UNIT_SCALE.getFloatValue());
            float dt = 1f / targetFps;
            if (targetFps != 0f && timeAccumulator > dt) {
                Gdx.graphics.requestRendering();
                timeAccumulator = 0;
            }
        }
    }

    /**
     * Wraps an object event in an EVENT network message with order 0 and the current wall-clock
     * time; without an endpoint it only logs.
     */
    private void sendToEndpoint(ObjectEvent event) {
        WorldNetEvent workerEvent = new WorldNetEvent()
                .setOrder(0)
                .setType(CarProto.Message.Kind.EVENT)
                .setTimestamp(System.currentTimeMillis())
                .setEvent(event);

        if (getEndpoint() != null) {
            getEndpoint().sendEvent(workerEvent);
        } else {
            logger.error("Box2DWorldWorker", "endPoint is null!");
        }
    }

    /**
     * The id must name a CarObject already in worldObjects; an unknown id gives null, and getRoot
     * then throws NullPointerException.
     */
    private QueuedVehicle getCarBodyById(long carId) {
        CarObject carController = ((CarObject) findComponent(carId));
        return (QueuedVehicle) carController.getRoot();
    }

    /**
     * Slots come from incrementAndGet on a counter that starts at 1, so the first slot is 2. Slot
     * 0 is therefore never used, and updateWorld relies on this when it reads findKey's default.
     */
    private int nextControllerId() {
        return controllerIdCounter.incrementAndGet();
    }

    /**
     * Creates the bus once and subscribes this worker, so handleWorldObjectEvent receives
     * published ObjectEvents. The constructor calls it, and start calls it again after stop has
     * shut the bus down. On a publication error the cause's stack trace is printed.
     */
    private void initBus() {
        if (eventBus == null) {
            eventBus = new MBassador<>(new BusConfiguration()
                    .addFeature(Feature.SyncPubSub.Default())
                    .addFeature(Feature.AsynchronousHandlerInvocation.Default())
                    .addFeature(Feature.AsynchronousMessageDispatch.Default())
                    .addPublicationErrorHandler(
                            (PublicationError error) -> error.getCause().printStackTrace())
            );
            eventBus.subscribe(this);
        }
    }

    /**
     * Builds the physics entity for a brick or holiday prop and hands it to its wrapper; it does
     * nothing while no world exists, but the caller still registers the wrapper.
     */
    private void createBrick(final BrickEntityWrapper brickObject, final PropDefinition params) {
        if (!isActive()) {
            return;
        }

        logger.trace2("Box2DWorldWorker", "internalCreateBrick");
        logger.trace2("Box2DWorldWorker", "brickObject = [" + brickObject + "], cars = [" + cars + "]");

        BrickEntity brickEntity = new BrickEntity(world, params, this, brickObject.getId());
        brickObject.attachBrick(brickEntity);
    }

    /**
     * Builds a CarController from the params, places it at the params' car and position, applies
     * the optional paint and the flags, and attaches it to the vehicle wrapper.
     */
    private void createCar(final QueuedVehicle carObject, final CarParams params) {
        if (!isActive()) {
            return;
        }

        logger.trace2("Box2DWorldWorker", "internalCreateCar");
        logger.trace2("Box2DWorldWorker", "carObject = [" + carObject + "], params = [" + params + "]");

        CarController carController = new CarController(this, eventBus, params.getData(),
                params.isFlipped(), carObject.getId());
        carController
                .withRequestId(params.getBaseId())
                .withRaceId(params.getCarId())
                .setAutomatic(params.isFinishedFlag())
                .setReverse(params.isGhost())
                .init(carController);
        carController.setEnabled(params.isLocked());
        carController.resetAt(params.getCar(), params.getPosition());
        if (params.getPaint() != null) {
            carController.setSurface(params.getPaint());
        }
        carController.setDataSent(params.isRaceStarted());
        carController.setAudioMuted(params.isFinished());
        // When the camera is not used, the steering's bodies are removed from the world right
        // after creation.
        if (!params.isUseCamera()) {
            carController.getSteering().destroyBodies(world);
        }
        carObject.attachModel(carController);

        // The TelemetryBehavior joins workerListeners in this same updateWorld call, because
        // listener adds are drained after creations.
        if (params.isBraking()) {
            TelemetryBehavior chaseCamera = new TelemetryBehavior(carObject.getId(), params.getEndpoint());
            slotOf(chaseCamera);
        }
    }

    /**
     * Loads the terrain with the sky settings and caches its model as groundBody, which
     * updateWorld updates each step and getLoader returns.
     */
    private void createGround(final LoadedTerrain loadedTerrain, final SkySettings params) {
        if (!isActive()) {
            return;
        }
        logger.trace2("Box2DWorldWorker", "internalCreateGround");
        logger.trace2("Box2DWorldWorker", "groundObject = [" + loadedTerrain + "]");

        loadedTerrain.load(params);
        this.groundBody = loadedTerrain.getModel();
    }

    /**
     * Unlike the other creators, this takes worldLock itself, which is reentrant and already held
     * by updateWorld, and it has no isActive check.
     */
    private void createOverpass(final PlayerSupport player, final SupportInput input) {
        worldLock.lock();
        try {
            logger.trace2("Box2DWorldWorker", "createOverpass");
            player.createSupport(input);
        } finally {
            worldLock.unlock();
        }
    }

    /**
     * The rollers attach to the ground from getLoader, so a GROUND object must already be created;
     * otherwise getLoader returns null and getBody throws.
     */
    private void createRollers(final WelteTix rollersObject, final RollerSpec schemaParams) {
        if (!isActive()) {
            return;
        }
        logger.trace2("Box2DWorldWorker", "internalCreateRollers");
        logger.trace2("Box2DWorldWorker", "rollersObject = [" + rollersObject + "], cars = [" + cars + "]");

        Body ground = getLoader().getBody();
        RollerSupport support = new RollerSupport(world, schemaParams, ground, this, rollersObject.getId());
        rollersObject.attach(support);
    }

    /**
     * The rope joins the two cars whose ids come from getStartTime and getEndTime; both cars must
     * be registered before this creation is processed.
     */
    private void createRope(final TrailerJoint ropeObject, final RopeTimestamps params) {
        if (!isActive()) {
            return;
        }

        logger.trace2("Box2DWorldWorker", "internalCreateCar");
        logger.trace2("Box2DWorldWorker", "carObject = [" + ropeObject + "], cars = [" + cars + "]");

        QueuedVehicle startBody = getCarBodyById(params.getStartTime());
        QueuedVehicle endBody = getCarBodyById(params.getEndTime());
        RopeBuilder ropeBuilder = new RopeBuilder(world, startBody.getModel(), endBody.getModel(), 5f, 25);

        ropeObject.attach(ropeBuilder);
    }

    /**
     * The trailer physics attaches to the car named by getRecordId.
     */
    private void createTrailer(final TrailerFollower trailerRecord, final TrailerRecord trailerParams) {
        if (!isActive()) {
            return;
        }
        logger.trace2("Box2DWorldWorker", "internalCreateTrailer");
        logger.trace2("Box2DWorldWorker", "trailerObject = [" + trailerRecord + "], cars = [" + cars + "]");

        QueuedVehicle body = getCarBodyById(trailerParams.getRecordId());
        TrailerPhysics trailerPhysics = new TrailerPhysics(world, body.getModel());
        trailerRecord.attachPhysics(trailerPhysics);
    }

    /**
     * Called on the update thread for each drained creation. It builds the physics for the
     * object's kind, registers the object, records the creation event and publishes it
     * asynchronously. Registration and the event happen even when the creator returned early
     * because no world exists. An unknown kind throws before registration.
     */
    private void internalCreateWorldObject(WorldObject content, WorldMessageCodec params) {
        logger.trace2("Box2DWorldWorker", "internalCreateWorldObject");
        logger.trace2("Box2DWorldWorker", "object = [" + content + "], params = [" + params + "]");
        switch (params.getKind()) {
            case CAR:
                CarParams carParams = (CarParams) params;
                // place the car at the start position of the last ground snapshot, if any
                if (lastSnapshot != null) {
                    Vector2 lastStartPosition = lastSnapshot.getStartPosition();
                    if (lastStartPosition != null) {
                        Vector3 vector3 = new Vector3(lastStartPosition, .0f);
                        carParams.setPosition(vector3);
                    }
                }
                createCar((QueuedVehicle) content, carParams);
                break;

            case OVERPASS:
                PlayerSupport supportContainer = (PlayerSupport) content;
                createOverpass(supportContainer, (SupportInput) params);
                break;

            case DYNO_ROLLERS:
                WelteTix rollersObject = (WelteTix) content;
                createRollers(rollersObject, (RollerSpec) params);
                break;

            case ROPE:
                TrailerJoint ropeObject = (TrailerJoint) content;
                createRope(ropeObject, (RopeTimestamps) params);
                break;

            case TRAILER:
                TrailerFollower trailer = (TrailerFollower) content;
                createTrailer(trailer, (TrailerRecord) params);
                break;

            case BRICK:
            case HOLIDAY_EVENT_PROP_BACK:
            case HOLIDAY_EVENT_PROP_FRONT:
            case HOLIDAY_EVENT_PROP_MIDDLE:
                BrickEntityWrapper brickObject = (BrickEntityWrapper) content;
                PropDefinition brickParams = (PropDefinition) params;
                createBrick(brickObject, brickParams);
                break;

            case GROUND:
                LoadedTerrain loadedTerrain = (LoadedTerrain) content;
                SkySettings skySettings = (SkySettings) params;
                createGround(loadedTerrain, skySettings);
                // Kept so that cars created after this ground start at its start position.
                lastSnapshot = skySettings.getSunLight();
                break;
            default:
                throw new IllegalArgumentException("Not supported type: " + params.getKind());
        }
        worldObjects.put(content.getId(), content);

        final CreateWorldObjectEvent created = new CreateWorldObjectEvent(content.getId(), params);
        createdEvents.add(created);
        eventBus.publishAsync(created);
    }

    /**
     * Removes the first creation event with the same id, unregisters the object, disposes it and
     * publishes a destroy event.
     */
    private void internalDestroyWorldObject(WorldObject object) {
        logger.trace2("Box2DWorldWorker", "internalDestroyWorldObject");
        logger.trace2("Box2DWorldWorker", "object = [" + object + "]");
        Iterator<CreateWorldObjectEvent> iterator = createdEvents.iterator();

        /* remove the matching creation event */
        while (iterator.hasNext()) {
            if (iterator.next().getId() == object.getId()) {
                iterator.remove();
                break;
            }
        }

        long id = object.getId();
        setDeadline(id);
        object.dispose();

        DestroyWorldObjectEvent destroyed = new DestroyWorldObjectEvent(id);
        eventBus.publishAsync(destroyed);
    }

    /**
     * Ids start at 1 and are synchronized, so concurrent newComponent calls never get the same id.
     */
    public synchronized long nextId() {
        return ++idCounter;
    }

    @Override
    public void setScene(final CheckedInt physicsConfig) {
        worldLock.lock();
        try {
            this.physicsConfig.setValue(physicsConfig.getValue());
            this.stepScale.set(Math.min(timeScale.get(), OnlineConfig.UNIT_SCALE.getFloatValue())
                    / this.physicsConfig.getValue());
        } finally {
            worldLock.unlock();
        }
    }

    @Override
    public int slotOf(WorldListener listener) {
        int id = nextControllerId();
        controllerAdds.add(new Pair<>(id, listener));
        return id;
    }

    @Override
    public void setTimeScale(float ratio) {
        worldLock.lock();
        try {
            timeScale.set(ratio);
            stepScale.set(Math.min(ratio, OnlineConfig.UNIT_SCALE.getFloatValue()) / this.physicsConfig.getValue());
        } finally {
            worldLock.unlock();
        }
    }

    @Override
    public float getTimeScale() {
        return Math.round(worldTime.get() * 10_000d) / 10_000f;
    }

    //====================
    // WorldWorker Impl
    //====================

    @Override
    public WorldObject newComponent(final WorldMessageCodec params) {
        logger.trace2("Box2DWorldWorker", "createWorldObject");
        logger.trace2("Box2DWorldWorker", "params = [" + params + "]");
        if (CarProto.EndpointType.CLIENT.equals(mode.getType())) {
            getEndpoint().sendCommand(params);
            return null;
        }
        long objectId = nextId();
        WorldObject object = null;
        switch (params.getKind()) {
            case CAR:
                object = new QueuedVehicle(objectId, this);
                break;
            case OVERPASS:
                object = new PlayerSupport(objectId, this);
                break;
            case DYNO_ROLLERS:
                object = new WelteTix(objectId, this);
                break;
            case ROPE:
                object = new TrailerJoint(objectId, this);
                break;
            case TRAILER:
                object = new TrailerFollower(objectId, this);
                break;
            case BRICK:
            case HOLIDAY_EVENT_PROP_BACK:
            case HOLIDAY_EVENT_PROP_FRONT:
            case HOLIDAY_EVENT_PROP_MIDDLE:
                object = new BrickEntityWrapper(objectId, this);
                break;
            case GROUND:
                object = new LoadedTerrain(objectId, this, worldSettings);
                break;
            default:
                throw new IllegalArgumentException("Unimplemented type: " + params.getKind());
        }
        object.attachTo(manager);
        pendingCreations.offer(new Pair<>(object, params));
        return object;
    }

    //====================
    // Update Thread
    //====================

    public void updateWorld() {
        worldLock.lock();
        try {
            final float delta = this.stepScale.get();

            if (!stepSuspended) {
                // request on-demand rendering at the target frame rate
                updateRenderTimer(delta);
            }

            if (world != null) {
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }

                // The queues are left untouched until setActive has built a world.
                if (worldCreated) {
                    drainCreations();
                    processPendingDestructions();
                }

                // step world
                world.step(
                        delta,
                        4, 8
                );
                worldTime.add(delta);
                for (WorldObject element : worldObjects.values()) {
                    element.update(delta);
                }
                if (groundBody != null) {
                    groundBody.update(delta);
                }
            }

            // The Updatable list is also changed by addUpdatable and removeUpdatable from other
            // threads, hence the lock on the list.
            synchronized (listeners) {
                for (Updatable l : listeners) {
                    l.update(delta);
                }
            }

            while (true) {
                Pair<Integer, WorldListener> entry = controllerAdds.poll();
                if (entry == null) {
                    break;
                }
                workerListeners.put(entry.first, entry.second);
                entry.second.attachWorker(this);
            }

            while (true) {
                Integer slot = controllerRemovals.poll();
                if (slot == null) {
                    break;
                }
                WorldListener listener = workerListeners.remove(slot);
                if (listener != null) {
                    listener.detachWorker();
                }
            }

            // A pending clear detaches and drops every listener.
            if (clearPending) {
                clearPending = false;
                for (WorldListener l : workerListeners.values()) {
                    l.detachWorker();
                }
                workerListeners.clear();
            }

            if (world != null) {
                while (true) {
                    Pair<Integer, Object> entry = controllerMessages.poll();
                    if (entry == null) {
                        break;
                    }

                    // Messages for a slot whose listener is gone are dropped.
                    WorldListener listener = workerListeners.get(entry.first);
                    if (listener != null) {
                        listener.handle(entry.second);
                    }
                }

                // listeners returning false from update are queued for removal
                for (WorldListener listener : workerListeners.values()) {
                    if (!listener.update(delta)) {
                        // The key is looked up by identity. findKey returns 0 when the listener is
                        // missing, and 0 is never a slot, so the > 0 test skips that case. Removal
                        // is only queued, so the listener stays until the next update.
                        int key = workerListeners.findKey(listener, true, 0);
                        if (key > 0) {
                            controllerRemovals.add(key);
                        }
                    }
                }
            }

        } catch (Throwable t) {
            // A failure ends only this tick: it is printed and posted as a WorldExceptionEvent,
            // and the lock is still released.
            t.printStackTrace();
            eventBus.post(new WorldExceptionEvent(t)).asynchronously();
        } finally {
            worldLock.unlock();
        }
    }

    @Override
    public Box2DWorldWorker withContext(final EndpointConfig context) {
        this.mode = context;
        return this;
    }

    @Override
    public void addComponent(final WorldObject worldObject) {
        // Registers an existing object directly, with no creation event and no physics setup.
        worldObjects.put(worldObject.getId(), worldObject);
    }

    @Override
    public Endpoint getEndpoint() {
        // The endpoint field takes precedence over the mode's endpoint.
        if (endpoint != null) {
            return endpoint;
        }
        return mode.getEndpoint();
    }

    @Override
    public MBassador<WorldEvent> getEventBus() {
        return eventBus;
    }

    @Override
    public ReentrantLock getLock() {
        return worldLock;
    }

    @Override
    public void flush() {
        // Rebuilds the world, destroying the current one first.
        setActive(true);
    }

    @Override
    public CheckedInt getScene() {
        return physicsConfig;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public void addUpdatable(Updatable updatable) {
        synchronized (listeners) {
            listeners.add(updatable);
        }
    }

    @Override
    public boolean isActive() {
        return worldCreated;
    }

    @Override
    public void reset() {
        logger.trace2("Box2DWorldWorker", "destroyWorld");
        worldLock.lock();
        try {
            if (world != null) {
                for (LongMap.Entry<WorldObject> entry : worldObjects) {
                    setTimestamp(entry.key);
                }

                processPendingDestructions(); // destroy the queued objects
                pendingDestructions.clear();
                pendingCreations.clear();
                world.setContactListener(null);
                world.setContactFilter(null);
                world.dispose();
                world = null;
                groundBody = null;
                worldCreated = false;
            }

            pause();
        } finally {
            worldLock.unlock();
        }
    }

    public Iterable<WorldObject> getWorldObjects() {
        return worldObjects.values();
    }

    @Override
    public boolean hasLayer(final int slotId) {
        // Queues the slot for removal and always returns true; the listener is detached on the
        // next update.
        controllerRemovals.add(slotId);
        return true;
    }

    @Override
    public void removeUpdatable(Updatable updatable) {
        synchronized (listeners) {
            listeners.removeValue(updatable, true);
        }
    }

    @Override
    public int getId() {
        return workerId;
    }

    @Handler
    public void handleWorldObjectEvent(ObjectEvent event) {
        if (CarProto.EndpointType.SERVER.equals(mode.getType())) {
            sendToEndpoint(event);
        }
    }

    @Override
    public Ground getLoader() {
        // When no ground is cached, it caches the model of the first LoadedTerrain found; it
        // returns null when there is none.
        if (groundBody == null) {
            for (WorldObject object : getWorldObjects()) {
                if (object instanceof LoadedTerrain) {
                    LoadedTerrain groundRef = (LoadedTerrain) object;
                    Ground ground = groundRef.getModel();
                    groundBody = ground;
                    break;
                }
            }
        }
        return groundBody;
    }

    @Override
    public float getDuration() {
        return timeScale.get();
    }

    @Override
    public void setTimestamp(long layerId) {
        // clients do not destroy objects themselves
        if (!CarProto.EndpointType.CLIENT.equals(mode.getType())) {
            // Queued ids are destroyed by the next updateWorld while a world exists; ids not yet
            // registered are retried on each update.
            pendingDestructions.offer(layerId);
        }
    }

    @Override
    public WorldObject findComponent(final long id) {
        return worldObjects.get(id);
    }

    @Override
    public void advance(final float timestamp) {
        // Overwrites the world time that getTimeScale reports and each step adds to.
        worldTime.set(timestamp);
    }

    @Override
    public void setActive(boolean destroy) {
        // Builds a fresh world with gravity (0, GRAVITY) and sleeping allowed, then sets the time
        // scale to 1, recomputes the step, zeroes world time, marks the world created and wakes
        // the run loop. With destroy true, reset first tears down the old world, and play then
        // undoes its closing pause.
        logger.trace2("Box2DWorldWorker", "createWorld with destroy " + destroy);
        worldLock.lock();
        logger.trace2("Box2DWorldWorker", "createWorld lock");
        try {
            if (destroy) {
                reset();
            }
            world = new World(new Vector2(0f, OnlineConfig.GRAVITY.getFloatValue()), true);
            world.setContactListener(contactListener);
            world.setContactFilter(contactFilter);
            world.setAutoClearForces(true);
            world.setContinuousPhysics(false);
            timeScale.set(1);
            stepScale.set(Math.min(1, OnlineConfig.UNIT_SCALE.getFloatValue()) / this.physicsConfig.getValue());
            worldTime.set(.0);
            worldCreated = true;
            play();
        } finally {
            worldLock.unlock();
        }
    }

    @Override
    public void pause() {
        Logger.trace("Box2DWorldWorker", "pause " + workerId);
        worldLock.lock();
        try {
            // Clears the flag the run loop checks, so the loop waits on playCondition at its next
            // pass; when the flag is already false, it returns.
            if (!paused) {
                return;
            }
            paused = false;

        } finally {
            worldLock.unlock();
        }
    }

    @Override
    public void play() {
        Logger.trace("Box2DWorldWorker", "play " + workerId);
        worldLock.lock();
        try {
            // Sets the flag and signals one waiter; the inner lock is the same reentrant lock, and
            // signal requires holding it.
            paused = true;
            try {
                worldLock.lock();
                playCondition.signal();
                worldLock.unlock();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } finally {
            worldLock.unlock();
        }
    }

    @Override
    public void setDeadline(long elementId) {
        logger.trace2("Box2DWorldWorker", "unregisterWorldObject");
        logger.trace2("Box2DWorldWorker", "objectId = [" + elementId + "]");
        // Only removes the id from worldObjects; the object itself is not disposed here.
        WorldObject component = worldObjects.remove(elementId);
    }

    @Override
    public void run() {
        try {
            // On the first run on a thread that has no worker id yet, the thread is tagged with
            // this worker's id. Each pass holds worldLock while it may wait, then updates and
            // counts frames, so fps holds the number of updates in the last window of at least one
            // second. An exception ends the loop and clears running.
            if (!registered && WorldManager.getThreadWorkerId() == 0) {
                WorldManager.setThreadWorkerId(workerId);
                registered = true;
            }
            do {
                worldLock.lock();
                try {
                    // wait until play() signals
                    if (!paused) {
                        // await releases worldLock while waiting and takes it back before
                        // returning; stop's signalAll wakes it, and the running check then exits.
                        playCondition.await();
                        if (!running) {
                            break;
                        }
                    }
                    System.nanoTime();
                    updateWorld();
                    System.nanoTime();

                    /* count updates per second */
                    frameCount++;
                    final long endTime = System.nanoTime();
                    if (endTime - lastFpsTime >= 1_000_000_000) {
                        fps = frameCount;
                        frameCount = 0;
                        lastFpsTime = endTime;
                    }

                } finally {
                    worldLock.unlock();
                }
                //sync loop with target FPS
                frameLimiter.throttle(physicsConfig.getValue());

            } while (running);

            Logger.trace("Box2DWorldWorker", "finish loop " + workerId);
        } catch (Exception e) {
            e.printStackTrace();
            running = false;
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        worldLock.lock();
        try {
            // Only marks the worker running and rebuilds the bus; the caller must still run() it
            // on a thread and create the world.
            if (running) {
                return;
            }
            running = true;
            initBus();
            logger.trace2("Box2DWorldWorker", "Worker with id " + workerId + " started");
        } finally {
            worldLock.unlock();
        }
    }

    @Override
    public void stop() {
        Logger.trace("Box2DWorldWorker", "stop " + workerId);
        worldLock.lock();
        try {
            // Clears running, wakes all waiters so run can exit, and shuts down the bus, which
            // start rebuilds.
            pause();
            running = false;
            playCondition.signalAll();
            registered = false;
            if (eventBus != null) {
                eventBus.unsubscribe(this);
                eventBus.shutdown();
                eventBus = null;
            }
        } finally {
            worldLock.unlock();
        }
    }

    @Override
    public void sendMessage(int slot, Object message) {
        // Messages are delivered in order on the update thread to the slot's listener, but only
        // while a world exists.
        controllerMessages.add(new Pair<>(slot, message));
    }

    @Override
    public void setMuted(boolean muted) {
        // Suspends only on-demand render requests, not stepping.
        this.stepSuspended = muted;
    }

    @Override
    public List<WorldObject> findAll(CarProto.Filter2 filter) {
        List<WorldObject> result = new ArrayList<>();
        for (WorldObject obj : worldObjects.values()) {
            // Linear scan that compares the filter with each object's definition type using
            // equals.
            if (filter.equals(obj.getDefinition().getType())) {
                result.add(obj);
            }
        }
        return result;
    }

    @Override
    public void setSpeed(float speed) {
        // Negative values mean 60, and other values are capped at 60, so 90 gives 60 and 0 turns
        // render requests off.
        targetFps = speed < 0 ? 60 : Math.min(speed, 60);
    }
}
