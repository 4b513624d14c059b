/*
 * Shows the online matchmaking screen, with a header, a loading view, a search animation and a
 * result table that compares the local player with the opponent. The panel switches between
 * search, ready and found-enemy states. While it is not searching, act polls the queue controller
 * and counts toward a timeout. Lobby bus events fill the opponent, reload the lobby state or
 * connect to a host server. The result table's button either requests a race or reloads the lobby
 * state, depending on the state field, which the caller sets before the panel is shown.
 */
package app.online.search;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.game.core.GuardedTask;
import app.lobby.connection.LobbyClientController;
import app.lobby.connection.OnlineServerManager;
import app.lobby.event.LobbyEvent;
import app.lobby.event.OnlineLobby;
import app.player.Player;
import app.player.UserInfo;
import app.screen2.GarageHubScreen;
import app.stage.HubScreen;
import app.stage.LobbyStage;
import app.ui.online.LoadingMenu;
import app.ui.online.OnlineHeader;
import app.ui.online.ResultTable;
import app.ui.online.SearchPanel;
import app.ui.widgets2.Callback;
import app.util.Callbacks.ChainedCallback;
import app.game.logic.car.Car;
import game.race2.RaceType;
import lobby.net.messages.Flag;
import mobi.sr.lobby.OnlineServerInfo;
import net.engio.mbassy.listener.Handler;
import net.ixvevel.Packet;

import java.util.List;

/**
 * A full-screen panel that starts hidden. Its timers and the searching flag decide whether act
 * polls the server on a given frame.
 */
public class EnemySearchPanel extends BaseScreen implements Disposable {

    private Table root;

    private OnlineHeader statusView;
    private LoadingMenu readyView;
    private SearchPanel searchView;
    private ResultTable foundView;

    private RaceType raceSettings;
    private final LobbyClientController requestQueue;

    private LobbyEvent lobbyEvent;

    /**
     * Id that checkQueueStatus returned for the latest poll. hideAnimated cancels it only when it
     * is above zero.
     */
    private int pendingRequestId;
    /**
     * Opponent level and rank from the latest poll reply. Both are overwritten together, and only
     * when both values are positive.
     */
    private int enemyLevel;
    private int enemyRank;
    /**
     * True in the search state. While it is true, act returns early, so neither timer advances and
     * no poll is sent.
     */
    private boolean searching = false;
    private boolean timedOut = false;
    /**
     * A value of -1 means stopped. showAnimated resets it to 0 and act adds each frame's delta
     * until it passes 5 seconds.
     */
    private float searchTimer = -1;
    /**
     * Starts at -1, so the first poll waits 5 seconds of frames (from -1 up past 4.0), and later
     * polls come every 4 seconds.
     */
    private float refreshTimer = -1;

    /**
     * Picks the result button's action: 1 sends a race request, 2 reloads the lobby state, and any
     * other value does nothing.
     */
    private int state = 2;

    public EnemySearchPanel(HubScreen parent) {
        this(parent, false);
    }

    private EnemySearchPanel(HubScreen parent, boolean movable) {
        super(parent, movable);

        setFillParent(true);
        setVisible(false);

        // The same controller issues the queue polls and cancels them in hideAnimated.
        requestQueue = GameApp.getInstance().getProfileManager().getController();

        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Online.pack");

        statusView = new OnlineHeader(OnlineHeader.HeaderState.READY);
        readyView = new LoadingMenu();
        readyView.setVisible(false);
        searchView = new SearchPanel();
        foundView = new ResultTable();

        root = new Table();
        root.setBackground(new TextureRegionDrawable(atlas.findRegion("bg")));
        root.setFillParent(true);

        // Rows from top to bottom are header, loading view, search view (which takes the spare
        // space) and result table (stretched across the width).
        root.add(statusView).expandX().row();
        root.add(readyView).padTop(38).expandX().row();
        root.add(searchView).expand().row();
        root.add(foundView).growX();

        addActor(root);

        bindFoundListener();
    }

    private void bindFoundListener() {
        foundView.setCancelListener(this::joinOrRetry);
    }

