/*
 * Runs the client side of one online lobby session. start creates an OnlineServerConnector,
 * registers a response handler and a ConnectorEndpoint with its dispatcher, clears the playback
 * state and hooks into the WorldManager. stop undoes these steps. Every send passes through
 * sendWithFlags, which numbers the packet, registers any callback and writes to the TCP primary
 * channel, the secondary channel, or both. World DATA events from the endpoint queue up and are
 * applied in update, under the world lock, once the clock set by markStart reaches their
 * timestamp. Other events go to the event bus on the render thread.
 */
package app.lobby.connection;

import com.badlogic.gdx.Gdx;

import app.GameApp;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.core.tween.WorldEventBatch;
import app.core.tween.WorldManager;
import app.core.tween.WorldObject;
import app.lobby.event.LobbyEvent;
import app.lobby.event.OnlineLobby;
import app.messages.CarProto;
import app.messages.ServerProtos;
import app.net.ThreadedHandler;
import app.net.client.BaseRequestListener;
import app.net.client.RequestPacketListener;
import app.player.Player;
import app.race.network.WorldNetEvent;
import app.rpc.RpcCommand;
import app.util2.Logger;
import app.vehicle.state.NetworkEntity;
import game.shared.common.commands.Command;
import net.ixvevel.Packet;
import net.ixvevel.PacketFactory;
import net.ixvevel.PacketHandler;
import net.ixvevel.PacketStats;

import java.net.InetSocketAddress;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import mobi.sr.lobby.Endpoint;
import mobi.sr.lobby.OnlineServerInfo;

public class LobbyClientController implements Endpoint.WorldNetEventListener, GameObject.Updatable {

    /**
     * Bit flags for sendWithFlags: 1 selects the primary channel, 2 the secondary channel, and 3
     * both.
     */
    public static int TCP_FLAG = 1;

    public static int UDP_FLAG = 2;

    private static final String TAG = LobbyClientController.class.getSimpleName();

    private Endpoint endpoint;

    private PacketFactory session;

    private OnlineServerConnector connection;

    private OnlineServerInfo serverInfo;

    private Player statusListener;

    /**
     * Last sequence number handed out; kept positive by nextRequestId so that zero can mean
     * unassigned.
     */
    private int requestId;

    /**
     * Origin of the playback clock in milliseconds; while it is zero, processQueue applies every
     * queued state at once.
     */
    private long startTime;

    /**
     * Timestamp of the last state whose entities were applied; older states are still consumed but
     * change nothing.
     */
    private long lastSyncTime;

    private boolean started = false;

    /**
     * Init packet held between its UDP resends; released once the handshake is seen or the
     * connection is gone.
     */
    private Packet pendingInit;

    /**
     * Order number of the last state taken from the queue; used to skip repeats.
     */
    private long lastSequence;

    /**
     * Registered with the connection's dispatcher in start; routes what it receives by method id
     * in dispatchPacket.
     */
    private PacketHandler responseHandler = new BaseRequestListener() {
        @Override
        public void execute(Packet packet) {
            dispatchPacket(packet);
        }
    };

    /**
     * Ordered by WorldNetEvent's natural ordering. onEvent fills it from the network thread, and
     * update drains it.
     */
    private Queue<WorldNetEvent> outgoingQueue = new PriorityBlockingQueue<>();

