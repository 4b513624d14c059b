package app.lobby.connection;

import app.GameApp;
import app.car.CarParams;
import app.core.tween.CreateWorldObjectEvent;
import app.core.tween.WorldManager;
import app.lobby.event.LobbyEvent;
import app.lobby.event.OnlineLobby;
import app.lobby.event.OnlineRaceEvent;
import app.messages.CarProto;
import app.messages.LobbyProtos.RaceEventProto;
import app.messages.ServerProtos;
import app.net.client.CallbackPacketListener;
import app.race.network.WorldNetEvent;
import app.rpc.RpcCommand;
import app.util.Callbacks;
import app.vehicle.state.CarState;
import app.vehicle.state.NetworkEntity;
import app.vehicle.state.WorldCarControl;
import app.world.entity.EntityManager;
import game.race2.RaceType;
import mobi.sr.lobby.Endpoint;
import mobi.sr.lobby.OnlineServerInfo;
import net.engio.mbassy.listener.Handler;
import net.ixvevel.Packet;
import net.ixvevel.PacketPool;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/**
 * Two players an online search paired race on the online race server the game server names
 * (JOIN_TO_HOST): the player connects through OnlineServerManager and its init is answered, the other
 * player joins with a lobby controller of its own, and once both have loaded the player's connection
 * brings both cars' creation and their states; a car moves on its player's CONTROL inputs.
 */
public class OnlineRaceTest {

    @Rule
    public final Session session = new Session();

    /** The game's event bus: the lobby's JOIN_TO_HOST (as EnemySearchPanel hears it), RACE and BRAKE (NetRaceStage). */
    public static class Events {
        volatile LobbyEvent join;
        volatile boolean race;
        volatile boolean broken;

        @Handler
        public void onLobbyEvent(LobbyEvent event) {
            if (event.getType() == ServerProtos.LobbyEventProto.EventType.JOIN_TO_HOST) {
                join = event;
            }
        }

        @Handler
        public void onRaceEvent(OnlineRaceEvent event) {
            race |= event.getType() == RaceEventProto.Type.RACE;
            broken |= event.getType() == RaceEventProto.Type.BRAKE;
        }
    }

    /** The player's world frames as its connection's endpoint hands them on: each car's object and its last x. */
    public static class World implements Endpoint.WorldNetEventListener {
        final Map<Long, Long> objects = new ConcurrentHashMap<>();
        final Map<Long, Float> positions = new ConcurrentHashMap<>();

        @Override
        public void onEvent(WorldNetEvent event) {
            if (event.getType() == CarProto.Message.Kind.EVENT && event.getEvent() instanceof CreateWorldObjectEvent
                    && ((CreateWorldObjectEvent) event.getEvent()).getParams() instanceof CarParams) {
                objects.put(((CarParams) ((CreateWorldObjectEvent) event.getEvent()).getParams()).getCarId(), event.getEvent().getId());
            }
            for (NetworkEntity entity : event.getEntries()) {
                if (entity instanceof CarState) {
                    positions.put(entity.getId(), ((CarState) entity).getPosition().x);
                }
            }
        }

        float x(long carId) {
            return positions.getOrDefault(objects.get(carId), Float.NaN);
        }
    }

    /** Two players paired by an online search, the other player's first: the lobby's JOIN_TO_HOST. */
    static Events pair(Session session, Session.Other other) throws Exception {
        Events events = new Events();
        GameApp.getInstance().getEventBus().subscribe(events);
        Packet search = other.create(RpcCommand.lobbyFind);
        search.writeString(RaceType.ONLINE.name());
        other.send(search, reply -> { });
        session.onRenderThread(() -> session.controller().searchRace(RaceType.ONLINE));
        session.until(() -> events.join != null);
        return events;
    }