    /**
     * Called from the result table's button. The action follows the state value set through
     * setState.
     */
    private void joinOrRetry() {
        switch (state) {
            case 1:
                // The button stays disabled while the race request is in flight, so it cannot be
                // sent twice. Both onSuccess and finish re-enable it.
                foundView.getCancelButton().setDisabled(true);

                GameApp.getInstance().getUserSession().requestRace(raceSettings, new GuardedTask(getStage()) {
                    @Override
                    public void onSuccess(Packet data) {
                        foundView.getCancelButton().setDisabled(false);

                        // On a rejected response the method returns before loading. The button was
                        // already re-enabled above, so the player can try again.
                        if (!GameApp.getInstance().getUserSession().checkResponse(data)) {
                            return;
                        }

                        EnemySearchPanel.this.getStage().getLobbyState().load();
                    }

                    @Override
                    public void finish(Packet data) {
                        foundView.getCancelButton().setDisabled(false);
                        super.finish(data);
                    }
                });

                break;

            case 2:
                getStage().getLobbyState().load();

                break;
        }
    }

    @Override
    public void hideAnimated(Callback onHide) {
        // Cancels only the latest poll. Earlier ids have been overwritten by then.
        if (pendingRequestId > 0) {
            requestQueue.cancelPendingRequest(pendingRequestId);
        }

        super.hideAnimated(onHide);
    }

