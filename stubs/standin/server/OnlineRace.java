package standin.server;

import app.car.CarParams;
import app.car.DelayedVehicle;
import app.core.tween.CreateWorldObjectEvent;
import app.core.tween.EndpointConfig;
import app.core.tween.WorldManager;
import app.core.tween.WorldMessageCodec;
import app.core.tween.WorldObject;
import app.core.proto.model.messages.GroundProto;
import app.effects.timing.RaceTimerBehavior;
import app.game.core.CheckedInt;
import app.game.logic.car.Car;
import app.messages.CarProto;
import app.messages.CarProto.PartMessage;
import app.messages.Filter2;
import app.messages.LobbyProtos.OnlineMemberProto;
import app.messages.LobbyProtos.RaceEventProto;
import app.neural.NeuralNetwork;
import app.race.network.WorldNetEvent;
import app.replay.snapshot.CarSnapshot;
import app.rpc.RpcCommand;
import app.util.SingleCallback;
import app.vehicle.state.NetworkEntity;
import events.RaceTimerEvent;
import game.race2.RaceRequest;
import mobi.sr.lobby.Endpoint;
import mobi.sr.lobby.OnlineConfig;
import terrain.SkySettings;

import com.badlogic.gdx.math.Vector3;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.bus.config.BusConfiguration;
import net.engio.mbassy.bus.config.Feature;
import net.engio.mbassy.listener.Handler;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Part of the stand-in for the game's online race server (OnlineRaceServer), which is not rebuilt: one
 * race of the two players the game server paired, hosted with the client's own world code in SERVER
 * mode (WorldManager, Box2DWorldWorker, QueuedVehicle, DelayedVehicle), not with a physics of its
 * own. Once both players have loaded, the lobby's track is the world's ground and each member's car a
 * world car (CarParams of the member's car, whose id the players tell the cars apart by), behind the
 * start line. The world sends each object's creation and destruction to both players through this
 * race, its Endpoint (onWorldNetEvent), and the players' CONTROL inputs reach the cars' DelayedVehicles
 * through it. With both cars made, their engines start and their hand brakes hold them, and the game
 * server tells both players HEATING, COUNTDOWN_START, COUNTDOWN and RACE; from HEATING on, a DATA frame
 * of the objects' states (the ground's, which binds it on the players' side, and the cars') goes to both
 * players every 50 ms (order rising, timestamp in milliseconds since HEATING). At RACE the hand brakes
 * let go and the world's race timer (RaceTimerBehavior) times each car: its FINISH is sent to both
 * players as PLAYER_FINISHED (the car's time in milliseconds), and once every car has finished or its
 * player was disqualified, FINISH goes to both and the game server gives the result
 * (GameService.finishOnlineRace). A player who leaves before that (exitLobby,
 * breakOnlineRace, DISCONNECTED, a closed connection) ends the race, and the other is told BRAKE. The
 * world is destroyed once both players have left.
 */
class OnlineRace implements Endpoint {

    /** Where the cars start, side by side: behind the track's start line (RoadTrack's start, x 8.7), dropped on the ground. */
    private static final Vector3 SPAWN = new Vector3(2f, 0.5f, 0f);
    private static final long FRAME_MILLIS = 50;
    /** COUNTDOWN_START, COUNTDOWN and RACE, in milliseconds after HEATING (the countdown's 3 s, CountdownBehavior's). */
    private static final long COUNTDOWN_START = 2000;
    private static final long COUNTDOWN = 3000;
    private static final long GO = 6000;

    private final OnlineRaceServer server;
    private final GameService game;
    private final long lobbyId;
    private final Filter2.CarMessage track;
    private final List<OnlineMemberProto> members;
    /** The players' connections to the online server, by user id, from their init until they leave. */
    private final Map<Long, Connection> connections = new ConcurrentHashMap<>();
    private final Set<Long> loaded = new HashSet<>();
    /** Each car, by its id (the member's car id). */
    private final Map<Long, DelayedVehicle> cars = new ConcurrentHashMap<>();
    /** The world's objects (the ground and the cars), whose states the DATA frames carry. */
    private final List<WorldObject> objects = new CopyOnWriteArrayList<>();
    /** Each player's finish time in seconds, by user id; -1 for a player disqualified. */
    private final Map<Long, Float> finishes = new ConcurrentHashMap<>();
    private final List<WorldNetEventListener> listeners = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private MBassador<Object> bus;
    private WorldManager world;
    private long heatingTime;
    /** The world's time at RACE, in seconds, which the race timer's times count from. */
    private float startTime;
    private int order;
    private boolean over;

    OnlineRace(OnlineRaceServer server, GameService game, long lobbyId, Filter2.CarMessage track, List<OnlineMemberProto> members) {
        this.server = server;
        this.game = game;
        this.lobbyId = lobbyId;
        this.track = track;
        this.members = members;
    }

    long getLobbyId() {
        return lobbyId;
    }

    Filter2.CarMessage getTrack() {
        return track;
    }

    List<OnlineMemberProto> getMembers() {
        return members;
    }

    long opponentOf(long userId) {
        return members.get(0).getId() == userId ? members.get(1).getId() : members.get(0).getId();
    }

    /** A member's init: false for a player not in the race or a race that is over. */
    synchronized boolean join(long userId, Connection connection) {
        if (over || (members.get(0).getId() != userId && members.get(1).getId() != userId)) {
            return false;
        }
        connections.put(userId, connection);
        return true;
    }

    /** A player's race screen is up (LOADED); with both, the world is made. */
    synchronized void loaded(long userId) {
        loaded.add(userId);
        if (over || world != null || loaded.size() < members.size()) {
            return;
        }
        bus = new MBassador<>(new BusConfiguration()
                .addFeature(Feature.SyncPubSub.Default())
                .addFeature(Feature.AsynchronousHandlerInvocation.Default())
                .addFeature(Feature.AsynchronousMessageDispatch.Default())
                .addPublicationErrorHandler(error -> error.getCause().printStackTrace()));
        bus.subscribe(this);
        world = WorldManager.getOrCreate(true).withEventBus(bus).withSharedWorld(false);
        world.pushEndpoint(EndpointConfig.of(CarProto.EndpointType.SERVER).withEndpoint(this));
        world.acquireWorkerId();
        // the physics rate of the client's race screens (OnlineRaceScreen)
        world.setCurrentSettings(new CheckedInt(OnlineConfig.HIGH_LIMIT.getValue()));
        world.start();
        // the client's tables, which the track and the cars are read against
        game.getDatabase().clientPlayer(game.findPlayer(userId));
        world.sendEvent(new SkySettings().setTexture(GroundProto.GroundType.GROUND_TRACK).setSunLight(CarSnapshot.fromProto(track)));
        for (int i = 0; i < members.size(); i++) {
            Car car = Car.fromNetworkState(members.get(i).getCar());
            // each car in a collision group of its own, as the offline race's two (RaceCarActor.spawnCar: 1 and 121)
            car.getPhysics().gearIndex = (short) (1 + 120 * i);
            world.sendEvent(CarParams.fromCarInfo(car).setPosition(SPAWN.cpy()).setUseCamera(true)
                    .setRaceStarted(true).setVisible(true).setEndpoint(this));
        }
    }

    synchronized void disqualified(long userId) {
        finished(userId, -1);
    }

    /** A player who leaves: before the race is over, the other is told BRAKE; the last one's leaving destroys the world. */
    synchronized void leave(long userId) {
        connections.remove(userId);
        if (!over) {
            push(opponentOf(userId), RaceEventProto.newBuilder().setLobbyId(lobbyId).setType(RaceEventProto.Type.BRAKE).build());
            end();
        }
        if (connections.isEmpty()) {
            if (world != null) {
                world.destroyCurrentWorld();
                world.trimEndpoints();
                bus.shutdown();
                world = null;
            }
            server.close(this);
        }
    }

    /** A player's input: a CONTROL event goes to the cars (each DelayedVehicle takes its own car's). */
    void control(WorldNetEvent event) {
        if (event.getType() == CarProto.Message.Kind.CONTROL) {
            for (WorldNetEventListener listener : listeners) {
                listener.onEvent(event);
            }
        }
    }

    /** The world's object events (SERVER mode): sent to both players; with both cars made, the race heats. */
    @Override
    public void sendEvent(WorldNetEvent event) {
        send(event.toProto());
        if (event.getEvent() instanceof CreateWorldObjectEvent) {
            made(((CreateWorldObjectEvent) event.getEvent()).getParams(), event.getEvent().getId());
        }
    }

    private synchronized void made(WorldMessageCodec params, long objectId) {
        world.getCurrentLock().lock();
        try {
            objects.add(world.getCurrentObject(objectId));
        } finally {
            world.getCurrentLock().unlock();
        }
        if (params instanceof CarParams) {
            cars.put(((CarParams) params).getCarId(), (DelayedVehicle) objects.get(objects.size() - 1));
        }
        if (cars.size() < members.size() || over) {
            return;
        }
        for (DelayedVehicle car : cars.values()) {
            // the engine started (START_ENGINE) and the hand brake on until RACE
            car.getRoot().getBody().releaseBrake();
            car.getRoot().getBody().setTurbo(true);
        }
        heatingTime = System.currentTimeMillis();
        pushAll(RaceEventProto.Type.HEATING);
        timer.scheduleAtFixedRate(this::sendFrame, 0, FRAME_MILLIS, TimeUnit.MILLISECONDS);
        timer.schedule(() -> pushAll(RaceEventProto.Type.COUNTDOWN_START), COUNTDOWN_START, TimeUnit.MILLISECONDS);
        timer.schedule(() -> pushAll(RaceEventProto.Type.COUNTDOWN), COUNTDOWN, TimeUnit.MILLISECONDS);
        timer.schedule(this::go, GO, TimeUnit.MILLISECONDS);
    }

    private synchronized void go() {
        if (over) {
            return;
        }
        // the world's time (Box2DWorldWorker.getTimeScale)
        startTime = world.getCurrentFps();
        for (DelayedVehicle car : cars.values()) {
            car.getRoot().getBody().setTurbo(false);
            world.addTask(new RaceTimerBehavior(car.getId(), 0));
        }
        pushAll(RaceEventProto.Type.RACE);
    }

    /** A DATA frame: each object's state as the world holds it (the ground's, and QueuedVehicle's CarState of each car). */
    private void sendFrame() {
        CarProto.Message.Builder frame = CarProto.Message.newBuilder().setType(CarProto.Message.Kind.DATA)
                .setOrder(++order).setTimestamp(System.currentTimeMillis() - heatingTime);
        world.getCurrentLock().lock();
        try {
            for (WorldObject object : objects) {
                frame.addEntries(((NetworkEntity<?>) object.getDefinition()).toProto());
            }
        } finally {
            world.getCurrentLock().unlock();
        }
        send(frame.build());
    }

    @Handler
    public void handleRaceTimerEvent(RaceTimerEvent event) {
        if (event.getType() != RaceTimerEvent.RaceTimerType.FINISH) {
            return;
        }
        for (OnlineMemberProto member : members) {
            if (cars.get(member.getCar().getTimestamp()).getId() == event.getId()) {
                finished(member.getId(), event.getTime() - startTime);
            }
        }
    }

    private synchronized void finished(long userId, float time) {
        if (over || finishes.containsKey(userId)) {
            return;
        }
        finishes.put(userId, time);
        for (OnlineMemberProto member : members) {
            if (member.getId() == userId && time >= 0) {
                sendWorldEvent(PartMessage.EventType.PLAYER_FINISHED, member.getCar().getTimestamp(), time * 1000);
            }
        }
        if (finishes.size() == members.size()) {
            sendWorldEvent(PartMessage.EventType.FINISH, 0, (world.getCurrentFps() - startTime) * 1000);
            end();
            game.finishOnlineRace(this, finishes);
        }
    }

    private void end() {
        over = true;
        timer.shutdownNow();
    }

    private void sendWorldEvent(PartMessage.EventType type, long carId, float millis) {
        send(CarProto.Message.newBuilder().setType(CarProto.Message.Kind.EVENT)
                .setTimestamp(System.currentTimeMillis() - heatingTime)
                .setEvent(PartMessage.newBuilder().setEventClass(PartMessage.EventClass.RACE).setEventType(type)
                        .setCarId(carId).setValue(millis))
                .build());
    }

    private void send(CarProto.Message message) {
        byte[] bytes = message.toByteArray();
        for (Connection connection : connections.values()) {
            PlayerEvents.push(connection, RpcCommand.onWorldNetEvent, packet -> packet.writeBytes(bytes));
        }
    }

    private synchronized void pushAll(RaceEventProto.Type type) {
        if (!over) {
            for (OnlineMemberProto member : members) {
                push(member.getId(), RaceEventProto.newBuilder().setLobbyId(lobbyId).setType(type).build());
            }
        }
    }

    /** An online race event, over the game server's connection (onOnlineRaceEvent). */
    void push(long userId, RaceEventProto event) {
        PlayerEvents.push(game.findConnection(userId), RpcCommand.onOnlineRaceEvent, packet -> packet.writeBytes(event.toByteArray()));
    }

    @Override
    public void addListener(WorldNetEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(WorldNetEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void sendMessage(RaceRequest request) {
    }

    @Override
    public void sendCommand(WorldMessageCodec command) {
    }

    @Override
    public void requestAsync(long carId, SingleCallback<NeuralNetwork> callback) {
    }
}