    /** The other player joins the race: its own lobby controller and init, as sendInitRequest writes it, answered. */
    static LobbyClientController join(Session session, Session.Other other, OnlineServerInfo server, OnlineLobby lobby) throws Exception {
        LobbyClientController opponent = new LobbyClientController();
        opponent.setSession(new PacketPool());
        opponent.setRace(lobby);
        opponent.start(server);
        session.until(opponent::isConnected);
        Packet init = opponent.getSession().createWithMethodId(RpcCommand.init.getId());
        init.writeLong(other.getId());
        init.writeLong(lobby.getLobbyId());
        AtomicBoolean joined = new AtomicBoolean();
        opponent.sendWithFlags(LobbyClientController.TCP_FLAG | LobbyClientController.UDP_FLAG, init,
                new CallbackPacketListener(reply -> joined.set(reply.hasNoFlags())));
        session.until(joined::get);
        return opponent;
    }

    /** EnemySearchPanel's connect: connected is set once the server answered the init, error when it refused or failed. */
    static void connect(OnlineServerManager manager, OnlineServerInfo server, OnlineLobby lobby, AtomicBoolean connected,
                        AtomicReference<OnlineServerManager.ConnectError> error) {
        manager.connect(server, lobby, new Callbacks.ChainedCallback<OnlineServerInfo, OnlineServerManager.ConnectError>() {
            @Override
            public void accept(OnlineServerInfo info) {
                connected.set(true);
            }

            @Override
            public void acceptSecond(OnlineServerManager.ConnectError connectError) {
                error.set(connectError);
            }
        });
    }

    @Test
    public void bothPlayersConnectAndTheServerCarMovesOnItsPlayersInputs() throws Exception {
        session.chooseFirstCar(1);
        Session.Other other = session.logInOther();
        other.account().addCar(session.servers().getGameService().getDatabase().getCars().get(1));
        // no race screen here: the world of this process is the online stand-in's, which makes no replicas
        GameApp.getInstance().getEventBus().unsubscribe(EntityManager.getInstance());
        OnlineServerManager manager = GameApp.getInstance().getProfileManager();
        manager.initialize(new PacketPool());

        Events events = pair(session, other);
        OnlineServerInfo server = events.join.getServer();
        OnlineLobby lobby = events.join.getLobby();

        // EnemySearchPanel's connect: TCP, UDP and init, answered
        AtomicBoolean connected = new AtomicBoolean();
        connect(manager, server, lobby, connected, new AtomicReference<>());
        session.until(connected::get);
        // the other player: its own lobby controller and init, as sendInitRequest writes it
        LobbyClientController opponent = join(session, other, server, lobby);

        World world = new World();
        manager.getController().getEndpoint().addListener(world);
        manager.getController().sendMemberStatus(lobby.getLobbyId(), ServerProtos.RaceMember.Status.LOADED);
        opponent.sendMemberStatus(lobby.getLobbyId(), ServerProtos.RaceMember.Status.LOADED);
        long car = lobby.findMember(session.player().getId()).getCar().getId();
        long opponentCar = lobby.findMember(other.getId()).getCar().getId();
        session.until(() -> world.objects.size() == 2 && !Float.isNaN(world.x(car)) && !Float.isNaN(world.x(opponentCar)));
        assertEquals(new HashSet<>(Set.of(car, opponentCar)), world.objects.keySet());

        // from RACE, the player's gear up and gas (CarPredictor's CONTROL events) drive its car
        session.until(() -> events.race);
        float start = world.x(car);
        float opponentStart = world.x(opponentCar);
        for (CarProto.CommandMessage.CommandKind kind : new CarProto.CommandMessage.CommandKind[] {
                CarProto.CommandMessage.CommandKind.SHIFT_UP, CarProto.CommandMessage.CommandKind.ACCELERATE}) {
            manager.getController().getEndpoint().sendEvent(new WorldNetEvent().setType(CarProto.Message.Kind.CONTROL)
                    .setTimestamp(System.currentTimeMillis()).setControl(WorldCarControl.withType(kind).setCarId(car).setValue(1)));
        }
        session.until(() -> world.x(car) > start + 5);
        assertEquals(opponentStart, world.x(opponentCar), 1);

        manager.leaveRace();
        opponent.leaveLobby();
        session.until(() -> WorldManager.current().getEndpoint().getType() != CarProto.EndpointType.SERVER);
    }
}