    @Override
    public void showAnimated(Callback onShow) {
        super.showAnimated(onShow);

        // Every show restarts the 5-second timeout count and clears an earlier timeout.
        timedOut = false;
        searchTimer = 0;

        root.pack();

        // With no lobby event, the panel shows the local player on the left and enters the search
        // state. In that state act sends no polls.
        if (lobbyEvent == null) {
            showLocalPlayer();
            setSearchState();

            return;
        }

        OnlineLobby lobby = lobbyEvent.getLobby();
        if (lobby == null) {
            return;
        }

        List<OnlineLobby.Member> members = lobby.getMembers();
        if (members == null || members.isEmpty()) {
            return;
        }

        UserInfo user = GameApp.getInstance().getUser().getCarState();

        // The first member whose id matches the local user fills the left side, and the first
        // other member fills the right. For members [me, A, B], the left gets me, the right gets
        // A, and B is skipped.
        boolean leftFilled = false, rightFilled = false;
        for (OnlineLobby.Member member : members) {
            UserInfo info = member.getInfo();

            if (info.getId() == user.getId()) {
                if (leftFilled) {
                    continue;
                }

                leftFilled = true;
                foundView.setLeftStats(info, member.getCar());
            } else {
                if (rightFilled) {
                    continue;
                }

                rightFilled = true;
                foundView.setRightStats(info, member.getCar());
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Both timers advance only outside the search state.
        if (searching) {
            return;
        }

        if (searchTimer >= 0) {
            this.searchTimer += delta;
        }

        // Example: searchTimer is 0 at show. Once the summed deltas exceed 5.0, timedOut becomes
        // true and the timer is set to -1, so it stops counting until the next show.
        if (searchTimer > 5.0f) {
            timedOut = true;
            searchTimer = -1;
        }

        refreshTimer += delta;

        if (refreshTimer > 4.0f) {
            refreshTimer = 0;

            pendingRequestId = requestQueue.checkQueueStatus(new GuardedTask(getStage()) {
                @Override
                public void onSuccess(Packet data) {
                    // The reply carries two ints, level first and then rank. Both must be read in
                    // that order.
                    int level = data.readInt();
                    int rank = data.readInt();

                    // If any is not set, leave everything.
                    if (level <= 0 || rank <= 0) {
                        return;
                    }

                    enemyLevel = level;
                    enemyRank = rank;
                }
            });
        }
    }

    @Override
    public LobbyStage getStage() {
        // Casts without a check, so the panel must be placed on a LobbyStage.
        return (LobbyStage) super.getStage();
    }

    @Handler
    public void handleLobbyEvent(LobbyEvent e) {
        switch (e.getType()) {
            // Puts the lobby member whose id matches the event's info on the right side, switches
            // to the found-enemy header and keeps the event for showAnimated.
            case FOUND: {
                long myId = e.getInfo().getId();
                OnlineLobby.Member member = e.getLobby().findMember(myId);

                foundView.setRightStats(member.getInfo(), member.getCar());
                setFoundEnemyState();
                // a search matched at once is found before the panel is shown: showAnimated shows this lobby
                lobbyEvent = e;
            }
            break;

            case SERVER_NOT_FOUND:
            // Both cases end the search by reloading the lobby state.
            case INTERRUPT: {
                getStage().getLobbyState().load();
            }
            break;

            case JOIN_TO_HOST: {
                // Clears the stage's pending request, then connects to the event's server. A
                // failure hides the overlay and shows a localized error: NO_AVAILABLE_SERVERS has
                // its own text, and every other error gets the generic message.
                getStage().setPendingRequest(null);
                OnlineServerManager manager = GameApp.getInstance().getProfileManager();

                manager.connect(e.getServer(), e.getLobby(), new ChainedCallback<OnlineServerInfo, OnlineServerManager.ConnectError>() {
                    @Override
                    public void acceptSecond(OnlineServerManager.ConnectError connectError) {
                        getStage().hideOverlay();

                        switch (connectError) {
                            case NO_AVAILABLE_SERVERS: {
                                manager.showError(manager.localize("OS_NO_AVAILABLE_SERVERS"));
                            }
                            break;

                            default: {
                                manager.showError(manager.localize("OS_GENERIC_ERROR"));
                            }
                            break;
                        }
                    }

                    @Override
                    public void accept(OnlineServerInfo data) {
                        // After a successful connect, the code applies graphics settings and hides
                        // the overlay, then joins the event's lobby by id.
                        getStage().applyGraphicsSettings();
                        getStage().hideOverlay();
                        GameApp.getInstance().getUserSession().joinLobby(e.getLobbyId());
                    }
                });
            }
            break;
        }
    }

    /**
     * Ready and found-enemy states differ only in the header state. Both hide the cancel button,
     * show the loading view and stop searching, which lets act poll again.
     */
    public void setReadyState() {
        searching = false;

        foundView.getCancelButton().setVisible(false);

        statusView.setState(OnlineHeader.HeaderState.READY);
        readyView.setVisible(true);

        searchView.showIdle();
    }

    public void setFoundEnemyState() {
        searching = false;

        foundView.getCancelButton().setVisible(false);

        statusView.setState(OnlineHeader.HeaderState.FOUND_ENEMY);
        readyView.setVisible(true);

        searchView.showIdle();
    }

    /**
     * Returns this so it can be chained at setup. showAnimated reads the stored event to choose
     * between filling the lobby and searching.
     */
    public EnemySearchPanel setLobbyEvent(LobbyEvent lobbyEvent) {
        this.lobbyEvent = lobbyEvent;
        return this;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void showLocalPlayer() {
        Player localPlayer = GameApp.getInstance().getUser();
        Car car = localPlayer.getSocial().getActiveCar();

        foundView.setLeftStats(localPlayer.getCarState(), car);
    }

    @Handler
    @Override
    public void onBackEvent(Flag flag) {
        // The screen switch to the garage hub happens only while the panel is shown. The
        // superclass handler runs in every case.
        if (this.isShown()) {
            GameApp.getInstance().switchScreen(new GarageHubScreen(GameApp.getInstance()));
        }

        super.onBackEvent(flag);
    }

    public void setRaceSettings(RaceType raceSettings) {
        this.raceSettings = raceSettings;
    }

    /**
     * Shows the cancel button and the search animation. It also sets searching, which pauses the
     * timeout and polling in act.
     */
    public void setSearchState() {
        this.searching = true;

        foundView.getCancelButton().setVisible(true);

        statusView.setState(OnlineHeader.HeaderState.SEARCH_ENEMY);
        searchView.showSearching();
    }

    /**
     * True once 5 seconds have passed outside the search state since the last show.
     */
    public boolean isTimedOut() {
        return timedOut;
    }

    @Override
    public void dispose() {

    }
}
