/*
 * Waiting stage before an online race. updateViewport pushes the client endpoint, registers the
 * stage's bus handlers and either starts a race search (when no lobby event is pending) or shows
 * the ready state for a CHAT, RACE or TUGOFWAR lobby. The handlers keep the first incoming lobby
 * event and open the race screen when a LOADING race event arrives. act cancels the pending lobby
 * once when the search panel times out. onHide unregisters the handlers and trims endpoints, and
 * dispose leaves the lobby unless the race has already started.
 */
package app.stage;

import app.messages.GameMessages;
import app.GameApp;
import app.wallet.Analytics;
import lobby.net.messages.Flag;
import app.lobby.connection.LobbyClientController;
import app.screen2.BaseLoader;
import app.screen2.BaseParticleScreen;
import app.screen2.GarageHubScreen;
import app.screen2.OnlineRaceScreen;
import app.online.search.EnemySearchPanel;
import app.core.tween.EndpointConfig;
import app.core.tween.WorldManager;
import app.lobby.event.LobbyEvent;
import app.lobby.event.OnlineMember;
import app.lobby.event.OnlineRaceEvent;
import app.race.notification.OnlineRaceNotificationEvent;
import game.race2.RaceType;
import app.replay.snapshot.CarSnapshot;
import app.util2.Logger;
import app.messages.LobbyProtos;
import app.messages.CarProto.EndpointType;

import java.util.Map;

import net.engio.mbassy.listener.Handler;

/**
 * Displays the waiting screen before an online race begins. Listens to a few different events so
 * that it can open the race view when the client receives a loading event from the server.
 */
public class LobbyStage extends HubScreen {

    private static final String TAG = "z1";

    private BaseLoader lobbyState;
    private EnemySearchPanel lobbyView;
    private final LobbyClientController raceSession;

    private LobbyEvent lobbyEvent;
    private RaceType roomInfo;
    /**
     * Set when the LOADING race event opens the race screen, so dispose does not leave a lobby
     * that has become a race.
     */
    private boolean raceStarted = false;

    /**
     * Makes the timeout cancel happen once per showing; updateViewport clears it.
     */
    private boolean lobbyEventSent = false;

    public LobbyStage(BaseParticleScreen game2, LobbyEvent lobbyEvent, RaceType roomInfo, BaseLoader lobbyState) {
        super(game2, false);
        setPageName("LobbyStage");

        this.lobbyState = lobbyState;
        this.lobbyEvent = lobbyEvent;
        this.roomInfo = roomInfo;

        Logger.debug2(TAG, "LobbyStage");
        Logger.debug2(TAG, "lobbyEvent = " + lobbyEvent);

        raceSession = GameApp.getInstance().getProfileManager().getController();
        lobbyView = new EnemySearchPanel(this);
        lobbyView.setLobbyEvent(lobbyEvent);
        addToContent(lobbyView);

        setupListeners();
    }

    /**
     * members must hold an entry for the current user's id, because getRole is called on the
     * looked-up value without a null check. Spectating is true only for the SPECTATOR role.
     */
    private void openRaceScreen(long lobbyId, CarSnapshot carSnapshot, Map<Long, OnlineMember> members) {
        boolean spectating = members.get(GameApp.getInstance().getUser().getId()).getRole()
                == LobbyProtos.OnlineMemberProto.Role.SPECTATOR;
        OnlineRaceScreen raceScreen = new OnlineRaceScreen(getGameApp(), lobbyId, spectating, carSnapshot,
                members, new GarageHubScreen.GarageLoader(getGameApp()));
        GameApp.getInstance().switchScreen(raceScreen);
        Analytics.onOnlineRaceStarted(raceSession.getRace().getSettings().getMode());
    }

    @Override
    public void applyGraphicsSettings() {
        // Replaces the endpoint rather than pushing a new one, so the endpoint stack keeps its
        // depth.
        WorldManager.current().replaceEndpoint(EndpointConfig.of(EndpointType.CLIENT)
                .withEndpoint(getGameApp().getProfileManager().getController().getEndpoint()));
    }
    /**
     * The lobby event the stage works with; after it is cleared, the next lobby event is taken.
     */
    public void setPendingRequest(LobbyEvent lobbyEvent) {
        this.lobbyEvent = lobbyEvent;
    }

    public BaseLoader getLobbyState() {
        return lobbyState;
    }

    @Override
    public void onHide() {
        // The handlers are unregistered before the endpoints are trimmed and the base stage hides.
        unregisterListener(this);
        WorldManager.current().trimEndpoints();
        super.onHide();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // EnemySearchPanel clears the pending event on JOIN_TO_HOST: no lobby is left to cancel.
        if (!lobbyEventSent && lobbyView.isTimedOut() && lobbyEvent != null) {
            lobbyEventSent = true;
            GameApp.getInstance().getUserSession().cancelLobby(lobbyEvent.getLobbyId());
        }
    }

    @Override
    public void updateViewport() {
        super.updateViewport();

        // Each showing pushes one client endpoint; onHide trims the endpoints again.
        WorldManager.current().pushEndpoint(EndpointConfig.of(EndpointType.CLIENT)
                .withEndpoint(getGameApp().getProfileManager().getController().getEndpoint()));
        lobbyEventSent = false;
        registerListener(this);

        // With no pending lobby event the panel shows the search state, and a search starts only
        // when room settings exist. With a pending event the panel shows the lobby state, and the
        // window appears only for the three listed lobby states.
        if (lobbyEvent == null) {
            lobbyView.setState(1);
            lobbyView.setRaceSettings(roomInfo);
            showWindow(lobbyView);
            if (roomInfo != null) {
                GameApp.getInstance().getUserSession().searchRace(roomInfo);
            }
        } else {
            lobbyView.setState(2);
            lobbyView.setRaceSettings(null);
            switch (lobbyEvent.getState()) {
                case CHAT:
                case RACE:
                case TUGOFWAR:
                    lobbyView.setReadyState();
                    showWindow(lobbyView);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void dispose() {
        // Handlers are removed first so no bus event reaches the stage while it is being torn
        // down.
        unregisterListener(this);
        if (!raceStarted) {
            raceSession.leaveLobby();
        }
        lobbyView.dispose();
        super.dispose();
    }

    @Handler
    public void handleLobbyEvents(LobbyEvent lobbyEvent) {
        Logger.debug2(TAG, "handleLobbyEvents");
        Logger.debug2(TAG, "event = " + lobbyEvent);

        // Only the first event is kept; later ones are ignored until the pending event is cleared,
        // for example through setPendingRequest(null).
        if (this.lobbyEvent == null) {
            this.lobbyEvent = lobbyEvent;
        }
    }

    @Handler
    public void handleOnlineRaceNotificationEvent(OnlineRaceNotificationEvent event) {
        if (event.getNotificationType().equals(GameMessages.RaceResult.BREAK_RACE)) {
            // A BREAK_RACE notification is answered by publishing a Flag message synchronously on
            // the game event bus.
            getGameApp().getEventBus().post(new Flag()).now();
        }
    }

    @Handler
    public void handleRaceEvents(OnlineRaceEvent raceEvent) {
        Logger.debug2(TAG, "handleRaceEvents");
        Logger.debug2(TAG, "event = " + raceEvent);

        LobbyProtos.RaceEventProto.Type type = raceEvent.getType();
        switch (type) {
            // Only LOADING is acted on; every other race event type is ignored here.
            case LOADING:
                raceStarted = true;
                openRaceScreen(raceEvent.getLobbyId(), raceEvent.getTrack(), raceEvent.getMembers());
                break;
            default:
                break;
        }
    }

    private void setupListeners() {

    }
}
