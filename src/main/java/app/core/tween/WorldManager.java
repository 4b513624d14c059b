/*
 * Keeps one process-wide registry of world workers, each a GameObject run on its own thread, along
 * with a stack of endpoint configs, and routes calls and events to them. Workers are all created
 * in the constructor, one in single mode or MAX_SLOT_COUNT otherwise, with IDs counting up from 1.
 * acquireWorkerId hands out an inactive worker, activates it and makes it current, and every
 * current* method then targets it. The endpoint type at the head of the stack decides how
 * createObject builds objects, and each endpoint change is passed to every worker. Once a worker's
 * thread starts, the manager subscribes to that worker's bus, so handleWorldEvent receives its
 * events.
 */
package app.core.tween;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntMap;

import app.car.CarObject;
import app.car.CarParams;
import app.car.CarPredictor;
import app.car.DelayedVehicle;
import app.car.RemoteVehicleController;
import app.game.core.CheckedInt;
import app.messages.CarProto.EndpointType;
import app.util2.Logger;
import events.CarEvent;
import game.entity.physics.BaseEntity;
import game.entity.physics.InterpolatedEntity;
import game.support.SynchronizedSupport;
import game.track.rope.JointDelegate;
import game.track.rope.RopeTrack;
import game.track.rope.RopeTrackBase;
import game.track.rope.SmoothedRope;
import game.track.trailer.TrailerEntity;
import game.track.trailer.TrailerInterpolator;
import mobi.sr.lobby.Endpoint;
import terrain.DelegatingTerrain;
import terrain.LockedTerrain;
import terrain.StaticTerrain;
import app.weltetix.model.RollerBodyBase;
import app.weltetix.model.RollerBodyWrapper;

import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.listener.Handler;

public class WorldManager implements Disposable {

    /**
     * In non-single mode the constructor creates this many workers.
     */
    private static final int MAX_SLOT_COUNT = 1000;

    /**
     * Set only by getOrCreate; current() returns null until that has been called.
     */
    private static WorldManager instance;

    public static WorldManager current() {
        return instance;
    }

    /**
     * The flag becomes singleMode only on the first call; later calls return the existing instance
     * whatever flag is passed.
     */
    public static WorldManager getOrCreate(boolean hot) {
        if (instance == null) {
            instance = new WorldManager(hot);
        }

        return instance;
    }

    static void setThreadWorkerId(int workerId) {
        threadWorkerId.set(workerId);
    }

    /**
     * The calling thread's worker ID, read by WorldEvent's generating constructor; a thread that
     * never set it reads as 0.
     */
    private static ThreadLocal<Integer> threadWorkerId = new ThreadLocal<>();

    /**
     * The global bus from withEventBus. The activation methods check it for null before
     * publishing.
     */
    private MBassador eventBus;
    private boolean sharedWorld;
    private IntMap<GameObject> workers;
    /**
     * Buses keyed by worker ID; handleWorldEvent looks here first and falls back to eventBus.
     */
    private IntMap<MBassador<WorldEvent>> workerBuses;
    /**
     * The worker every current* method targets. It starts at 1, the first ID handed out, and
     * changes when acquireWorkerId succeeds.
     */
    private int currentWorkerId;
    private AtomicInteger workerIdCounter;
    /**
     * Incremented for each activation that leaves a worker active and decremented when
     * destroyWorld finds the worker inactive; pauseWorkers sets it to zero.
     */
    private AtomicInteger pendingCount;
    /**
     * A stack with the config in use at its head. It is never empty: the constructor pushes LOCAL,
     * trimEndpoints keeps the last entry, and replaceEndpoint adds a config right after clearing.
     */
    private Deque<EndpointConfig> endpoints;
    /**
     * start and resume act only while this is false and then set it; pause acts only while it is
     * true and then clears it.
     */
    private boolean paused;
    /**
     * Counts consecutive runs out of free workers in single mode. It is written only inside the
     * synchronized acquireWorker.
     */
    private volatile int singleModeAttempts;
    private boolean singleMode;
    /**
     * Only the two-argument constructor can set this. It starts the current worker at -1 and adds
     * "online-" to the thread names made by startWorker.
     */
    private boolean online;