    /**
     * A single daemon thread, so pending init resends never keep the process alive.
     */
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r);
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Added to startTime when processQueue computes how far playback has advanced.
     */
    private long latencyOffset = 0;

    private OnlineLobby race;

    /**
     * Each resend goes back through sendWithFlags, which schedules this method again. Init
     * therefore repeats every 300 ms until the connector reports a handshake or the connection is
     * replaced by null.
     */
    private void retryInit() {
        OnlineServerConnector current = connection;
        if (current != null && !current.isHandshaken()) {
            Logger.debug2(TAG, "sending repeated init");
            this.sendWithFlags(UDP_FLAG, pendingInit, null);
        } else {
            Logger.debug2(TAG, "stopped init ping");
            pendingInit.release();
            pendingInit = null;
        }
    }

    /**
     * Synchronized, because sends come from several threads. After Integer.MAX_VALUE the increment
     * overflows to a negative value, and numbering restarts at 1.
     */
    private synchronized int nextRequestId() {
        requestId++;
        if (requestId <= 0) {
            requestId = 1;
        }
        return requestId;
    }

    private void dispatchPacket(Packet packet) {
        // Unknown ids return null here; of those, only a ping gets an answer, which is a fresh
        // ping packet over TCP, and everything else is dropped.
        RpcCommand command = RpcCommand.fromId(packet.getMethodId());

        if (command == null) {
            if (Command.ping.getId() == packet.getMethodId()) {
                Packet pingPacket = session.createWithMethodId(Command.ping.getId());
                send(pingPacket);
            }
            return;
        }

        switch (command) {
            case onWorldEventContainer:
                handleWorldEvents(packet);
                break;
        }
    }

    /**
     * Clears the playback state so that order and timestamp checks from an earlier session do not
     * discard the new session's states.
     */
    private void reset() {
        startTime = 0;
        lastSequence = 0;
        lastSyncTime = 0;
        outgoingQueue.clear();
    }

    public void setRace(OnlineLobby race) {
        this.race = race;
    }

    public void setSession(PacketFactory session) {
        this.session = session;
    }

    public void setStatusListener(Player statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Until this is called, startTime stays zero and queued states are applied as soon as they
     * arrive.
     */
    public void markStart() {
        this.startTime = System.currentTimeMillis();
    }

    public int sendWithFlags(int flags, Packet packet, RequestPacketListener callback) {
        // Returns -1 when not connected. Nothing is sent, the packet is released and the callback
        // is not registered.
        if (!isConnected()) {
            packet.release();
            return -1;
        }

        // Resends of the same packet keep their first number, so the server's reply still matches
        // the callback registered the first time.
        if (packet.getSequenceNumber() == 0) {
            packet.setSequenceNumber(nextRequestId());
        }
        int id = packet.getSequenceNumber();

        // The dispatcher matches this callback on both request id and method id, and drops it
        // after one reply.
        if (callback != null) {
            callback.setRequestId(id);
            callback.setType(packet.getMethodId());
            connection.getDispatcher().addPending(callback);
        }

        // Flipped once before either send. The init path flips again, below, so the same packet
        // can be written again on a resend.
        if (((TCP_FLAG | UDP_FLAG) & flags) > 0) {
            packet.flip();
        }

        // A send releases the packet; a reference kept for the sends after it (the UDP copy, init's
        // resends) leaves it whole, and the last release puts it back in the pool.
        if ((TCP_FLAG & flags) > 0) {
            // Trace for init with flags 3: one retain here and one for init give two extra
            // references. The TCP and UDP sends each drop one, which leaves the starting reference
            // to pendingInit.
            if ((flags & UDP_FLAG) > 0) {
                packet.getBody().retain();
            }
            packet.send(connection.getPrimaryChannel(), true);
        }

        if ((flags & UDP_FLAG) > 0) {
            Logger.debug2(TAG, "udp channel is tcp channel: " + (connection.getPrimaryChannel() == connection.getSecondaryChannel()));
            // The secondary channel is the datagram channel when one was set, otherwise the TCP
            // channel itself, as the log line above reports.
            packet.setRemoteAddress((InetSocketAddress) connection.getSecondaryChannel().remoteAddress());
            boolean init = packet.getMethodId() == RpcCommand.init.getId();
            if (init) {
                packet.getBody().retain();
            }
            packet.send(connection.getSecondaryChannel(), true);

            // the init request is resent over UDP until the server answers on that channel
            if (init) {
                packet.flip();
                pendingInit = packet;
                scheduler.schedule(LobbyClientController.this::retryInit, 300, TimeUnit.MILLISECONDS);
            }
        }

        return id;
    }

    /**
     * TCP only, with no callback; returns the sequence number, or -1 when not connected.
     */
    public int send(Packet packet) {
        return sendOnChannel(TCP_FLAG, packet);
    }

    public int sendWithCallback(Packet packet, RequestPacketListener callback) {
        return sendWithFlags(TCP_FLAG, packet, callback);
    }

    /**
     * Steps run in order. The session is handed over before connect, so the decoders are built
     * with it. The response handler is registered before any packet can arrive. The endpoint comes
     * after the connector it registers with. connect returns at once, so isConnected is still
     * false when start returns.
     */
    public void start(OnlineServerInfo serverInfo) {
        if (!started) {
            // Does nothing while started. Call stop first to connect elsewhere.
            PacketStats.resetCounters();

            this.serverInfo = serverInfo;
            Logger.debug2(TAG, "Starting the client controller");
            started = true;

            GameApp.getInstance().getEventBus().subscribe(this);

            if (connection != null) {
                connection.disconnect();
            }

            this.connection = new OnlineServerConnector();
            connection.setSession(session);
            connection.getDispatcher().addPending(responseHandler);
            connection.connect(this.serverInfo);
            endpoint = new ConnectorEndpoint(this, GameApp.getInstance().getUserSession());
            reset();

            WorldManager worldManager = WorldManager.current();
            worldManager.setCurrentCallback(this);
            worldManager.addCurrentCallback(this);
        }
    }

    /**
     * Clearing the pending handlers first means no callback fires for replies that arrive during
     * shutdown.
     */
    public void stop() {
        if (started && connection != null) {
            GameApp.getInstance().getEventBus().unsubscribe(this);

            Logger.debug2(TAG, "Stopping the client controller");
            started = false;
            connection.getDispatcher().clearPending();
            connection.disconnect();
            connection = null;
            WorldManager.current().setCurrentCallback(this);
            reset();
        }
    }

    public void sendMemberStatus(long lobbyId, ServerProtos.RaceMember.Status status) {
        Logger.debug2(TAG, "updateMemberStatus");
        Logger.debug2(TAG, "raceId = [" + lobbyId + "], status = [" + status + "]");

        // Payload layout: the lobby id as a long, then the status name as a string.
        final Packet packet = session.createWithMethodId(RpcCommand.updateMemberStatus.getId());
        packet.writeLong(lobbyId);
        packet.writeString(status.toString());
        send(packet);
    }

    public void breakRace(ServerProtos.BreakReason type) {
        Logger.debug2(TAG, "breakRace " + type.toString());
        Packet packet = session.createWithMethodId(RpcCommand.breakOnlineRace.getId());
        // The reason goes out as its enum ordinal, so reordering BreakReason changes the value
        // sent.
        packet.writeInt(type.ordinal());
        send(packet);
    }

    public void cancelPendingRequest(int id) {
        // After stop there is no connection, and its pending requests were cleared with it.
        if (connection != null) {
            // Matches on request id alone, whatever the listener's method id.
            connection.getDispatcher().removePendingById(id);
        }
    }

    public int checkQueueStatus(ThreadedHandler handler) {
        // Returns the request id to pass to cancelPendingRequest, or -1 if nothing was sent.
        return sendWithCallback(session.createWithMethodId(RpcCommand.checkQueueStatus.getId()), handler);
    }

    @Override
    public void onEvent(WorldNetEvent event) {
        // DATA states wait in the queue for update. EVENT payloads go to the event bus on the
        // render thread. Other types are ignored.
        switch (event.getType()) {
            case DATA:
                outgoingQueue.offer(event);
                break;
            case EVENT:
                // A FINISH event takes its timestamp from the enclosing net event before it is
                // posted.
                if (event.getEvent().getEventType().equals(CarProto.PartMessage.EventType.FINISH)) {
                    event.getEvent().setTimestamp(event.getTimestamp());
                }
                Gdx.app.postRunnable(() -> GameApp.getInstance().getEventBus().post(event.getEvent()).now());
                break;
        }
    }

    public void leaveLobby() {
        // Uses -1 as the lobby id.
        exitLobby(-1);
    }

    public void exitLobby(long lobbyId) {
        Logger.debug2(TAG, "exitLobby");
        final Packet message = session.createWithMethodId(RpcCommand.exitLobby.getId());
        message.writeLong(lobbyId);
        send(message);
        // Stopping comes after sending, because send needs the connection that stop discards.
        stop();
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public OnlineServerInfo getServerInfo() {
        return serverInfo;
    }

    public OnlineLobby getRace() {
        return race;
    }

    public PacketFactory getSession() {
        return session;
    }

    /**
     * Reads the current connection, so start must have run and stop must not have run since.
     */
    public PacketDispatcher getDispatcher() {
        return connection.getDispatcher();
    }

    public void handleLobbyEvent(Packet packet) {
        if (packet.hasNoFlags()) {
            LobbyEvent event = LobbyEvent.fromProto(packet.readBytes());
            Logger.debug2(TAG, "lobbyEvent: " + event.getType());

            // Playback state is cleared only for an INTERRUPT that names a lobby other than the
            // current race's. The event is posted either way.
            if (race != null && race.getLobbyId() != event.getLobbyId() && event.getType().equals(ServerProtos.LobbyEventProto.EventType.INTERRUPT)) {
                reset();
            }

            Gdx.app.postRunnable(() -> GameApp.getInstance().getEventBus().post(event).now());
        }
    }

    public void handleWorldEvents(Packet packet) {
        // Packets with no int left to read carry no batch and are skipped. Each event in a batch
        // is posted by its own runnable, in batch order.
        if (packet.hasNoFlags() && packet.canReadInt()) {
            WorldEventBatch batch = WorldEventBatch.fromBytes(packet.readBytes());

            for (WorldEvent e : batch.getEvents()) {
                Gdx.app.postRunnable(() -> GameApp.getInstance().getEventBus().post(e).now());
            }
        }
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void update(float dt) {
        long currentTime = System.currentTimeMillis();
        processQueue(currentTime);
    }

    /**
     * Applies queued world states whose time has come, skipping outdated ones.
     */
    protected void processQueue(long currentTime) {
        if (outgoingQueue != null && !outgoingQueue.isEmpty()) {
            while (true) {
                WorldNetEvent event = outgoingQueue.peek();

                if (event == null) {
                    break;
                }

                // Milliseconds of playback so far. Example: startTime 10000, now 10250 and offset
                // 0 give 250, so a state stamped 300 waits and one stamped 200 is applied.
                long delta = currentTime - (startTime + latencyOffset);
                long timestamp = event.getTimestamp();

                if (timestamp > delta && startTime != 0) {
                    break;
                }

                // Taken only after the time check passes, so a state that is not yet due stays at
                // the head of the queue.
                event = outgoingQueue.poll();

                int order = event != null ? event.getOrder() : 0;

                // Order -1 always passes and sets lastSequence to -1. Otherwise, with a last order
                // of 5, orders 4 and 5 are dropped and order 6 is applied.
                if (order != -1 && order <= lastSequence) {
                    continue;
                }

                lastSequence = order;

                final WorldManager worldManager = WorldManager.current();
                final ReentrantLock currentLock = worldManager.getCurrentLock();
                // The world manager's lock is held while definitions change, so other holders of
                // that lock never see a state half applied.
                currentLock.lock();

                try {
                    if (timestamp >= lastSyncTime) {
                        lastSyncTime = timestamp;

                        for (NetworkEntity entity : event.getEntries()) {
                            final WorldObject worldObject = worldManager.getCurrentObject(entity.getId());

                            // Entities whose id has no current world object are skipped.
                            if (worldObject != null) {
                                worldObject.setDefinition(entity);
                            }
                        }
                    }
                } finally {
                    currentLock.unlock();
                }
            }
        }
    }

    /**
     * Sends with no callback; see sendWithFlags for the flag bits and the return value.
     */
    public int sendOnChannel(int channelFlags, Packet packet) {
        return sendWithFlags(channelFlags, packet, null);
    }
}
