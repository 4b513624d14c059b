/*
 * A singleton that owns the lobby client controller and runs each connect or disconnect on a
 * single scheduler thread, cancelling the task queued before it. A connect stores the caller's
 * callback. When the event bus later delivers a connected ConnectionEvent, the manager sends an
 * init request with the user id and the lobby id. The server's reply completes the callback with
 * the server info or with GENERIC_ERROR. A connection failure shows an error window and completes
 * the callback with CONNECTION_ERROR. INTERRUPT or FINISH_RACE for the current race's lobby
 * triggers a disconnect. initialize must run first, because it supplies the session and subscribes
 * to the bus.
 */
package app.lobby.connection;

import com.badlogic.gdx.Gdx;

import app.GameApp;
import app.GameAssets;
import app.error.GameException;
import app.lobby.event.LobbyEvent;
import app.lobby.event.OnlineLobby;
import app.net.client.CallbackPacketListener;
import app.player.Player;
import app.rpc.RpcCommand;
import app.ui.dialog.error.ErrorWindow;
import app.util.Callbacks;
import app.util2.Logger;
import net.ixvevel.Packet;
import net.ixvevel.PacketFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import mobi.sr.lobby.ConnectionEvent;
import mobi.sr.lobby.OnlineServerInfo;

import net.engio.mbassy.listener.Handler;

public class OnlineServerManager {

    private static final String TAG = OnlineServerManager.class.getSimpleName();

    private static OnlineServerManager INSTANCE = new OnlineServerManager();

    private LobbyClientController controller = new LobbyClientController();

    /**
     * Connect and disconnect requests run one at a time on this single thread, so start and stop
     * are never entered concurrently from here.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Most recently queued connect or disconnect. cancel(true) on it drops it if still queued and
     * interrupts it if running.
     */
    private ScheduledFuture scheduledTask;

    private OnlineLobby race;

    /**
     * Set while a connect awaits its outcome. Cleared when the reply comes back, on disconnect,
     * and on connection failure.
     */
    private Callbacks.ChainedCallback<OnlineServerInfo, ConnectError> pendingCallback;

    private PacketFactory session;

    private boolean initialized;

    private OnlineServerManager() {
    }

    private void connect(Callbacks.ChainedCallback<OnlineServerInfo, ConnectError> callback, OnlineServerInfo serverInfo) {
        Logger.debug2(TAG, "isConnected() = " + controller.isConnected());

        // start does nothing while the controller is started, so any previous connection must be
        // stopped first.
        if (controller.isConnected() || controller.isStarted()) {
            controller.stop();
        }

        // Set before start, so the connection event raised by the new connection finds the
        // callback.
        pendingCallback = callback;
        controller.start(serverInfo);
    }

    private void disconnectNow() {
        controller.stop();
        // With no callback left, a later connected event sends no init request.
        pendingCallback = null;
    }

    public void connect(OnlineServerInfo serverInfo, OnlineLobby race, Callbacks.ChainedCallback<OnlineServerInfo, ConnectError> callback) {
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
        }