    private WorldManager(boolean singleMode) {
        this(singleMode, false);
    }

    public static int getThreadWorkerId() {
        Integer id = threadWorkerId.get();
        return id == null ? 0 : id;
    }

    private WorldManager(boolean singleMode, boolean online) {
        this.workers = new IntMap<>();
        this.workerBuses = new IntMap<>();
        this.currentWorkerId = 1;
        this.workerIdCounter = new AtomicInteger(0);
        this.pendingCount = new AtomicInteger(0);
        this.endpoints = new LinkedBlockingDeque<>();

        this.paused = false;
        this.singleModeAttempts = 0;
        this.singleMode = singleMode;
        this.online = online;


        // -1 matches no worker, because workerIdCounter hands out IDs starting at 1.
        if (online) {
            currentWorkerId = -1;
        }

        // Workers must exist before the first push, because pushEndpoint passes the config to
        // every worker already in the map.
        createInitialWorkers();

        pushEndpoint(EndpointConfig.of(EndpointType.LOCAL));
    }

    private void createInitialWorkers() {
        // Single mode gives one worker with ID 1; otherwise IDs run from 1 to 1000. Their threads
        // start only later, in start or resume.
        int workersCount = singleMode ? 1 : MAX_SLOT_COUNT;

        for (int i = 0; i < workersCount; i++) {
            int id = workerIdCounter.incrementAndGet();
            Box2DWorldWorker worker = new Box2DWorldWorker(this, id);
            workers.put(id, worker);
        }
    }

    @Handler(priority = 1)
    public void handleWorldEvent(WorldEvent event) {
        // Car events are not forwarded by this handler.
        if (!(event instanceof CarEvent)) {
            MBassador bus = workerBuses.get(event.getWorkerId());
            if (bus == null) bus = eventBus;

            if (event instanceof CreateWorldObjectEvent) {
                // Only when the head endpoint is SERVER does the manager build the object itself,
                // before the event is forwarded.
                if (EndpointType.SERVER.equals(getEndpoint().getType())) {
                    CreateWorldObjectEvent objectEvent = (CreateWorldObjectEvent) event;
                    createObject(event.getWorkerId(), objectEvent.getId(), objectEvent.getParams());
                }
            }

            // Posting asynchronously returns without waiting for subscribers.
            bus.post(event).asynchronously();
        }
    }

    private void resumeWorkers() {
        Logger.trace("WorldManager", "resumeWorkers");
        // Starts a thread for any worker that is not running, then calls play on every worker,
        // both new and already running.
        for (IntMap.Entry<GameObject> entry : workers) {
            GameObject worker = entry.value;
            if (!worker.isRunning()) {
                startWorker(worker);
            }

            worker.play();
        }
    }

    private void startAllWorkers() {
        for (IntMap.Entry<GameObject> entry : workers) {
            if (!entry.value.isRunning()) {
                startWorker(entry.value);
            }
        }
    }

    private void pauseWorkers() {
        for (IntMap.Entry<GameObject> entry : workers) {
            GameObject worker = entry.value;
            worker.pause();
        }

        // The count goes to zero whatever number of workers are active.
        pendingCount.set(0);
    }

