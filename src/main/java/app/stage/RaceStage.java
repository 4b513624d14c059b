/*
 * Builds the screen for one race by stacking a RaceCamera track scene, a FirstRideMenu, a weather
 * effect, the RaceHud, a finish flash and a slow-motion flash in the content group, and sets the
 * HUD options per RaceType. Key events and HUD callbacks drive the track scene, scene callbacks
 * drive the HUD, and act() polls the scene each frame to feed gauges and wind. When the scene
 * fires onPauseEvent, startRace sends a RaceResultParams built from the scene and shows the award
 * that comes back. A retry goes through startRaceWithOpponent, whose queued loads end in
 * onRaceResultReady. That method swaps the cars and sets pendingStart and pendingRestore, so act()
 * calls restartRace once the new player car is bound.
 */
package app.stage;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import net.engio.mbassy.listener.Handler;
import app.error.GameException;
import net.ixvevel.Packet;
import app.util.Callbacks;
import app.core.proto.model.messages.GroundProto.GroundType;
import app.messages.ComplaintProtos.ComplaintReason;
import app.messages.ComplaintProtos.ComplaintSubject;
import weather.ParticleWeatherEffect;
import weather.WeatherFactory;
import app.screen2.RaceLoadScreen;
import app.screen2.BaseLoader;
import app.screen2.GarageHubScreen;
import app.core.game.screen.menu.NavigationHost;
import app.core.game.screen.menu.firstride.FirstRideMenu;
import app.race.gearshift.FinishFlashEffect;
import app.race.gearshift.RaceEventListener;
import app.race.gearshift.SlowMotionFlash;
import client.race.hud.RaceBarsPanel;
import app.dashboard.widgets.CameraModePanel.CameraMode;
import app.dashboard.widgets.IndicatorTimer;
import app.dashboard.widgets.RaceHud;
import app.dashboard.widgets.RaceHud.RaceHudConfig;
import app.dashboard.widgets.RaceHud.RaceHudListener;
import app.ui.loot.Countdown;
import app.ui.builder.DefaultActorBuilder;
import game.race.RaceCamera;
import game.race.RaceCarActor.RaceListener;
import game.race.StageFactory;
import game.race.StageParams;
import app.GameApp;
import app.GameAssets;
import app.sound.SirenSound;
import app.track.ground.TrackGroundInfo;
import game.scene.SceneData;
import terrain.SkySettings;
import terrain.TerrainData;
import game.vehicle.skidmarks.SkidMarkListener;
import car.render.PartController;
import car.render.CarView.CarSettings;
import game.tasks.RunnableTask;
import app.world.entity.CarEntity;
import app.world.entity.CreateEntityEvent;
import app.world.entity.GroundEntity;
import app.scene.render.RenderNode;
import app.scene.render.RenderListener;
import app.vehicle.drivetrain.ClutchMode;
import app.vehicle.drivetrain.Gearbox.ShiftMode;
import car.drivetrain.DriveType;
import app.game.logic.car.Car;
import app.car.tuning.CarWrapper;
import i.b.c.controller.GameController;
import i.b.c.controller.SessionData;
import app.game.core.GuardedTask;
import app.wallet.Analytics;
import app.weather.TimeOfDay;
import game.race2.RaceType;
import game.race2.RaceStatisticsPair;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import app.race.telemetry.TelemetryRegistry;
import app.race.telemetry.TelemetrySource;
import i.b.d.i0.award.OfflineRaceAward;
import app.contest.Contest;

/**
 * Stage that runs a single race.
 */
public class RaceStage extends HubScreen implements NavigationHost {
    /**
     * Index of the track.
     */
    private int trackIndex = -1;

    /**
     * Race id.
     */
    private long raceId;

    /**
     * Set when we get CreateEntityEvent for ground.
     */
    private boolean pendingStart;

    /**
     * Set on restart, cleared once the cars are ready.
     */
    private boolean awaitingSetup = false;

    /**
     * Stored result restored after the cars are recreated.
     */
    private RaceStatisticsPair pendingRestore;