        // Stored at once, on the caller's thread, so getRace and sendInitRequest see this race
        // even before the connect task runs.
        this.race = race;
        controller.setRace(race);
        this.scheduledTask = scheduler.schedule(() -> connect(callback, serverInfo), 0, TimeUnit.MILLISECONDS);
    }

    public void disconnect() {
        Logger.debug2(TAG, "disconnect");

        if (scheduledTask != null) {
            scheduledTask.cancel(true);
        }

        this.scheduledTask = scheduler.schedule(this::disconnectNow, 0, TimeUnit.MILLISECONDS);
    }

    public LobbyClientController getController() {
        return controller;
    }

    /**
     * Leaves the race lobby on the online server; the controller stops its connection after the
     * exit request is sent.
     */
    public void leaveRace() throws GameException {
        controller.leaveLobby();
    }

    public String localize(String id, Object... args) {
        return GameAssets.getInstance().getErrorMessage(id, args);
    }

    @Handler
    public void handleConnectionEvent(ConnectionEvent event) {
        Logger.trace(TAG, "handleConnectionEvent");
        Logger.trace(TAG, "event = [" + event + "]");

        // Only a connected event that is not marked as reconnecting, and that arrives while a
        // connect is waiting, leads to an init request.
        if (!event.isReconnecting() && event.isConnected() && pendingCallback != null) {
            final long userId = GameApp.getInstance().getUser().getId();
            // Captured so that a reply to this init completes this callback. The identity checks
            // below then clear the field only if no newer connect has replaced it.
            final Callbacks.ChainedCallback<OnlineServerInfo, ConnectError> waiting = pendingCallback;

            sendInitRequest(userId, new Callbacks.ChainedCallback<Void, ConnectError>() {
                @Override
                public void acceptSecond(ConnectError connectError) {
                    waiting.acceptSecond(connectError);
                    if (pendingCallback == waiting) {
                        pendingCallback = null;
                    }
                }

                @Override
                public void accept(Void aVoid) {
                    waiting.accept(controller.getServerInfo());
                    if (pendingCallback == waiting) {
                        pendingCallback = null;
                    }
                }
            });
        }
    }

    @Handler
    public void handleLobbyEvent(LobbyEvent event) {
        // Only events for the current race's lobby are handled; other event types fall through.
        if (race != null && event.getLobbyId() == race.getLobbyId()) {
            switch (event.getType()) {
                case INTERRUPT:
                case FINISH_RACE:
                    disconnect();
                    break;

            }
        }
    }

    @Handler
    public void handleOnlineServerConnectionError(OnlineServerConnector.ConnectFailure error) {
        Logger.trace(TAG, "handleOnlineServerConnectionError");
        Logger.trace(TAG, "error = [" + error + "]");

        // Failures that arrive while no connect is waiting are ignored here.
        if (pendingCallback != null) {
            controller.stop();
            OnlineServerInfo info = error.getServerInfo();
            showError(localize("OS_CONNECTION_NOT_ESTABLISHED", info.getHost() + ":" + info.getUdpPort()));
            pendingCallback.acceptSecond(ConnectError.CONNECTION_ERROR);
            pendingCallback = null;
        }
    }

    public static OnlineServerManager getInstance() {
        return INSTANCE;
    }

    public OnlineLobby getRace() {
        return race;
    }

    public void sendInitRequest(long userId, Callbacks.ChainedCallback<Void, ConnectError> callback) {
        // Payload layout: the user id as a long, then the lobby id as a long. This needs the
        // session from initialize and a race set by connect. Both flag bits are set, so the
        // controller also starts its UDP init resends.
        final Packet packet = session.createWithMethodId(RpcCommand.init.getId());
        packet.writeLong(userId);
        packet.writeLong(race.getLobbyId());
        controller.sendWithFlags(LobbyClientController.TCP_FLAG | LobbyClientController.UDP_FLAG, packet, new CallbackPacketListener(response -> {
            // With a null callback the reply is read and then ignored.
            if (callback == null) {
                return;
            }

            // An unflagged reply counts as success. Any flag maps to GENERIC_ERROR.
            if (response.hasNoFlags()) {
                callback.accept(null);
            } else {
                callback.acceptSecond(ConnectError.GENERIC_ERROR);
            }
        }));
    }

    public void initialize(PacketFactory session) {
        // Only the first call takes effect; a session passed later is ignored.
        if (!initialized) {
            initialized = true;

            GameApp.getInstance().getEventBus().subscribe(this);
            this.session = session;
            controller.setSession(session);
        }
    }

    public void setStatusListener(Player statusListener) {
        controller.setStatusListener(statusListener);
    }

    public void showError(String message) {
        // The window is built on the render thread, because errors arrive on scheduler and event
        // threads.
        Gdx.app.postRunnable(() -> {
            ErrorWindow window = ErrorWindow.ofMessageFlags(message, false, false);
            window.setConfirmListener(window::hide);
            GameApp.getInstance().getScreen().getStage().addActor(window);
            window.show();
        });
    }

    /**
     * Outcomes passed to acceptSecond of a connect callback.
     */
    public enum ConnectError {
        GENERIC_ERROR,
        NO_AVAILABLE_SERVERS,
        CONNECTION_ERROR;
    }
}