    private void startWorker(GameObject worker) {
        // The worker is prepared before its thread runs it, and subscribing afterwards routes the
        // worker's events into handleWorldEvent.
        worker.start();

        Thread thread = new Thread(worker, "world-worker-" + (online ? "online-" : "") + worker.getId());
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();

        Logger.trace("WorldManager", "startWorker: " + worker.getEventBus());
        worker.getEventBus().subscribe(this);
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    /**
     * Returns the first inactive worker in map order. In single mode, running out resets every
     * worker, which keeps its thread for reuse, and the second consecutive exhaustion throws.
     */
    public synchronized GameObject acquireWorker() {
        for (GameObject slot : workers.values()) {
            if (!slot.isActive()) {
                // Finding a free worker ends any run of failed attempts.
                singleModeAttempts = 0;
                return slot;
            }
        }

        if (isSingleMode()) {

            for (GameObject slot : workers.values()) {
                // Trace: with every worker busy, all are reset, the count becomes 1 and the method
                // recurses. If a worker is now inactive it is returned and the count is cleared;
                // otherwise the workers are reset again, the count reaches 2 and the method
                // throws.
                slot.reset();
            }

            ++singleModeAttempts;

            if (singleModeAttempts >= 2) {
                singleModeAttempts = 0;
                throw new RuntimeException("Attempt to obtain objectID in single mode!");
            }

            return acquireWorker();
        }

        // Outside single mode the constructor has already filled the map with 1000 workers, so
        // createWorker returns null here and acquireWorkerId reports -1.
        return createWorker();
    }

    private GameObject createWorker() {
        if (workers.size >= MAX_SLOT_COUNT) {
            return null;
        }

        int id = workerIdCounter.incrementAndGet();
        GameObject worker = new Box2DWorldWorker(this, id);
        workers.put(id, worker);

        // Starts the worker and its thread immediately, unlike the constructor's workers, which
        // wait for start or resume.
        worker.start();

        Thread thread = new Thread(worker, "world-worker-" + id);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();

        worker.getEventBus().subscribe(this);
        return worker;
    }

    /**
     * Builds a client-side copy under the given ID, adds its component to the worker, and returns
     * the wrapper after one zero-length update.
     */
    private WorldObject createClientObject(GameObject worker, long id, WorldObject object, WorldMessageCodec params) {
        switch (params.getKind()) {
            case CAR:
                CarParams carParams = (CarParams) params;
                CarPredictor carPredictor = new CarPredictor(id,
                        carParams.getRaceId(),
                        carParams.getCarId(),
                        worker.getEndpoint(),
                        null, sharedWorld, carParams.getCar()
                );

                worker.addComponent(carPredictor);

                // The controller is given no worker bus, only the global one.
                WorldObject carObject = new RemoteVehicleController(this, null, eventBus, carPredictor).attachTo(this);
                carObject.update(0f);
                // unstick sends REFILL_STATIC_DATA, so the new replica asks for its static data.
                carPredictor.getBody().unstick();
                return carObject;

            case GROUND:
                StaticTerrain staticTerrain = new StaticTerrain();
                // The given ID is applied before the terrain is added to the worker.
                staticTerrain.setOverrideId(id);

                worker.addComponent(staticTerrain);

                WorldObject terrain = new LockedTerrain(staticTerrain).attachTo(this);
                terrain.update(0f);
                return terrain;

            case ROPE:
                // The rope takes the Endpoint from the config at the head of the stack, while the
                // car case takes the worker's endpoint.
                Endpoint endpoint = getEndpoint().getEndpoint();
                RopeTrack ropeTrack = new RopeTrack(endpoint);
                ropeTrack.setOverrideId(id);

                WorldObject smoothedRope = new SmoothedRope(ropeTrack).attachTo(this);
                smoothedRope.update(0f);

                // In this case the component is added to the worker only after the wrapper's first
                // update.
                worker.addComponent(ropeTrack);

                return smoothedRope;
        }

        // Reached for any kind without a case above, such as BRICK or TRAILER.
        throw new IllegalArgumentException("Not supported type: " + params.getKind());
    }

    /**
     * Wraps an object that already exists on the worker. The casts throw ClassCastException if the
     * found object does not match the kind in params.
     */
    private WorldObject createLocalObject(GameObject worker, WorldObject object, WorldMessageCodec params) {
        switch (params.getKind()) {
            // Holiday props and bricks all share one interpolating wrapper.
            case HOLIDAY_EVENT_PROP_BACK:
            case HOLIDAY_EVENT_PROP_MIDDLE:
            case HOLIDAY_EVENT_PROP_FRONT:
            case BRICK:
                InterpolatedEntity entity = new InterpolatedEntity((BaseEntity) object);
                return entity.attachTo(this);

            case GROUND:
                return new LockedTerrain(object).attachTo(this);

            case OVERPASS:
                return new SynchronizedSupport(object).attachTo(this);
            case DYNO_ROLLERS:
                return new RollerBodyWrapper((RollerBodyBase) object).attachTo(this);

            case ROPE:
                return new SmoothedRope((RopeTrackBase) object).attachTo(this);

            case CAR:
                return new RemoteVehicleController(this, worker.getEventBus(), eventBus, (CarObject) object);

            case TRAILER:
                return new TrailerInterpolator((TrailerEntity) object).attachTo(this);
        }

        throw new IllegalArgumentException("Not supported type: " + params.getKind());
    }

    /**
     * Each case first passes the source object's ID to the worker's setDeadline and then wraps the
     * object. For CAR the DelayedVehicle is added to the worker; for GROUND and ROPE the original
     * object is added, not the delegate that is returned.
     */
    private WorldObject createServerObject(GameObject worker, long id, WorldObject object, WorldMessageCodec params) {

        switch (params.getKind()) {
            case CAR:
                DelayedVehicle delayedVehicle;

                worker.setDeadline(object.getId());

                CarParams carParams = (CarParams) params;
                delayedVehicle = new DelayedVehicle(id, carParams.getCarId(), carParams.getEndpoint(), (CarObject) object);
                worker.addComponent(delayedVehicle);

                return delayedVehicle;

            case GROUND:

                worker.setDeadline(object.getId());

                DelegatingTerrain delegatingTerrain = new DelegatingTerrain(object);
                worker.addComponent(object);

                return delegatingTerrain;

            case ROPE:

                worker.setDeadline(object.getId());

                JointDelegate jointDelegate = new JointDelegate((RopeTrackBase) object);
                worker.addComponent(object);

                return jointDelegate;
        }

        throw new IllegalArgumentException("Not supported type: " + params.getKind());
    }

    /**
     * Unknown IDs throw IllegalArgumentException, so every per-worker method below fails the same
     * way; setWorkerActive, activateWorker and destroyWorld catch it.
     */
    private GameObject getWorker(int workerId) {
        GameObject gameObject = workers.get(workerId);
        if (gameObject == null) {
            throw new IllegalArgumentException("no worker found for ID=" + workerId);
        }

        return gameObject;
    }

    /**
     * Resolves worker by ID and passes a message to it.
     *
     * @param workerId the worker's identifier
     * @param message  the message
     */
    public void sendWorkerEvent(int workerId, WorldMessageCodec message) {
        getWorker(workerId).newComponent(message);
    }

    public void setWorkerEnabled(int workerId, boolean enabled) {
        // Enabling a worker clears its muted flag, and disabling sets it.
        getWorker(workerId).setMuted(!enabled);
    }

    public void setWorkerTick(int workerId, long value) {
        getWorker(workerId).setDeadline(value);
    }

    public float getWorkerFps(int workerId) {
        // Reads getTimeScale, the value setWorkerScale writes.
        return getWorker(workerId).getTimeScale();
    }

    public float getWorkerSpeed(int workerId) {
        return getWorker(workerId).getDuration();
    }

    public void setWorkerValue(int workerId, int value, Object target) {
        getWorker(workerId).sendMessage(value, target);
    }

    public void setWorkerTime(int workerId, long time) {
        getWorker(workerId).setTimestamp(time);
    }

    public void setWorkerScale(int workerId, float fps) {
        getWorker(workerId).setTimeScale(fps);
    }

    public void setWorkerSpeed(int workerId, float speed) {
        getWorker(workerId).setSpeed(speed);
    }

    public void setWorkerSettings(int workerId, CheckedInt reference) {
        getWorker(workerId).setScene(reference);
    }

    public void addWorkerCallback(int workerId, GameObject.Updatable worker) {
        getWorker(workerId).addUpdatable(worker);
    }

    /**
     * Removes the updatable from the worker.
     */
    public void setWorkerCallback(int workerId, GameObject.Updatable worker) {
        getWorker(workerId).removeUpdatable(worker);
    }

    public int addWorkerTask(int workerId, WorldListener task) {
        return getWorker(workerId).slotOf(task);
    }

    public boolean isWorkerReady(int workerId) {
        // Asks the current worker whether it has the given worker ID as a layer.
        return isWorkerAllowed(currentWorkerId, workerId);
    }

    public boolean isWorkerAllowed(int workerId, int expected) {
        return getWorker(workerId).hasLayer(expected);
    }

    public WorldObject getWorkerObject(int workerId, long id) {
        return getWorker(workerId).findComponent(id);
    }

    /**
     * Counts first, then undoes the count if the worker ends up inactive or any step throws,
     * including an unknown ID. Example: a worker that stays inactive leaves pendingCount
     * unchanged; a worker that becomes active adds 1 and publishes WORLD_CREATED when a global bus
     * is set.
     */
    public void setWorkerActive(int workerId, boolean active) {
        pendingCount.incrementAndGet();

        try {
            GameObject worker = getWorker(workerId);
            worker.setActive(active);

            if (!worker.isActive()) {
                pendingCount.decrementAndGet();
            } else {
                if (eventBus != null) {
                    eventBus.publishAsync(new WorldManagerEvent(workerId, WorldManagerEvent.Type.WORLD_CREATED));
                }
            }
        } catch (Exception ignored) {
            pendingCount.decrementAndGet();
        }
    }

    /**
     * Counts the same way as setWorkerActive, but activation comes from worker.flush() rather than
     * setActive.
     */
    public void activateWorker(int workerId) {
        pendingCount.incrementAndGet();

        try {
            GameObject worker = getWorker(workerId);
            worker.flush();

            if (!worker.isActive()) {
                pendingCount.decrementAndGet();
            } else {
                if (eventBus != null) {
                    eventBus.publishAsync(new WorldManagerEvent(workerId, WorldManagerEvent.Type.WORLD_CREATED));
                }
            }
        } catch (Exception ignored) {
            pendingCount.decrementAndGet();
        }
    }

    /**
     * Resets the worker. Only if it is inactive afterwards does the count drop by one and
     * WORLD_DESTROYED get published; any exception, such as an unknown ID, is caught and dropped.
     */
    public void destroyWorld(int workerId) {
        try {
            GameObject worker = getWorker(workerId);
            worker.reset();

            if (!worker.isActive()) {
                pendingCount.decrementAndGet();

                eventBus.publishAsync(new WorldManagerEvent(workerId, WorldManagerEvent.Type.WORLD_DESTROYED));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Finds the component already on the worker with this ID, then lets the endpoint type at the
     * head of the stack choose the factory; any other endpoint type returns null.
     */
    public WorldObject createObject(int workerId, long id, WorldMessageCodec params) {
        WorldObject source = getWorkerObject(workerId, id);
        EndpointConfig endpointConfig = endpoints.getFirst();

        switch (endpointConfig.getType()) {
            case LOCAL:
                return createLocalObject(getWorker(workerId), source, params);
            case SERVER:
                return createServerObject(getWorker(workerId), id, source, params);
            case CLIENT:
                return createClientObject(getWorker(workerId), id, source, params);
        }

        return null;
    }

    public float getCurrentFps() {
        return getWorkerFps(currentWorkerId);
    }

    public float getCurrentSpeed() {
        return getWorkerSpeed(currentWorkerId);
    }

    public void setCurrentSettings(CheckedInt reference) {
        setWorkerSettings(currentWorkerId, reference);
    }

    public void setCurrentCallback(GameObject.Updatable worker) {
        setWorkerCallback(currentWorkerId, worker);
    }

    public void addCurrentCallback(GameObject.Updatable worker) {
        addWorkerCallback(currentWorkerId, worker);
    }

    public void setCurrentTime(long time) {
        setWorkerTime(currentWorkerId, time);
    }

    public void setCurrentTick(long value) {
        setWorkerTick(currentWorkerId, value);
    }

    public void setCurrentValue(int value, Object target) {
        setWorkerValue(currentWorkerId, value, target);
    }

    public void setEnabled(boolean enabled) {
        setWorkerEnabled(currentWorkerId, enabled);
    }

    public void setCurrentActive(boolean active) {
        setWorkerActive(currentWorkerId, active);
    }

    public void setCurrentSpeed(float speed) {
        setWorkerSpeed(currentWorkerId, speed);
    }

    public void setCurrentScale(float scale) {
        setWorkerScale(currentWorkerId, scale);
    }

    /**
     * The current worker changes only on success. -1 means no worker was free or activation left
     * the worker inactive, and the exception acquireWorker throws in single mode passes through.
     */
    public int acquireWorkerId() {
        GameObject gameObject = acquireWorker();
        if (gameObject == null) {
            return -1;
        }

        activateWorker(gameObject.getId());

        if (!gameObject.isActive()) {
            return -1;
        }

        return currentWorkerId = gameObject.getId();
    }

    public int addTask(WorldListener task) {
        return addWorkerTask(currentWorkerId, task);
    }

    public WorldObject createCurrentObject(long id, WorldMessageCodec params) {
        return createObject(currentWorkerId, id, params);
    }

    /**
     * The new config becomes the head and is passed to every worker; one call to trimEndpoints
     * undoes one push.
     */
    public WorldManager pushEndpoint(EndpointConfig endpoint) {
        endpoints.offerFirst(endpoint);
        for (GameObject gameObject : workers.values()) {
            gameObject.withContext(endpoint);
        }

        return this;
    }

    public WorldObject getCurrentObject(long id) {
        return getWorkerObject(currentWorkerId, id);
    }

    public World getWorld(int workerId) {
        return getWorker(workerId).getWorld();
    }

    public World getCurrentWorld() {
        return getWorld(currentWorkerId);
    }

    public ReentrantLock getCurrentLock() {
        return getWorkerLock(currentWorkerId);
    }

    public ReentrantLock getWorkerLock(int workerId) {
        GameObject gameObject = getWorker(workerId);
        return gameObject.getLock();
    }

    public EndpointConfig getEndpoint() {
        return endpoints.getFirst();
    }

    public WorldManager withSharedWorld(boolean sharedWorld) {
        this.sharedWorld = sharedWorld;
        return this;
    }

    public WorldManager withEventBus(MBassador globalBus) {
        this.eventBus = globalBus;
        return this;
    }

    public void pause() {
        if (!paused) {
            return;
        }

        paused = false;
        pauseWorkers();
    }

    /**
     * Starts threads for workers that are not running but does not call play; resume also calls
     * play on every worker.
     */
    public void start() {
        if (paused) {
            return;
        }

        paused = true;
        startAllWorkers();
    }

    public void resume() {
        if (paused) {
            return;
        }

        paused = true;
        resumeWorkers();
    }

    /**
     * Pops the head unless it is the only entry, then passes the new head to every worker, so the
     * last config is never removed.
     */
    public WorldManager trimEndpoints() {
        if (endpoints.size() > 1) {
            endpoints.removeFirst();
        }

        EndpointConfig config = endpoints.getFirst();
        for (GameObject gameObject : workers.values()) {
            gameObject.withContext(config);
        }
        return this;
    }

    /**
     * Clears the whole stack, so a later trimEndpoints has nothing below this config to return to.
     */
    public WorldManager replaceEndpoint(EndpointConfig config) {
        endpoints.clear();
        endpoints.offerFirst(config);
        for (GameObject gameObject : workers.values()) {
            gameObject.withContext(config);
        }
        return this;
    }

    public void sendEvent(WorldMessageCodec params) {
        sendWorkerEvent(currentWorkerId, params);
    }

    public void destroyCurrentWorld() {
        destroyWorld(currentWorkerId);
    }


    @Override
    public void dispose() {

    }
}