    /**
     * Called with the award after the race.
     */
    private Callbacks.Callback<OfflineRaceAward> resultCallback;
    /**
     * Bound to the HUD in the constructor so that revenge, retry and cancel events from the HUD
     * reach RevengeListener, which calls back into this stage's package-private members.
     */
    private RaceEventListener stageListener = new RevengeListener(this);
    private SirenSound effects;
    /**
     * Created with a 0.2f period, and its callback ticks the HUD indicators. act() advances it
     * only while the player car is bound, and onPauseEvent and onSteer start it again.
     */
    private IndicatorTimer frameTimer;
    private final RaceType raceType;
    /**
     * User car model.
     */
    private final Car driver;
    /**
     * Opponent model.
     */
    Contest opponent;
    /**
     * Target for leaving the race; every exit path falls back to a new GarageHubScreen when this
     * is null. RevengeListener reads it directly.
     */
    protected final BaseLoader loadScreen;
    /**
     * Race scene.
     */
    private RaceCamera trackStage;
    /**
     * Starts hidden; updateViewport shows it as a window and then closes the top window.
     */
    private FirstRideMenu firstRideMenu;
    /**
     * Weather effect.
     */
    private ParticleWeatherEffect background4;
    /**
     * Race HUD.
     */
    protected RaceHud raceHud;
    /**
     * Finish info panel.
     */
    private FinishFlashEffect infoPanel;
    /**
     * Added to the content group last, so in scene2d draw order it sits above every other layer
     * added here.
     */
    private SlowMotionFlash spinner;

