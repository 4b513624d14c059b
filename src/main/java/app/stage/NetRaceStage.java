/*
 * Runs one online two-player race screen. The constructor picks the local and opposing members,
 * builds the race view, HUD, finish flash and backdrop, then shows a loading overlay and registers
 * on the event bus. Server race events step the race view through its phases and deliver results,
 * while world and car events record the finish and transmission changes. Each frame, act counts
 * down the load timeout, waits for both cars to be bound before wiring the HUD to them, and feeds
 * speed and opponent progress to the HUD. dispose reports the disconnect, leaves the lobby and
 * releases the view and sounds.
 */
package app.stage;

import app.messages.ServerProtos;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.GameApp;
import app.GameAssets;
import app.audio2.ManagedSound;
import app.game.logic.car.Car;
import app.core.game.screen.menu.NavigationHost;
import app.core.tween.CreateWorldObjectEvent;
import app.core.tween.DestroyWorldObjectEvent;
import app.core.tween.EndpointConfig;
import app.core.tween.WorldEvent;
import app.core.tween.WorldManager;
import app.dashboard.widgets.CameraModePanel;
import app.dashboard.widgets.RaceHud;
import app.lobby.connection.LobbyClientController;
import app.lobby.connection.OnlineServerManager;
import app.lobby.event.OnlineMember;
import app.lobby.event.OnlineRaceEvent;
import app.messages.CarProto;
import app.messages.LobbyProtos;
import app.race.gearshift.FinishFlashEffect;
import app.race.gearshift.RaceEventListener;
import app.race.gearshift.SlowMotionFlash;
import app.screen2.BaseLoader;
import app.screen2.BaseParticleScreen;
import game.scene.SceneData;
import app.screen2.GarageHubScreen;
import app.track.ground.TrackGroundInfo;
import app.vehicle.drivetrain.Gearbox;
import app.wallet.Analytics;
import app.weather.TimeOfDay;
import app.world.entity.CarEntity;
import app.util2.Logger;
import client.race.hud.RaceBarsPanel;
import events.CarEvent;
import app.chat.counter.Wallet;
import car.drivetrain.DriveType;
import game.race.LegacyRaceStage;
import game.race.SplitRaceStage;
import game.race.StageParams;
import game.race2.OnlineFinishParams;
import game.race2.RaceResult;
import game.race2.RaceStatisticsPair;
import game.race2.RaceType;
import i.b.d.i0.award.OfflineRaceAward;
import i.b.d.i0.award.OnlineRaceAward;
import i.b.d.i0.award.RaceAward;
import app.error.GameException;

import java.util.Map;

import net.engio.mbassy.listener.Handler;

public class NetRaceStage extends HubScreen implements NavigationHost {

    /**
     * Log tag shared by the race-event and award handlers.
     */
    private static final String TAG2 = "e2";

    /**
     * Sent with every member-status message and used to build the race view.
     */
    private final long raceId;
    /**
     * Loader run when the race is left; when null, the screen falls back to a new GarageHubScreen.
     */
    private final BaseLoader nextScreen;
    private final LobbyClientController raceClient;

    /**
     * Seconds spent loading, compared with the timeout in act while loading is true.
     */
    private float loadTimer = 0f;
    /**
     * Seconds since the last unstick request while a car is unbound; reset after each request, so
     * requests go out about once per second.
     */
    private float pollTimer = 0f;
    /**
     * Set by showResult together with resultDelay, which it resets to zero.
     */
    private float resultTime = 0f;
    private float resultDelay = 0f;

    private OfflineRaceAward pendingResult;

    /**
     * The member whose id equals the signed-in user's id, found in the constructor.
     */
    private OnlineMember localPlayer = null;
    /**
     * The last non-local HOST or CLIENT member seen in the players map.
     */
    private OnlineMember enemyPlayer = null;

    private boolean online;
    /**
     * Set by the HEATING event; while true, act polls the cars until both are bound. The load
     * timeout also clears it.
     */
    private boolean raceActive;
    /**
     * True from construction until both cars are bound or the load times out.
     */
    private boolean loading;
    /**
     * Latches on the first accepted finish event; after that handleWorldEvent ignores every world
     * event.
     */
    private boolean playerFinished;