    /**
     * Create new stage for single race.
     */
    public RaceStage(RaceLoadScreen loadScreen, RaceType raceType, TrackGroundInfo trackInfo, Car carInfo, byte[] configData, RaceStatisticsPair result, Contest opp,
            byte[] previewData, BaseLoader loader, boolean enabled) {
        // The RaceLoadScreen parameter goes to the superclass and to StageFactory, while the
        // separate BaseLoader becomes the loadScreen field used for leaving the race.
        super(loadScreen, false);
        setPageName("RaceStage");
        setReloadOnShow(false);
        setLevelUpEnabled(false);

        this.effects = new SirenSound();
        this.effects.setEnabled(true);

        // The callback ignores the Countdown it receives and only ticks the HUD indicators.
        frameTimer = new IndicatorTimer(0.2f);
        frameTimer.setCallback(result1 -> onWorldUpdate(result1));
        frameTimer.start();

        this.raceType = raceType;
        this.driver = carInfo;
        this.driver.getClassName();
        this.opponent = opp;
        this.loadScreen = loader;
        this.trackIndex = trackInfo.getTrack().getIndex();

        final StageParams settings = new StageParams();
        // The car id comes from the user's active garage car, not from carInfo.
        settings.setCarId(GameApp.getInstance().getUser().getGarage().getActiveCarId());
        settings.setHasPlayer(true);
        settings.setConfigData(configData);
        settings.setPreviewData(previewData);
        // Auto-start is on only when there is no opponent. act() uses it to treat the race as
        // ready without an enemy car.
        settings.setAutoStart(opponent == null);
        // Both replay here and mode.showDamage below follow the track's isFlipped flag.
        settings.setReplayEnabled(trackInfo.getTrack().isFlipped());
        settings.setTrackType(raceType);
        // The sky uses the ground-track texture, the track's sun light and the user's current time
        // of day. Scene data is loaded as an asset under the track name, and the same name is
        // passed to the factory.
        trackStage = StageFactory.createStage(loadScreen, raceType,
                new SkySettings().setTexture(GroundType.GROUND_TRACK).setSunLight(trackInfo.getTrack()).setTimeOfDay(GameApp.getInstance().getUser().getRewards().getTimeOfDay()), settings,
                GameAssets.getInstance().loadAsset(trackInfo.getName(), SceneData.class), trackInfo.getName());
        trackStage.setCarModel(carInfo);
        trackStage.setFillParent(true);
        trackStage.setEnabled(enabled);
        addToContent(trackStage);

        firstRideMenu = new FirstRideMenu(this);
        firstRideMenu.setFillParent(true);
        firstRideMenu.setVisible(false);
        addToContent(firstRideMenu);

        /** Weather effect for the track. */
        background4 = WeatherFactory.getInstance().createForTrack(trackInfo.getTrack());
        // Kept in background4 so that act() can push wind into it each frame and dispose() can
        // release it.
        addToContent(background4);

        /** HUD settings. */
        RaceHudConfig mode = new RaceHudConfig();
        // configureRaceMode must fill this config before RaceHud.create reads it. The per-type
        // switch further down changes the settings of the HUD that was already created, not this
        // config.
        mode.showSettings = true;
        mode.showGearUp = true;
        mode.showDamage = trackInfo.getTrack().isFlipped();
        mode.carModel = RaceBarsPanel.LayoutMode.DEFAULT;
        configureRaceMode(raceType, mode);

        // The RaceStatisticsPair passed to the constructor goes straight into the HUD.
        raceHud = RaceHud.create(this, raceType, mode, result);
        raceHud.setFillParent(true);
        raceHud.setCarSetup(trackStage);
        addToContent(raceHud);
        raceHud.setCarData(carInfo);
        raceHud.setPitData(opp != null ? opp.getScore() : null);
        raceHud.bindTelemetryListener(stageListener);

        /** Finish panel. */
        infoPanel = FinishFlashEffect.create(settings.getPeriod());
        // The duration comes from StageParams.getPeriod(). The panel stays hidden until onCrash or
        // onSteer plays it.
        infoPanel.setFillParent(true);
        infoPanel.setVisible(false);
        addToContent(infoPanel);

        spinner = new SlowMotionFlash();
        spinner.setFillParent(true);
        addToContent(spinner);

        /** Override race modes. */
        switch (raceType) {
        // This switch runs after the HUD exists and edits its live settings. TOURNAMENT, CHAT,
        // SHADOW and ONLINE leave the rpm autoshift as RaceHud.create set it, and default turns it
        // off. For example, CHAMPIONSHIP turns autoshift on, shows gear-down and hides temperature
        // and penalty, while TEST402 and TEST804 turn autoshift off and show penalty.
        case TIME:
        case FIRST_RACE:
        case CHAMPIONSHIP_REGISTER:
        case CLAN_TESTDRIVE: {
            raceHud.setRpmAutoshift(false);
            raceHud.getSettings().showGearDown = true;
            raceHud.getSettings().showTemperature = false;
            break;
        }
        case CHAMPIONSHIP: {
            raceHud.setRpmAutoshift(true);
            raceHud.getSettings().showGearDown = true;
            raceHud.getSettings().showTemperature = false;
            raceHud.getSettings().showPenalty = false;
            break;
        }
        case RACE: {
            raceHud.setRpmAutoshift(true);
            raceHud.getSettings().showGearDown = false;
            raceHud.getSettings().showTemperature = false;
            break;
        }
        case RACE_WITH_TOP: {
            raceHud.setRpmAutoshift(true);
            raceHud.getSettings().showGearDown = true;
            raceHud.getSettings().showTemperature = false;
            break;
        }
        case TOURNAMENT: {
            raceHud.getSettings().showGearDown = true;
            raceHud.getSettings().showTemperature = false;
            break;
        }
        case TEST402:
        case TEST804: {
            raceHud.setRpmAutoshift(false);
            raceHud.getSettings().showGearDown = true;
            raceHud.getSettings().showTemperature = false;
            raceHud.getSettings().showPenalty = true;
            break;
        }
        case CHAT: {
            raceHud.getSettings().showGearDown = false;
            raceHud.getSettings().showTemperature = false;
            break;
        }
        case SHADOW: {
            raceHud.getSettings().showGearDown = true;
            raceHud.getSettings().showTemperature = false;
            break;
        }
        case ONLINE: {
            raceHud.getSettings().showGearDown = true;
            raceHud.getSettings().showTemperature = false;
            break;
        }
        default: {
            raceHud.setRpmAutoshift(false);
            raceHud.getSettings().showTemperature = false;
            break;
        }
        }

        raceHud.hideStatusIndicators();

        // Must run after trackStage and raceHud are both built, because it registers listeners on
        // each.
        setupListeners();

        /** Complaint about the opponent's car. */
        if (opp != null) {
            // Only races with an opponent get the complaint content, and it needs opp.getScore()
            // to be non-null. The builder is given the opponent id, the score id and the score
            // paint, with this stage's content group as its actor.
            raceHud.getReplayButton().setContent(
                    new DefaultActorBuilder().setStyle(ComplaintSubject.SUBJECT_VINYL).setKind(ComplaintReason.COMPLAIN_CAR).setLabel("Race message complaint")
                            .setDelay(opp.getId()).setDuration(opp.getScore().getId()).setCallback(opp.getScore().getPaint()).setStage(this).setActor(getContentGroup()));
        }
    }

    /**
     * Each timer firing advances the indicators by a fixed 0.01f, however much frame time has
     * passed.
     */
    private void onWorldUpdate(Countdown countdown) {
        raceHud.tickIndicators(0.01f);
    }

    /**
     * Runs when the scene reports onFinish. It also resets the global TRANSMISSION telemetry
     * buffer that startRace copies into for TEST402, TEST804 and SHADOW races.
     */
    private void resetHud() {
        raceHud.resetRaceState();
        raceHud.setInputLocked(false);
        raceHud.resetGearbox();
        raceHud.resetPanels();
        GameApp.getInstance().getStatsRegistry().getBuffer(TelemetrySource.TRANSMISSION).reset();
    }

    private void loadNextScreen() {
        if (loadScreen != null) {
            loadScreen.load();
        } else {
            GameApp.getInstance().switchScreen(new GarageHubScreen(getGameApp()));
        }
    }

    /**
     * Setup actions.
     */
    private void setupListeners() {
        // While the HUD exists, its dispatch result decides whether a key event counts as handled;
        // the InputListener defaults are used only when raceHud is null.
        addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (raceHud != null) {
                    return raceHud.dispatchPressed(event, keycode);
                }
                return super.keyDown(event, keycode);
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (raceHud != null) {
                    return raceHud.dispatchReleased(event, keycode);
                }
                return super.keyUp(event, keycode);
            }
        });
        /** Bind listener to stage. */
        trackStage.setRaceListener(new RaceListener() {
            // Scene-to-HUD binding; these callbacks only update or hide HUD parts, except
            // onPauseEvent, which also submits the result.
            @Override
            public void onFinish() {
                resetHud();
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onPauseEvent() {
                // The result is submitted first. Then the frame timer restarts, input is locked
                // and the status and throttle displays are hidden.
                startRace();
                frameTimer.start();
                raceHud.setInputLocked(true);
                raceHud.hideStatusIndicators();
                raceHud.hideThrottleGauge();
            }

            @Override
            public void onStart() {
                raceHud.showRaceLayout();
            }

            @Override
            public void onResumeEvent() {
                raceHud.showSpectatorLayout();
            }

            @Override
            public void onProgress(float delta) {
                raceHud.updateTemperature(delta);
            }

            @Override
            public void onReset() {
                raceHud.onRaceFinished();
            }

            @Override
            public void onSpeed(float delta) {
                raceHud.updateCountdown(delta);
            }

            @Override
            public void onCrash() {
                // A crash plays the finish flash with null, hides the HUD and marks the race
                // finished on it.
                infoPanel.play(null);
                raceHud.hide();
                raceHud.onRaceFinished();
            }

            @Override
            public void onBoost(float delta) {
                raceHud.updateCarFrame(delta);
            }

            @Override
            public void onSteer(float speed, float damage) {
                // Goes through the same lock-and-hide steps as onPauseEvent, after passing speed
                // as brake input and damage to the car physics display, but sends no result.
                infoPanel.play(null);
                raceHud.hide();
                raceHud.setBrakeInput(speed);
                raceHud.updateCarPhysics(damage);
                frameTimer.start();
                raceHud.setInputLocked(true);
                raceHud.hideStatusIndicators();
                raceHud.hideThrottleGauge();
            }
        });
        /** Bind listener to hud. */
        raceHud.setListener(new RaceHudListener() {
            // HUD-to-scene binding; each HUD control becomes a call on the track scene or on the
            // player car.
            @Override
            public void onAutomaticChanged(boolean damage) {
                // true selects ClutchMode.DIFF_BLOCK and false selects SEMIAUTO on the player car
                // object, so the player car must exist when the HUD fires this.
                if (damage) {
                    trackStage.getPlayerCar().getCarObject().setRacePhase(ClutchMode.DIFF_BLOCK);
                } else {
                    trackStage.getPlayerCar().getCarObject().setRacePhase(ClutchMode.SEMIAUTO);
                }
            }

            @Override
            public void onEventReceived(DriveType moment) {
                trackStage.setDriveType(moment);
            }

            @Override
            public void onGearUpPressed() {
                // Gear-up sends notifyRelease and gear-down sends notifyUpdate, each followed by
                // notifyEnd.
                trackStage.notifyRelease();
                trackStage.notifyEnd();
            }

            @Override
            public void onGearDownPressed() {
                trackStage.notifyUpdate();
                trackStage.notifyEnd();
            }

            @Override
            public void onModeChanged(ShiftMode mode) {
                // The mode is stored in GameApp per race type and marked as selected, so
                // restartRace reads it back through getTransmission(raceType) on the next run.
                raceHud.showPauseLayout();
                trackStage.getPlayerCar().getCarObject().setDriveMode(mode);
                GameApp.getInstance().setTransmissionMode(mode, raceType);
                GameApp.getInstance().setTransmissionSelected(true, raceType);
            }

            @Override
            public void onSessionStopped() {
                trackStage.notifyEnd();
            }

            @Override
            public void onAssistChanged(CameraMode newMode) {
                // The camera mode is saved as its integer value under the "CAMERA_MODE" preference
                // and flushed at once.
                trackStage.setCameraMode(newMode);
                GameApp.getInstance().getUserPreferences().putInteger("CAMERA_MODE", newMode.getValue());
                GameApp.getInstance().getUserPreferences().flush();
            }

            @Override
            public void onGasPressed() {
                trackStage.notifyExit();
            }

            @Override
            public void onPitEntered() {
                // If brakeRace throws, the stage stays on screen and shows the error instead of
                // navigating.
                try {
                    GameApp.getInstance().getUserSession().brakeRace();
                    if (loadScreen != null) {
                        loadScreen.load();
                    } else {
                        GameApp.getInstance().switchScreen(new GarageHubScreen(getGameApp()));
                    }
                } catch (GameException ex) {
                    showBattleError(ex);
                }
            }

            @Override
            public void onClutchReleased() {
                trackStage.notifyPause();
            }

            @Override
            public void onSessionStarted() {
                // The reset is sent before begin.
                trackStage.notifyReset();
                trackStage.notifyBegin();
            }

            @Override
            public void onClutchPressed() {
                trackStage.notifyResume();
            }

            @Override
            public void onGasReleased() {
                trackStage.notifyEnter();
            }

            @Override
            public void onBrakeReleased() {
                trackStage.notifyCreate();
            }

            @Override
            public void onBrakePressed() {
                trackStage.notifyDestroy();
            }
        });
    }

    /**
     * Configures HUD options for the race type.
     *
     * @param raceType
     */
    private void configureRaceMode(RaceType raceType, RaceHudConfig mode) {
        // Every branch sets showTyres to false, so tyres are hidden for every race type.
        switch (raceType) {
        case TIME:
        case FIRST_RACE:
        case CHAMPIONSHIP_REGISTER:
        case CLAN_TESTDRIVE:
        case TEST402:
        case TEST804:
        case SHADOW:
        case TESTOFFROAD: {
            mode.showTyres = false;
            break;
        }
        default: {
            mode.showTyres = false;
            break;
        }
        }
    }

    @Override
    public void onErrorConfirmed(Exception ex) {
        GameApp.getInstance().fadeOutSecondaryMusic();
        super.onErrorConfirmed(ex);
    }

    @Override
    public void onSuccess(GameException ex) {
        GameApp.getInstance().fadeOutSecondaryMusic();
        super.onSuccess(ex);
    }

    @Override
    public void onFailure(GameException ex) {
        super.onFailure(ex);
        GameApp.getInstance().fadeOutSecondaryMusic();
        if (loadScreen != null) {
            loadScreen.load();
        } else {
            GameApp.getInstance().switchScreen(new GarageHubScreen(getGameApp()));
        }
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * Loads an opponent and starts a race against it.
     */
    void loadEnemies() {
        // An overlay stays up while enemies are requested. On success only the first Contest is
        // used; it becomes the opponent field and a race starts against it. An empty list just
        // hides the overlay. Parse errors are reported, and a GameException is shown as a battle
        // error.
        final GameController controller = GameApp.getInstance().getUserSession();
        showOverlay(GameAssets.getInstance().getUiString("L_LOADING_WIDGET_LOAD_ENEMIES"));
        controller.updateEnemies(new GuardedTask(this) {
            @Override
            public void onSuccess(Packet packet) {
                hideOverlay();
                try {
                    Array<Contest> contests = controller.parseEnemies(packet).getItems();
                    if (contests.size > 0) {
                        Contest contest = contests.get(0);
                        opponent = contest;
                        startRaceWithOpponent(contest);
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException ex) {
                    reportError(ex);
                } catch (GameException ex) {
                    showBattleError(ex);
                }
            }
        });
    }

    /**
     * Sends the race result and shows the award.
     */
    private void startRace() {
        // A NONE race sends no result and loads the next screen after a 1.5f delay action.
        if (raceType == RaceType.NONE) {
            Action compoundAction = Actions.run(new Runnable() {
                @Override
                public void run() {
                    loadNextScreen();
                }
            });
            compoundAction = Actions.delay(1.5f, compoundAction);
            addAction(compoundAction);
            return;
        }
        // buildRaceSettings sets the race type from the raceType field, so the switch below
        // branches on that field as well.
        final RaceResultParams params = buildRaceSettings();
        TelemetryRegistry stats = trackStage.getPhysicsSettings();
        switch (params.getRaceType()) {
        case TEST402:
        case TEST804:
        case SHADOW:
            /**
             * Copy transmission telemetry to the global registry.
             */
            TelemetryRegistry statisticsSettings = GameApp.getInstance().getStatsRegistry();
            // For TEST402, TEST804 and SHADOW, the scene's transmission telemetry is copied into
            // the global registry, which resetHud later resets.
            statisticsSettings.getBuffer(TelemetrySource.TRANSMISSION).copyFrom(stats.getBuffer(TelemetrySource.TRANSMISSION));
            break;
        default:
            break;
        }
        try {
            GameApp.getInstance().getUserSession().getRaceAward(params, new GuardedTask(this) {
                @Override
                public void onSuccess(Packet packet) {
                    try {
                        // The reply is parsed into the award before the onRaceSetup hook runs. A
                        // GameException from either step skips the level-up, the display, the
                        // analytics and the callback.
                        OfflineRaceAward result = GameApp.getInstance().getUserSession().handleGetRaceAwardResult(params, packet);
                        onRaceSetup(packet);
                        setLevelUpEnabled(true);
                        showRaceResult(result);
                        /** Record analytics. */
                        Analytics.onRaceFinished(GameApp.getInstance().getUser(), result.getResult(), params.getRaceType());
                        // With a level-up pending, the title stays visible. An Action polls every
                        // frame and hides the title once nothing is pending; its act returns true
                        // at that point, which removes the action.
                        if (hasPendingLevelUp()) {
                            Action compoundAction = new Action() {
                                public boolean act(float delta) {
                                    if (hasPendingLevelUp()) {
                                        return false;
                                    }
                                    raceHud.hideTitle();
                                    return true;
                                }
                            };
                            addAction(compoundAction);
                        } else {
                            raceHud.hideTitle();
                        }
                        // The award reaches the external callback only if setResultCallback was
                        // called.
                        Callbacks.acceptIfNotNull(resultCallback, result);
                    } catch (GameException ex) {
                        showBattleError(ex);
                    }
                }
            });
        } catch (GameException ex) {
            showBattleError(ex);
        }
    }

    /**
     * Create new race.
     * @param opponent
     */
    protected void startRaceWithOpponent(final Contest opponent) {
        final GameController controller = GameApp.getInstance().getUserSession();
        // Expects the HUD to hold the OfflineRaceAward last set by showRaceResult, because the
        // race type and event type come from it.
        final OfflineRaceAward raceData = (OfflineRaceAward) raceHud.getRaceData();
        final RaceStartParams raceSettings = new RaceStartParams();
        if (opponent != null) {
            raceSettings.setLobbyId(opponent.getId());
            // The opponent's serialized score serves both as hash A of the request and as the
            // scene's new preview data, which onWorldChanged then applies.
            raceSettings.setHashA(opponent.getScore().serialize());
            trackStage.getSettings().setPreviewData(opponent.getScore().serialize());
            trackStage.onWorldChanged(trackStage.getSettings());
        }
        raceSettings.setRaceType(raceData.getType());
        // Laps take trackIndex, the car id takes raceId (0 unless setRaceId was called), and the
        // time limit takes the driver id.
        raceSettings.setLaps(trackIndex);
        raceSettings.setCarId(raceId);
        raceSettings.setTimeLimit(driver.getId());
        raceSettings.setHashB(driver.serialize());
        raceSettings.setStartType(raceData.getEventType());
        // The spinner stays until the reply arrives, and hideOverlay runs in onSuccess.
        showOverlay(null);
        try {
            // The overlay shown just above is hidden here only when sending throws; on a reply,
            // onSuccess hides it.
            controller.sendRaceStart(raceSettings, new GuardedTask(this) {
                /**
                 * Shows the HUD and restores the race once loading is done.
                 *
                 * @param session
                 */
                private void onSessionReady(SessionData session) {
                    raceHud.resetPanels();
                    raceHud.setVisible(true);
                    onRaceResultReady(session.getStorage());
                }

                @Override
                public void onSuccess(Packet packet) {
                    hideOverlay();
                    try {
                        // The session is read before any load is queued, so a GameException here
                        // queues nothing.
                        final SessionData sessionData = controller.readSession(raceSettings, packet);
                        // The player car, the opponent car when there is one, and then the
                        // session-ready runnable are queued in that order, so onSessionReady sits
                        // behind the car loads.
                        enqueueLoad(new PartController(new CarWrapper(driver), new CarSettings().setShowDriver(true).setPitchAndYawVibration(true)));
                        if (opponent != null) {
                            enqueueLoad(
                                    new PartController(new CarWrapper(opponent.getScore()), new CarSettings().setShowDriver(true).setPitchAndYawVibration(true)));
                        }
                        enqueueLoad(new RunnableTask(new Runnable() {
                            @Override
                            public void run() {
                                onSessionReady(sessionData);
                            }
                        }));
                    } catch (GameException ex) {
                        showBattleError(ex);
                    }
                }
            });
        } catch (GameException ex) {
            // The overlay has to be hidden here because no reply will arrive to run onSuccess.
            showBattleError(ex);
            hideOverlay();
        }
    }

    /**
     * Chosen by onProfileChanged for DAY and MORNING.
     */
    public void showDayView() {
        raceHud.resetGearbox();
    }

    /**
     * Set listener.
     *
     * @param callback
     */
    public void setResultCallback(Callbacks.Callback<OfflineRaceAward> callback) {
        resultCallback = callback;
    }

    /**
     * Chosen by onProfileChanged for every TimeOfDay other than DAY and MORNING.
     */
    public void showNightView() {
        raceHud.resetPit();
    }

    /**
     * The stored award is what startRaceWithOpponent, RevengeListener and RevengeRaceListener
     * later read through getRaceData.
     */
    protected void showRaceResult(OfflineRaceAward data) {
        raceHud.setRaceData(data);
    }

    /**
     * Empty hook that runs between parsing the award and showing it; a GameException from an
     * override goes to showBattleError.
     */
    protected void onRaceSetup(Packet result) throws GameException {
    }

    @Override
    public void onProfileChanged(TimeOfDay newProfile) {
        super.onProfileChanged(newProfile);
        if (newProfile == TimeOfDay.DAY || newProfile == TimeOfDay.MORNING) {
            showDayView();
        } else {
            showNightView();
        }
    }

    @Override
    public void act(float delta) {
        // A GROUND entity event or onRaceResultReady sets pendingStart. It is acted on once, in
        // the first frame where the player car is bound, and cleared before restartRace runs.
        CarEntity entity = trackStage.getPlayerCar();
        if (entity != null && pendingStart) {
            if (trackStage.getPlayerCar().isBound()) {
                pendingStart = false;
                restartRace();
            }
        }
        if (trackStage.getPlayerCar() != null && trackStage.getPlayerCar().isBound()) {
            frameTimer.update(delta);
            if (awaitingSetup) {
                // The race counts as ready once ground exists and it either auto-starts or has a
                // bound enemy car. awaitingSetup then stays true only while the scene has no car.
                boolean ready = trackStage.getGround() != null && (trackStage.getSettings().isAutoStart()
                        || trackStage.getEnemyCar() != null && trackStage.getEnemyCar().isBound());
                if (ready) {
                    awaitingSetup = !trackStage.hasAnyCar();
                }
            }
            raceHud.updateTachometer(trackStage.getPlayerProgress());
            // A race time of 0 means the player has not finished, so elapsed time is shown
            // instead. The finish timer updates only in that case, and stops once a race time
            // exists.
            float currentTime = trackStage.getPlayerRaceTime() == 0 ? trackStage.getPlayerElapsed() : trackStage.getPlayerRaceTime();
            if (raceHud.isSpeedVisible()) {
                raceHud.updateSpeed(currentTime);
            }
            if (raceHud.isFinishVisible()) {
                if (trackStage.getPlayerRaceTime() == 0) {
                    raceHud.updateFinishTimer(currentTime);
                }
            }
            if (trackStage.getEnemyCar() != null) {
                // Gets the enemy's progress only when an enemy car exists.
                raceHud.updateRpm(trackStage.getEnemyProgress());
            }
            // Wind is the negated local x velocity of the player car times 10. A velocity x of 2
            // gives a wind of -20.
            float wind = -trackStage.getPlayerCar().getCarState().getLocalVelocity().x;
            background4.applyWind(wind * 10f);
        }
        // The base act, which runs this stage's actions, comes after the per-frame updates.
        super.act(delta);
    }

    /**
     * Sets up the player's car once it is created.
     */
    private void restartRace() {
        // Called from act once the player car is bound. The shift mode stored for this race type
        // is applied to both the HUD and the car before the pause layout shows.
        CarEntity player = trackStage.getPlayerCar();
        ShiftMode mode = GameApp.getInstance().getTransmission(raceType);
        /** Set shift mode. */
        raceHud.setAssistMode(mode);
        player.getCarObject().setDriveMode(mode);
        raceHud.showPauseLayout();
        /**
         * Restore the saved result or reset the race state.
         */
        if (pendingRestore != null) {
            // A stored result from onRaceResultReady restores the HUD race state; otherwise the
            // state starts fresh.
            raceHud.restartRace(pendingRestore);
        } else {
            raceHud.resetRaceState();
        }
        raceHud.bindRaceState(player.getPhysicsState());
        if (opponent != null) {
            // The scene gets a Contest rebuilt from the opponent's proto rather than the field
            // itself.
            trackStage.attachPlayer(Contest.fromProto(opponent.toProto()));
        }
        // Set here so that act waits for ground and the cars before clearing it.
        awaitingSetup = true;
        /**
         * Start if we race from saved state.
         */
        if (pendingRestore != null) {
            // When restoring, the scene restarts the race and pendingRestore is cleared, so a
            // later ground event does not restore again. Otherwise only the secondary music
            // starts.
            trackStage.restartRace();
            pendingRestore = null;
        } else {
            GameApp.getInstance().playSecondaryMusic();
        }
    }

    @Override
    public void updateViewport() {
        // Shows firstRideMenu as a window and then closes the top window after the viewport
        // changes.
        super.updateViewport();
        showWindow(firstRideMenu);
        closeTopWindow();
    }

    @Override
    public void dispose() {
        // The base class is disposed first, then the track scene, the weather effect and the HUD.
        super.dispose();
        trackStage.dispose();
        background4.dispose();
        raceHud.dispose();
    }

    /**
     * Set the race id.
     */
    public void setRaceId(long id) {
        // Later sent as the car id of the RaceStartParams in startRaceWithOpponent.
        raceId = id;
    }

    /**
     * Build settings result.
     *
     * @return - Race result
     */
    public RaceResultParams buildRaceSettings() {
        // Needs a player car and ground in the scene. Race time is end time minus start time, and
        // the opponent fields are added only when an opponent exists.
        RaceResultParams params = new RaceResultParams();
        params.setRaceType(raceType);
        params.setHashBAndSeed(trackStage.getPlayerCar().getCarWrapper().getSerialized(), trackStage.getPlayerCar().getCarWrapper().getCarId());
        params.setRaceTime(trackStage.getEndTime() - trackStage.getStartTime());
        float distance = trackStage.getPlayerCar().getCarState().getPosition().x;
        // On flipped ground the distance is measured from the far edge. With a width of 400 and x
        // at 150, the distance is 250, truncated to an int.
        distance = trackStage.getGround().isFlipped() ? trackStage.getGround().getWidth() - distance : distance;
        params.setDistance((int)distance);
        params.setTuning(trackStage.getGraphicsSettings());
        params.setExtraData(trackStage.getGround().getData());
        params.setTimeTo100(trackStage.getTime100());
        params.setTimeTo200(trackStage.getTime200());
        // The max-speed field takes the scene's finish time, and quality takes the HUD throttle
        // value.
        params.setMaxSpeed(trackStage.getFinishTime());
        params.setQuality(raceHud.getThrottleValue());
        // optional
        if (opponent != null) {
            params.setUserId(opponent.getId());
            params.setHashA(opponent.getScore().serialize());
            // The rating is the enemy's end time minus the shared start time.
            params.setRating(trackStage.getEnemyEndTime() - trackStage.getStartTime());
        }
        return params;
    }

    /**
     * Enable start.
     *
     * @param event - Event.
     */
    @Handler
    public void onEntityCreate(CreateEntityEvent event) {
        // MBassador delivers this event. Only a GROUND entity sets pendingStart, and every other
        // body type is ignored.
        switch (event.getEntity().getBody()) {
        case GROUND:
            pendingStart = true;
            break;
        }
    }

    /**
     * Update view after result received, but before restart.
     * @param storage
     */
    protected void onRaceResultReady(RaceStatisticsPair storage) {
        /** Remove cars. */
        if (trackStage.getEnemyCar() != null) {
            // Both cars are removed before a fresh player car is attached. That car is rebuilt
            // from the driver's network message and uses the shift mode stored for this race type.
            trackStage.removeCar(trackStage.getEnemyCar());
        }
        if (trackStage.getPlayerCar() != null) {
            trackStage.removeCar(trackStage.getPlayerCar());
        }
        /** Update car state. */
        trackStage.attachCar(Car.fromNetworkState(driver.toMessage()), GameApp.getInstance().getTransmission(raceType));
        /**
         * Run as soon as car is created.
         */
        pendingRestore = storage;
        // pendingStart makes act call restartRace once the new player car is bound, and
        // restartRace then consumes the stored result.
        pendingStart = true;
        /** Disable level up. */
        setLevelUpEnabled(false);
        // Skid marks on the ground controller are cleared and onBegin is called only when the
        // controller implements those interfaces.
        RenderNode<GroundEntity, TerrainData> controller = trackStage.getGround().getController();
        if (controller instanceof SkidMarkListener) {
            ((SkidMarkListener)controller).onMarksCleared();
        }
        if (controller instanceof RenderListener) {
            ((RenderListener)controller).onBegin();
        }
    }
}