    /**
     * Finish value taken from the world event. act posts a FINISH race event once the elapsed
     * value reaches it, then zeroes it so the event is posted once.
     */
    private long finishTime;

    private LegacyRaceStage raceView;
    private RaceHud raceOverlay;
    private FinishFlashEffect resultsPanel;
    private SlowMotionFlash backdrop;

    /**
     * One-shot gate: beginCountdown hides the pit menu only on its first call, and onFinish shows
     * the pit menu only before that call.
     */
    private boolean canStartCountdown = true;

    /**
     * Looked up by path in the constructor and may be null, so showRaceOutcome checks it before
     * playing.
     */
    private Sound winSound;
    private Sound loseSound;

    /**
     * Statistics object passed to the HUD when the HUD is created.
     */
    private RaceStatisticsPair raceData = new RaceStatisticsPair();

    /**
     * Picks the stage type from the server race mode: RACE and CHAT use LegacyRaceStage, TUGOFWAR
     * uses SplitRaceStage, and other modes give null. Cars are read from localPlayer and
     * enemyPlayer, so both must be set before this call. The scene asset is loaded by track name.
     */
    private LegacyRaceStage createRaceView(BaseParticleScreen screen, TrackGroundInfo track, StageParams stageParams, long raceId, boolean online, Car localCar, Car enemyCar) {
        SceneData scene = GameAssets.getInstance().loadAsset(track.getName(), SceneData.class);
        switch (getRaceMode()) {
            case RACE:
            case CHAT:

                return new LegacyRaceStage(screen, stageParams, raceId, online, localPlayer.getCar(), enemyPlayer.getCar(), scene, track.getName());

            case TUGOFWAR:

                return new SplitRaceStage(screen, stageParams, raceId, online, localPlayer.getCar(), enemyPlayer.getCar(), scene, track.getName());

            default:
                break;
        }

        return null;
    }

    /**
     * Reads the mode from the race held by the OnlineServerManager singleton on every call, so it
     * follows whichever race is current there.
     */
    private RaceType getRaceMode() {
        return OnlineServerManager.getInstance().getRace().getSettings().getMode();
    }

    //ui

    private RaceBarsPanel.LayoutMode getHudPlacement() {
        // Tug-of-war places the bars at the bottom; every other mode uses the default layout.
        switch (getRaceMode()) {
            case TUGOFWAR:
                return RaceBarsPanel.LayoutMode.BOTTOM;
            default:
                break;
        }

        return RaceBarsPanel.LayoutMode.DEFAULT;
    }

    //data

    private void showResult(OfflineRaceAward result, float resultTime) {
        // The result is stored at once, but the HUD update is deferred.
        this.pendingResult = result;
        this.resultTime = resultTime;
        this.resultDelay = 0.0f;

        // postRunnable runs applyResult at the start of the next frame on the render thread,
        // whichever thread delivered the event that called showResult.
        Gdx.app.postRunnable(() -> applyResult(result));
    }

    private void resetOverlay() {
        raceOverlay.showPitLayout();
    }

    /**
     * Called from both the HUD session start and the COUNTDOWN_START event; whichever arrives
     * first hides the pit menu.
     */
    private void beginCountdown() {
        if (canStartCountdown) {
            canStartCountdown = false;
            raceOverlay.hidePitMenu();
        }
    }

    private void applyResult(OfflineRaceAward result) {
        raceOverlay.setRaceData(result);
        raceOverlay.hideTitle();
    }

    /**
     * Runs five seconds after handleSendAward, as a delayed stage action.
     */
    private void onRaceEnded(OnlineRaceAward award) {
        showRaceOutcome(award);
    }

    /**
     * Wires input three ways: keys to the HUD, race-view callbacks to the HUD, and HUD controls
     * back to the race view. The constructor calls it only after raceView and raceOverlay exist.
     */
    private void setupListeners() {
        addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Once the HUD exists it decides whether a key is handled; before that, the
                // default InputListener answer is returned.
                if (raceOverlay != null) {
                    return raceOverlay.dispatchPressed(event, keycode);
                }
                return super.keyDown(event, keycode);
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (raceOverlay != null) {
                    return raceOverlay.dispatchReleased(event, keycode);
                }

                return super.keyUp(event, keycode);
            }
        });

        raceView.setCameraListener(new LegacyRaceStage.SpeedListener() {
            @Override
            public void setRollerSpeed(float progress) {
                resultsPanel.play(null);
                raceOverlay.hide();
            }

            @Override
            public void onCrash() {
                // A crash plays the flash, hides and resets the HUD, and reports DISQUALIFICATION
                // for this race to the server.
                resultsPanel.play(null);
                raceOverlay.hide();
                raceOverlay.resetPanels();
                raceOverlay.onRaceFinished();

                raceClient.sendMemberStatus(raceId, ServerProtos.RaceMember.Status.DISQUALIFICATION);
            }

            @Override
            public void onSteer(float progress1, float progress2) {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onStart() {
                raceOverlay.showRaceLayout();
            }

            @Override
            public void onResumeEvent() {
                raceOverlay.showSpectatorLayout();
            }

            @Override
            public void onPauseEvent() {
                raceOverlay.onRaceFinished();
            }

            @Override
            public void onSpeed(float progress) {
                raceOverlay.updateCountdown(progress);
            }

            @Override
            public void onBoost(float progress) {
                raceOverlay.updateCarFrame(progress);
            }

            @Override
            public void onProgress(float value) {
                raceOverlay.updateTemperature(value);
            }

            @Override
            public void onFinish() {
                // The pit menu comes back only while the countdown gate is still open.
                if (canStartCountdown) {
                    raceOverlay.showPitMenu();
                }
            }

            @Override
            public void onReset() {
                resetOverlay();
            }
        });

        // Each HUD control maps to one notify call on the race view. The pairing is fixed here,
        // for example gear up goes to notifyUpdate and brake press goes to notifyDestroy.
        raceOverlay.setListener(new RaceHud.RaceHudListener() {
            @Override
            public void onGasPressed() {
                raceView.notifyExit();
            }

            @Override
            public void onModeChanged(Gearbox.ShiftMode shiftMode) {
                // Ignored until the player car exists and is bound.
                if (raceView.getPlayerCar() != null && raceView.getPlayerCar().isBound()) {
                    raceOverlay.showPauseLayout();
                    raceView.getPlayerCar().getCarObject().setDriveMode(shiftMode);
                }
            }

            @Override
            public void onAssistChanged(CameraModePanel.CameraMode cameraMode) {
                // Stores the camera mode as its integer value under CAMERA_MODE and flushes at
                // once, so the choice persists.
                GameApp.getInstance().getPreferences().putInteger("CAMERA_MODE", cameraMode.getValue());
                GameApp.getInstance().getPreferences().flush();
            }

            @Override
            public void onSessionStarted() {
                beginCountdown();

                raceView.notifyBegin();
            }

            @Override
            public void onAutomaticChanged(boolean needStop) {

            }

            @Override
            public void onGearUpPressed() {
                raceView.notifyUpdate();
            }

            @Override
            public void onGearDownPressed() {
                raceView.notifyRelease();
            }

            @Override
            public void onClutchPressed() {
                raceView.notifyResume();
            }

            @Override
            public void onClutchReleased() {
                raceView.notifyPause();
            }

            @Override
            public void onBrakePressed() {
                raceView.notifyDestroy();
            }

            @Override
            public void onBrakeReleased() {
                raceView.notifyCreate();
            }

            @Override
            public void onSessionStopped() {
                raceView.notifyEnd();
            }

            @Override
            public void onGasReleased() {
                raceView.notifyEnter();
            }

            @Override
            public void onEventReceived(DriveType partInfo) {

            }

            @Override
            public void onPitEntered() {
                // Leaving the race through the profile manager can throw GameException. In that
                // case the error is shown and no screen switch happens.
                try {
                    GameApp.getInstance().getProfileManager().leaveRace();

                    if (nextScreen != null) {
                        nextScreen.load();
                    } else {
                        GameApp.getInstance().switchScreen(new GarageHubScreen(getGameApp()));
                    }

                } catch (GameException e) {
                    showBattleError(e);
                }

            }
        });

        // Only cancel acts, and it returns to the garage hub.
        raceOverlay.bindTelemetryListener(new RaceEventListener() {
            @Override
            public void onRaceSelected(Wallet item) {

            }

            @Override
            public void onCancel() {
                GameApp.getInstance().switchScreen(new GarageHubScreen(getGameApp()));
            }

            @Override
            public void onRetry() {

            }
        });

    }

    /**
     * Gives the HUD pit data the opponent's Car, or null when there is no entity.
     */
    private void setEnemyCar(CarEntity car) {
        if (car != null) {
            raceOverlay.setPitData(car.getCarWrapper().getCar());
        } else {
            raceOverlay.setPitData(null);
        }
    }

    /**
     * Gives the HUD the player's Car, or null when there is no entity.
     */
    private void setPlayerCar(CarEntity car) {
        if (car != null) {
            raceOverlay.setCarData(car.getCarWrapper().getCar());
        } else {
            raceOverlay.setCarData(null);
        }
    }

    /**
     * Hides the HUD and shows the award. A sound plays only for WIN or LOST, so a NONE result from
     * a broken race stays silent.
     */
    private void showRaceOutcome(RaceAward award) {

        raceOverlay.hide();
        raceOverlay.setRaceData(award);
        raceOverlay.hideTitle();

        if (award.getResult() == RaceResult.WIN && winSound != null) {
            winSound.play();
        } else if (award.getResult() == RaceResult.LOST && loseSound != null) {
            loseSound.play();
        }
    }

    @Override
    public void onErrorConfirmed(Exception exception) {
        GameApp.getInstance().fadeOutSecondaryMusic();
        super.onErrorConfirmed(exception);
    }

    @Override
    public void applyGraphicsSettings() {
        // Replaces the world manager's endpoint with a CLIENT endpoint pointing at the race
        // controller's endpoint.
        WorldManager.current().replaceEndpoint(EndpointConfig.of(CarProto.EndpointType.CLIENT).withEndpoint(getGameApp().getProfileManager().getController().getEndpoint()));
    }

    @Override
    public void onFailure(GameException exception) {
        GameApp.getInstance().fadeOutSecondaryMusic();

        super.onFailure(exception);
    }

    @Override
    public void onSuccess(GameException exception) {
        // After the base handling, fades the secondary music and moves on to nextScreen, or to the
        // garage hub when there is none.
        super.onSuccess(exception);

        GameApp.getInstance().fadeOutSecondaryMusic();

        if (nextScreen != null) {
            nextScreen.load();
        } else {
            GameApp.getInstance().switchScreen(new GarageHubScreen(getGameApp()));
        }
    }

    @Override
    public void onHide() {
        super.onHide();

        // Trims world endpoints and unregisters from the bus, so the hidden screen gets no further
        // events.
        WorldManager.current().trimEndpoints();

        unregisterListener(this);
    }

    @Override
    public void onProfileChanged(TimeOfDay timeOfDay) {
        super.onProfileChanged(timeOfDay);

        // DAY and MORNING show the day view; every other time of day shows the night view.
        if (timeOfDay == TimeOfDay.DAY || timeOfDay == TimeOfDay.MORNING) {
            showDayView();
        } else {
            showNightView();
        }

    }

    @Override
    public void dispose() {
        super.dispose();

        // Unregisters first so no handler runs during teardown. It then tells the server
        // DISCONNECTED, leaves the lobby, and releases the view and both sounds, which are fetched
        // again by the paths the constructor used.
        unregisterListener(this);

        GameApp app = GameApp.getInstance();

        raceClient.sendMemberStatus(raceId, ServerProtos.RaceMember.Status.DISCONNECTED);
        raceClient.leaveLobby();

        raceView.dispose();

        ManagedSound win = app.getSound("sounds/win.mp3");

        if (win != null) {
            win.dispose();
        }

        ManagedSound lost = app.getSound("sounds/lost.mp3");

        if (lost != null) {
            lost.dispose();
        }
    }

    // events

    @Handler
    public void handleDestroyWorldObjectEvent(DestroyWorldObjectEvent e) {
        // The event id becomes the current world tick; a tick of zero disposes the whole screen.
        long tick = e.getId();
        WorldManager.current().setCurrentTick(tick);

        if (tick == 0) {
            dispose();
        }
    }

    @Handler
    public void handleCreateWorldObjectEvent(CreateWorldObjectEvent event) {

    }

    @Handler
    public void handleRaceEvents(OnlineRaceEvent event) {
        // Phases map to race-view states: HEATING starts car polling in act, COUNTDOWN_START
        // closes the countdown gate and detaches the car, COUNTDOWN, RACE and FINISH each step the
        // view, and RESULT shows the result using progress as its time. Types not listed are
        // ignored.
        Logger.debug2(TAG2, "handleRaceEvents");

        Logger.debug2(TAG2, "event = " + event);

        LobbyProtos.RaceEventProto.Type eventType = event.getType();
        switch (eventType) {
            case HEATING:
                raceActive = true;
                raceClient.markStart();
                break;
            case COUNTDOWN_START:
                beginCountdown();
                raceView.detachCar();
                break;
            case COUNTDOWN:
                raceView.enterStartingState();
                break;
            case RACE:
                raceView.enterGridState();
                break;
            case FINISH:
                raceView.enterFinishingState();
                break;
            case RESULT:
                showResult(event.getResult(), event.getProgress());
                break;
            case BRAKE:
                // BRAKE marks a broken race. The view enters finishing, and a synthetic award with
                // result NONE is shown at time 0, its break reason taken from progress as an
                // integer (2.0 becomes forNumber(2)).
                raceView.enterFinishingState();
                OfflineRaceAward raceAward = new OfflineRaceAward(getRaceMode());
                raceAward.setResult(RaceResult.NONE);
                raceAward.withSource(ServerProtos.BreakReason.forNumber((int) event.getProgress()));
                showResult(raceAward, 0);
                break;
        }
    }

    @Handler
    public void handleSendAward(OnlineRaceAward award) {

        // Both members' finish params are looked up by id, and both lookups must find an entry
        // because their statistics are read directly.
        long playerId = localPlayer.getId();
        long enemyId = enemyPlayer.getId();

        OnlineFinishParams finishParams = award.getFinishParams().get(playerId);
        OnlineFinishParams enemyFinishParams = award.getFinishParams().get(enemyId);

        Logger.debug2(TAG2, "handleSendAward");

        Logger.debug2(TAG2, "finishParams = " + finishParams);
        Logger.debug2(TAG2, "enemyFinishParams = " + enemyFinishParams);

        raceOverlay.setWheelData(finishParams.getRaceStatistic(), enemyFinishParams.getRaceStatistic());
        // The statistics appear at once, and the full outcome follows five seconds later as a
        // stage action.
        addAction(Actions.delay(5f, Actions.run(() -> onRaceEnded(award))));

        Analytics.onOnlineRaceFinished(GameApp.getInstance().getUser(), finishParams);
    }

    @Handler
    public void handleWorldCarEvent(CarEvent event) {

        // Only events for the bound player car count. A TRANSMISSION_TYPE value becomes a shift
        // mode, which is shown on the HUD and saved per race mode; act then reapplies it when cars
        // are next bound.
        if (raceView.getPlayerCar() != null && raceView.getPlayerCar().isBound()) {
            boolean isCurrentUserEvent = raceView.getPlayerCar().getCarState().getCarId() == event.getCarId();

            if (isCurrentUserEvent) {
                CarProto.PartMessage.EventType eventType = event.getEventType();

                if (eventType.equals(CarProto.PartMessage.EventType.TRANSMISSION_TYPE)) {
                    int value = (int) event.getValue();

                    Gearbox.ShiftMode shift = Gearbox.ShiftMode.fromValue(value);

                    raceOverlay.setAssistMode(shift);
                    raceOverlay.showPauseLayout();

                    GameApp.getInstance().setTransmissionMode(shift, getRaceMode());
                    GameApp.getInstance().setTransmissionSelected(true, getRaceMode());
                }
            }
        }
    }

    @Handler
    public void handleWorldEvent(WorldEvent event) {
        // Only the first finish is recorded. FINISH is accepted for any car, while PLAYER_FINISHED
        // is accepted only when its car id matches the local car.
        if (playerFinished) {
            return;
        }

        switch (event.getEventType()) {
            case FINISH:
                playerFinished = true;
                finishTime = (long) event.getValue();
                break;
            case PLAYER_FINISHED:

                if (event.getCarId() != localPlayer.getCar().getId()) {
                    return;
                }

                playerFinished = true;
                finishTime = (long) event.getValue();

                break;
            default:
                break;
        }
    }

    public void showDayView() {
        // Time-of-day hook: day resets the HUD gearbox.
        raceOverlay.resetGearbox();
    }

    public void showNightView() {
        // Time-of-day hook: night resets the HUD pit.
        raceOverlay.resetPit();
    }

    //life cycle

    public NetRaceStage(BaseParticleScreen screen, long raceId, boolean online, TrackGroundInfo roadMesh, Map<Long, OnlineMember> players, BaseLoader nextScreen) {
        // Order matters here: players are resolved before createRaceView reads them, and the view
        // and HUD exist before setupListeners wires them.
        super(screen, false);

        setPageName("NetRaceStage");

        setReloadOnShow(false);
        setLevelUpEnabled(false);

        this.raceClient = GameApp.getInstance().getProfileManager().getController();

        // Only HOST and CLIENT roles are used; other roles are skipped. With several non-local
        // members, the last one seen becomes the enemy.
        for (OnlineMember next : players.values()) {
            switch (next.getRole()) {
                case HOST:
                case CLIENT:
                    if (next.getId() == GameApp.getInstance().getUser().getId()) {
                        localPlayer = next;
                    } else {
                        enemyPlayer = next;
                    }
                    break;
            }
        }

        this.raceId = raceId;
        this.nextScreen = nextScreen;

        this.online = online;

        StageParams stageParams = new StageParams();

        // Stage params carry the serialized active garage car, with preview enabled and track type
        // ONLINE.
        byte[] data = GameApp.getInstance().getUser().getGarage().getActiveCar().serialize();

        stageParams.setConfigData(data);
        stageParams.setPreviewEnabled(true);
        stageParams.setTrackType(RaceType.ONLINE);

        // The mode must be RACE, CHAT or TUGOFWAR here, since the result is used directly on the
        // next lines.
        raceView = createRaceView(screen, roadMesh, stageParams, raceId, this.online, localPlayer.getCar(), enemyPlayer.getCar());
        raceView.setFillParent(true);
        raceView.setCarModel(localPlayer.getCar());
        addToContent(raceView);

        // By default gear-up is shown and speed hidden; tug-of-war swaps these. Tyres are never
        // shown.
        RaceHud.RaceHudConfig config = new RaceHud.RaceHudConfig();
        config.showGearUp = true;
        config.carModel = getHudPlacement();
        config.showTyres = false;

        switch (getRaceMode()) {
            case TUGOFWAR:
                config.showSpeed = true;
                config.showGearUp = false;
                break;
            default:
                config.showSpeed = false;
                break;
        }

        raceOverlay = RaceHud.create(this, getRaceMode(), config, raceData);
        raceOverlay.setFillParent(true);

        raceOverlay.setCarSetup(raceView);

        addToContent(raceOverlay);

        // The flash takes the stage's time of day.
        resultsPanel = FinishFlashEffect.create(stageParams.getPeriod());
        resultsPanel.setFillParent(true);
        resultsPanel.setVisible(false);
        addToContent(resultsPanel);

        backdrop = new SlowMotionFlash();
        backdrop.setFillParent(true);
        addToContent(backdrop);

        // After creation, gear-down and temperature are switched off in the live settings, and the
        // HUD stays hidden until the cars are ready.
        raceOverlay.getSettings().showGearDown = false;
        raceOverlay.getSettings().showTemperature = false;
        raceOverlay.hide();

        raceOverlay.resetPanels();

        winSound = GameApp.getInstance().getSound("sounds/win.mp3");
        loseSound = GameApp.getInstance().getSound("sounds/lost.mp3");

        setupListeners();

        // The loading overlay stays up until act finds both cars bound or the load times out.
        showOverlay(GameAssets.getInstance().getString("L_ONLINE_MENU_LOADING"));

        loading = true;
        loadTimer = 0;

        // Registering last means no handler fires before every field is set.
        registerListener(this);
    }

    @Override
    protected boolean isMainMenuEnabled() {
        return true;
    }

    @Override
    public void act(float delta) {

        if (playerFinished && finishTime > 0) {
            // timeLeft starts at finishTime + 1, so without a positioned player car the event
            // fires at once. Otherwise it is now minus getCarIdValue: with finishTime 5000, a
            // value of 4800 waits and 5000 posts FINISH.
            long timeLeft = finishTime + 1;

            if (raceView.getPlayerCar() != null && raceView.getPlayerCar().getCarPosition() != null) {
                timeLeft = System.currentTimeMillis() - raceView.getPlayerCar().getCarIdValue();
            }

            if (finishTime <= timeLeft) {
                postEvent(new OnlineRaceEvent(OnlineServerManager.getInstance().getRace().getLobbyId(), LobbyProtos.RaceEventProto.Type.FINISH));

                finishTime = 0;
            }
        }

        // abort the race if loading takes longer than 18 seconds
        if (loading) {
            loadTimer += delta;

            if (loadTimer > 18.0f) {
                // On timeout it hides the overlay, breaks the race with ABORT_DURING_LOAD, clears
                // both flags and returns to the hub.
                hideOverlay();
                raceClient.breakRace(ServerProtos.BreakReason.ABORT_DURING_LOAD);

                raceActive = false;
                loading = false;

                GameApp.getInstance().switchScreen(new GarageHubScreen(getGameApp()));
            }
        }

        if (raceActive && raceView.getPlayerCar() != null) {
            // Keeps waiting while either car is unbound; the enemy counts only when one exists.
            if (!raceView.getPlayerCar().isBound() || (raceView.getEnemyCar() != null && !raceView.getEnemyCar().isBound())) {
                // once a second, ask again for the cars that are not bound yet
                pollTimer += delta;

                // At about 60 frames per second, pollTimer passes 1.0 after roughly 61 frames. The
                // player car object must exist before any unstick is sent.
                if (pollTimer > 1.0f && raceView.getPlayerCar().getCarObject() != null) {
                    raceView.getPlayerCar().getCarObject().unstick();

                    if (raceView.getEnemyCar() != null && raceView.getEnemyCar().getCarObject() != null) {
                        raceView.getEnemyCar().getCarObject().unstick();
                    }

                    pollTimer = 0f;
                }

            } else {

                // Once both cars are bound, this reapplies the saved transmission for this mode,
                // binds the HUD to the physics state, pushes car data, hides loading and notifies
                // the view. Clearing both flags at the end makes this branch run once.
                boolean enabled = GameApp.getInstance().isTransmissionSelected(getRaceMode());

                if (enabled) {
                    Gearbox.ShiftMode shiftMode = GameApp.getInstance().getTransmission(getRaceMode());

                    raceView.getPlayerCar().getCarObject().setDriveMode(shiftMode);
                    raceOverlay.setAssistMode(shiftMode);
                    raceOverlay.showPauseLayout();
                }

                raceOverlay.resetRaceState();

                raceOverlay.bindRaceState(raceView.getPlayerCar().getPhysicsState());

                raceView.resetPit();

                setPlayerCar(raceView.getPlayerCar());
                setEnemyCar(raceView.getEnemyCar());

                hideOverlay();

                raceView.onCarsReady();

                raceActive = false;
                loading = false;
            }
        }

        // Every frame the HUD gets the player's speed, and the opponent's progress through
        // updateRpm when an enemy car exists.
        raceOverlay.updateSpeed(raceView.getPlayerSpeed());

        if(raceView.getEnemyCar() != null) {
            raceOverlay.updateRpm(raceView.getEnemyProgress());
        }

        super.act(delta);
    }

    @Override
    public void onShow() {
        // Fades the main music, tells the view it is shown, and reports LOADED status to the
        // server.
        super.onShow();

        GameApp.getInstance().fadeOutMainMusic();

        raceView.onStageShown();

        raceClient.sendMemberStatus(raceId, ServerProtos.RaceMember.Status.LOADED);
    }
}
