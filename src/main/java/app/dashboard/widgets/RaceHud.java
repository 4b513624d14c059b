/*
 * Builds, lays out and drives the in-race HUD as one scene2d group: pedals, shift buttons,
 * dashboard, gauges, timers and a stack of result panels. The constructor creates every actor and
 * hides most of them. The show...Layout methods then fade chosen subsets in or out, reading the
 * RaceHudConfig flags at each call. Input from the CheckableButtons, shifter panel, dashboard and
 * event-bus handlers goes to one RaceHudListener, and only when one is set. At race end,
 * onRaceFinished marks the finish, startRaceEnd picks a result path, and startRaceTimer waits four
 * seconds before continuing or leaving through stateListener.
 */
package app.dashboard.widgets;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.BuildConfig;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import events.CarEvent;
import app.screen2.GarageHubScreen;
import app.stage.HubScreen;
import app.core.game.screen.DialogPanel;
import app.ui.button.BaseButton;
import app.ui.dialog.error.ConfirmDialog.ConfirmListener;
import app.ui.dialog.report.ReportCategory;
import app.ui.dialog.report.ReportPopup;
import app.ui.factory.BottomPanelFactory;
import app.ui.factory.ButtonFactory;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.ButtonId;
import app.race.gearshift.GearPanel;
import app.race.gearshift.OkPanel;
import app.race.gearshift.RaceEventListener;
import app.race.gearshift.RaceProgressBar;
import app.race.gearshift.RaceResultWidget;
import client.race.hud.RaceBarsPanel;
import app.race.flow.action.FlowAction;
import app.race.gear.info.AdvancedInfoToggle;
import app.race.result.RaceResultPanel;
import app.race.result.VersusResultWidget;
import app.race.result.TimeResultWidget;
import app.race.result.TopTimeWidget;
import app.race.result.TopTimeGridWidget;
import app.championship.rank.ChampionshipResult;
import app.championship.rank.RankChangeOverlay;
import app.championship.rank.RankPanel;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import app.settings.WorldWidget;
import app.game.core.GameUtils;
import app.vehicle.drivetrain.EngineSnapshot;
import app.vehicle.drivetrain.Gearbox.ShiftMode;
import app.game.logic.car.Car;
import app.chat.counter.Wallet;
import game.race2.RaceStatistic;
import game.race2.RaceStatisticsPair;
import game.race2.RaceType;
import i.b.d.i0.award.RaceAward;
import car.drivetrain.DriveType;
import app.messages.CarProto;
import net.engio.mbassy.listener.Handler;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RaceHud extends ClearableWidgetGroup implements Disposable {
    /**
     * Fade time in seconds for every setActorShown call; the constructor also gives it to
     * shifterPanel as its duration.
     */
    private final float fadeDuration = 0.2f;
    private WorldWidget carSetup;
    /**
     * Stays null until bindRaceState runs. While it is null, act and tickIndicators do nothing
     * with engine data.
     */
    private EngineSnapshot raceState;
    private Sound winSound;
    /**
     * A full-size alert layer added before any other actor, so it draws beneath them;
     * tickIndicators shows it while the engine reports a temperature warning.
     */
    private AlertOverlay overlay;

    /**
     * Set by onRaceFinished and cleared only by resetRaceState. While it is true, showRaceLayout,
     * showPitLayout and hide return without changing anything.
     */
    private boolean raceFinished;
    /**
     * Makes act rebind raceState once, on the first frame that hasData reports true;
     * resetRaceState clears it so the next race binds again.
     */
    private boolean stateBound;
    /**
     * Gap between the top edge and pitLimiter, used by layout.
     */
    private float infoTopOffset = 100f;
    /**
     * Holds the label keys of the CheckableButtons now held down, so each key is pressed once
     * until its matching release arrives.
     */
    private Set<String> pressedControls = new HashSet<>();
    /**
     * Only enterRaceMode sets this, and only when showFuel is on. It makes notifyReady send
     * gas-released each frame and lets onResultsDone continue rather than return.
     */
    private boolean inRaceMode = false;
    /**
     * Set by onSessionComplete and endSession, cleared only by enterRaceMode; when true,
     * onResultsDone returns instead of continuing.
     */
    private boolean sessionEnded = false;
    /**
     * Set and cleared by onCarUpsideDown; while it is true, every act call runs onRaceFinished
     * again.
     */
    private boolean carUpsideDown = false;
    /**
     * Loaded from the player statistic at creation and in restartRace; updateStatsPanels shows it
     * as the previous values.
     */
    private RaceStatistic playerStatistic = new RaceStatistic();
    /**
     * Loaded from the opponent statistic; updateStatsPanels shows it as the best values, and the
     * constructor uses its race time as the best time for the time widgets.
     */
    private RaceStatistic opponentStatistic = new RaceStatistic();
    /**
     * Filled only by setWheelData, from the remote side's statistic.
     */
    private RaceStatistic remoteStatistic = new RaceStatistic();
    /**
     * Values for the run in progress, written by setBrakeInput, updateCarPhysics,
     * updateTemperature and updateCarFrame, or replaced as a whole by setWheelData.
     */
    private RaceStatistic currentStatistic = new RaceStatistic();

    /**
     * Mutable flags that the layout methods read at every call, so a changed field takes effect at
     * the next show...Layout call. Many names differ from the widget they drive; each field
     * comment gives the real use.
     */
    public static class RaceHudConfig {
        /**
         * Read by enterRaceMode, which removes the pedals and result panels and adds retryButton,
         * and by onRaceFinished, which hides retryButton.
         */
        public boolean showFuel = false;
        /**
         * Passed to dashboard.setShowControls by every layout method.
         */
        public boolean showRpm;
        /**
         * Decides tireHeatWidget visibility in the race, pause and pit layouts.
         */
        public boolean showSpeed;
        /**
         * Read once in the constructor: together with BuildConfig.vsyncEnabled it decides whether
         * replayButton is added and gets its report listener.
         */
        public boolean showTyres = false;
        /**
         * Decides brakePedal visibility in the layouts; setAssistMode sets it true in every mode.
         */
        public boolean showGear = false;
        /**
         * Decides clutchPedal visibility and moves the dashboard 85 units to the right in layout.
         */
        public boolean manualGears = false;
        /**
         * Decides gearUpButton visibility in the layouts.
         */
        public boolean clutchEnabled = false;
        /**
         * Decides gearDownButton visibility in the layouts.
         */
        public boolean brakeEnabled = false;
        /**
         * Written by setAssistMode, which sets it true in every mode.
         */
        public boolean gasEnabled = false;
        /**
         * Shows progressBar in showPitLayout.
         */
        public boolean showGearUp = false;
        /**
         * Shows speedGauge in showPitLayout and moves tempGauge below speedGauge in layout.
         */
        public boolean showGearDown = false;
        /**
         * Shows cargoPanel in showPitLayout.
         */
        public boolean showBrake = false;
        /**
         * Shows finishTimer in showPitLayout.
         */
        public boolean showClutch = false;
        /**
         * Checked on each updateTemperature call to show or hide tempGauge.
         */
        public boolean showTemperature = false;
        /**
         * Shows the shifter panel in showPauseLayout.
         */
        public boolean assistVisible = true;
        /**
         * Shows the info button and hint table in showPauseLayout and showPitReturn.
         */
        public boolean showPitControls = false;
        /**
         * Read once, when the constructor creates progressBar.
         */
        public boolean showDamage = false;
        public boolean showSettings = false;
        /**
         * Shows gearPanel in showPitLayout, and enables it in the race and pit layouts.
         */
        public boolean showPenalty = false;
        /**
         * Layout mode applied to raceBarsPanel once, in the constructor.
         */
        public RaceBarsPanel.LayoutMode carModel;
    }

    /**
     * Receives all control input from the HUD. Every call site checks hudListener for null at call
     * time, so input that arrives before setListener is dropped.
     */
    public interface RaceHudListener {
        void onAutomaticChanged(boolean enabled);
        void onEventReceived(DriveType type);
        void onGearDownPressed();
        void onGearUpPressed();
        void onModeChanged(ShiftMode mode);
        void onSessionStopped();
        void onAssistChanged(CameraModePanel.CameraMode mode);
        void onGasPressed();
        void onPitEntered();
        void onClutchPressed();
        void onSessionStarted();
        void onClutchReleased();
        void onGasReleased();
        void onBrakePressed();
        void onBrakeReleased();
    }

    /**
     * Pedal and shift buttons. Each button's label key is its identity in pressedControls and in
     * dispatchPressed and dispatchReleased.
     */
    private CheckableButton clutchPedal;
    private CheckableButton brakePedal;
    private CheckableButton gasPedal;
    private CheckableButton gearUpButton;
    private CheckableButton gearDownButton;
    private RaceBarsPanel raceBarsPanel;
    private DashboardPanel dashboard;
    private RaceProgressBar progressBar;
    private RaceTimerWidget speedGauge;
    private RaceTimerWidget tempGauge;
    private CargoPanel cargoPanel;
    private RaceTimerWidget finishTimer;
    private GearPanel gearPanel;
    private TireHeatWidget tireHeatWidget;
    private GearSelector shifterPanel;
    private CameraModePanel assistButton;
    private AdvancedInfoToggle advancedInfoToggle;
    /**
     * Fully qualified because this is the result-package RaceResultWidget, a different type from
     * the imported gearshift RaceResultWidget used for resultsOverlay.
     */
    private final app.race.result.RaceResultWidget raceStatsPanel;
    private final VersusResultWidget versusResultWidget;
    private final RaceResultPanel gridPanel;
    private final TimeResultWidget timeResultWidget;
    private TopTimeWidget topTimeWidget;
    private TopTimeGridWidget topTimeGridWidget;
    private RankPanel rankPanel;
    private final ChampionshipResult championshipResult;
    private RankChangeOverlay rankChangeOverlay;
    private OkPanel okPanel;
    /**
     * End-of-race result overlay; its continue, return and revenge choices reach the outside
     * through stateListener.
     */
    private RaceResultWidget resultsOverlay;
    private BaseButton titleBanner;
    private RaceHudConfig raceSettings;
    /**
     * Always created, but put into the group only when showTyres and BuildConfig.vsyncEnabled are
     * both true.
     */
    private DialogPanel replayButton;
    private PenaltyDisplay penaltyDisplay;
    /**
     * Added to the group only by enterRaceMode. startRaceTimer also uses it to hold the delayed
     * results action.
     */
    private final RaceInterruptMenu retryButton;
    /**
     * While true, updateThrottleValue leaves penaltyDisplay unchanged.
     */
    private boolean inputLocked = false;
    /**
     * Null until bindTelemetryListener runs; while it is null, startRaceTimer goes straight back
     * to the garage.
     */
    private RaceResultWidget.RaceResultListener stateListener;
    /**
     * Set by setRaceData. startRaceEnd, isRaceOver and showResults read it, so it must be set
     * before the race ends.
     */
    private RaceAward raceData;
    private RaceHudListener hudListener;
    /**
     * Used only to show the FUEL screen button in startRaceEnd.
     */
    private final HubScreen gameContext;
    /**
     * Built for the race type with this HUD; hideTitle runs it.
     */
    private final FlowAction raceController;
    /**
     * The only way to build a RaceHud, because the constructor is private.
     */
    public static RaceHud create(HubScreen gameContext, RaceType raceType,
        RaceHudConfig settings, RaceStatisticsPair data) {
        return new RaceHud(gameContext, raceType, settings, data);
    }
    /**
     * Toggling it calls setGearboxAutomatic, which sends session started or stopped to the
     * listener.
     */
    private ParkingBrakeButton pitLimiter;
    private Sound loseSound;

    /**
     * Creates every actor in draw order, hides most of them, adds penaltyDisplay last, then
     * applies race mode, wires the controls and sizes the group.
     */
    private RaceHud(HubScreen gameContext, RaceType raceType, RaceHudConfig settings, RaceStatisticsPair data) {
        // Registers onCarUpsideDown and onBackEvent for bus events; dispose reverses this.
        GameApp.getInstance().getEventBus().subscribe(this);
        this.gameContext = gameContext;
        raceController = FlowAction.FlowActionFactory.create(raceType, this);
        // One atlas supplies all pedal and shift textures. Each checked state reuses the down
        // texture, so a checked button looks pressed.
        TextureAtlas raceAtlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
        pitLimiter = ParkingBrakeButton.create();
        // The overlay goes in first so every later actor draws on top of it.
        overlay = new AlertOverlay();
        overlay.setFillParent(true);
        addActor(overlay);
        // The key given to CheckableButton.create below becomes the label key that pressedControls
        // tracks.
        SoundButton.SoundButtonStyle clutchStyle = new SoundButton.SoundButtonStyle();
        clutchStyle.up = new TextureRegionDrawable(raceAtlas.findRegion("control_pedal_up"));
        clutchStyle.down = new TextureRegionDrawable(raceAtlas.findRegion("control_pedal_down"));
        clutchStyle.checked = new TextureRegionDrawable(raceAtlas.findRegion("control_pedal_down"));
        clutchPedal = CheckableButton.create(clutchStyle, "K_ACTION_CLUTCH");
        addActor(clutchPedal);
        SoundButton.SoundButtonStyle brakeStyle = new SoundButton.SoundButtonStyle();
        brakeStyle.up = new TextureRegionDrawable(raceAtlas.findRegion("control_pedal_brake_big_up"));
        brakeStyle.down = new TextureRegionDrawable(raceAtlas.findRegion("control_pedal_brake_big_down"));
        brakeStyle.checked = new TextureRegionDrawable(raceAtlas.findRegion("control_pedal_brake_big_down"));
        brakePedal = CheckableButton.create(brakeStyle, "K_ACTION_BRAKE");
        addActor(brakePedal);
        SoundButton.SoundButtonStyle gasStyle = new SoundButton.SoundButtonStyle();
        gasStyle.up = new TextureRegionDrawable(raceAtlas.findRegion("control_pedal_gas_up"));
        gasStyle.down = new TextureRegionDrawable(raceAtlas.findRegion("control_pedal_gas_down"));
        gasStyle.checked = new TextureRegionDrawable(raceAtlas.findRegion("control_pedal_gas_down"));
        gasPedal = CheckableButton.create(gasStyle, "K_ACTION_ACCELERATE");
        addActor(gasPedal);
        SoundButton.SoundButtonStyle gearUpStyle = new SoundButton.SoundButtonStyle();
        gearUpStyle.up = new TextureRegionDrawable(raceAtlas.findRegion("control_shift_up_up"));
        gearUpStyle.down = new TextureRegionDrawable(raceAtlas.findRegion("control_shift_up_down"));
        gearUpStyle.checked = new TextureRegionDrawable(raceAtlas.findRegion("control_shift_up_down"));
        gearUpButton = CheckableButton.create(gearUpStyle, "K_ACTION_GEAR_SHIFT_UP");
        addActor(gearUpButton);
        SoundButton.SoundButtonStyle gearDownStyle = new SoundButton.SoundButtonStyle();
        gearDownStyle.up = new TextureRegionDrawable(raceAtlas.findRegion("control_shift_down_left_up"));
        gearDownStyle.down = new TextureRegionDrawable(raceAtlas.findRegion("control_shift_down_left_down"));
        gearDownStyle.checked = new TextureRegionDrawable(raceAtlas.findRegion("control_shift_down_left_down"));
        gearDownButton = CheckableButton.create(gearDownStyle, "K_ACTION_GEAR_SHIFT_DOWN");
        addActor(gearDownButton);
        raceBarsPanel = new RaceBarsPanel();
        raceBarsPanel.setLayoutMode(settings.carModel);
        raceBarsPanel.setFillParent(true);
        raceBarsPanel.setTrack(carSetup);
        addActor(raceBarsPanel);
        dashboard = DashboardPanel.create();
        addActor(dashboard);
        // showDamage is read only here, when the bar is created.
        progressBar = RaceProgressBar.create(settings.showDamage);
        addActor(progressBar);
        speedGauge = RaceTimerWidget.create();
        addActor(speedGauge);
        tempGauge = RaceTimerWidget.create();
        addActor(tempGauge);
        cargoPanel = new CargoPanel();
        // The cargo readout starts at zero count and zero capacity.
        cargoPanel.setCount(0).setCapacity(0);
        addActor(cargoPanel);
        // Built with its constructor rather than create, set to display mode 1 and started at zero
        // time.
        finishTimer = new RaceTimerWidget();
        finishTimer.setDisplayMode(1);
        finishTimer.setTime(0f);
        finishTimer.setTimeoutListener(new RaceTimerWidget.TimeoutListener() {
            @Override
            public void onTimeout() {
                // A timeout ends the race by the same path as a car left upside down.
                onRaceFinished();
            }
        });
        addActor(finishTimer);
        gearPanel = new GearPanel();
        addActor(gearPanel);
        tireHeatWidget = new TireHeatWidget();
        addActor(tireHeatWidget);
        TextureAtlas uiAtlas = GameAssets.getInstance().getBaseAtlas();
        // Opening the shifter collapses an expanded assist panel through onHudTap; closing it does
        // nothing.
        shifterPanel = new GearSelector();
        shifterPanel.setDuration(fadeDuration);
        shifterPanel.setOpenListener(arg -> onHudTap(arg));
        shifterPanel.setCloseListener(arg -> {
            // no-op
        });
        shifterPanel.setFillParent(true);
        addActor(shifterPanel);
        // Each toggle of the assist panel updates the shifter title through onAssistToggle.
        assistButton = new CameraModePanel();
        assistButton.setDelay(0.2f);
        assistButton.setToggleListener(arg -> onAssistToggle(arg));
        addActor(assistButton);
        advancedInfoToggle = new AdvancedInfoToggle(uiAtlas);
        advancedInfoToggle.setFillParent(true);
        addActor(advancedInfoToggle);
        raceStatsPanel = new app.race.result.RaceResultWidget();
        raceStatsPanel.setFillParent(true);
        addActor(raceStatsPanel);
        versusResultWidget = new VersusResultWidget();
        versusResultWidget.setFillParent(true);
        addActor(versusResultWidget);
        // Both statistics are read through toProto into this class's own holders; restartRace
        // reloads them the same way.
        playerStatistic.readFrom(data.getPlayerStatistic().toProto());
        opponentStatistic.readFrom(data.getOpponentStatistic().toProto());
        gridPanel = new RaceResultPanel();
        gridPanel.setFillParent(true);
        addActor(gridPanel);
        // The grid starts with no bodies; resetPanels clears it again between races.
        gridPanel.clearBodies();
        timeResultWidget = new TimeResultWidget();
        timeResultWidget.setFillParent(true);
        addActor(timeResultWidget);
        // Both time widgets measure the run against the opponent's race time.
        timeResultWidget.setBestTime(data.getOpponentStatistic().getRaceTime());
        timeResultWidget.reset();
        topTimeWidget = new TopTimeWidget();
        topTimeWidget.setFillParent(true);
        addActor(topTimeWidget);
        topTimeWidget.resetResults();
        topTimeGridWidget = new TopTimeGridWidget();
        topTimeGridWidget.setFillParent(true);
        addActor(topTimeGridWidget);
        topTimeGridWidget.setBestTime(data.getOpponentStatistic().getRaceTime());
        topTimeGridWidget.reset();
        rankPanel = new RankPanel();
        rankPanel.setFillParent(true);
        addActor(rankPanel);
        rankPanel.resetHidden();
        championshipResult = new ChampionshipResult();
        championshipResult.setFillParent(true);
        addActor(championshipResult);
        // A zero-duration fade, so championshipResult starts invisible. resetPanels does the same.
        GameUtils.fadeOut(championshipResult, 0f, null);
        rankChangeOverlay = new RankChangeOverlay();
        rankChangeOverlay.setFillParent(true);
        addActor(rankChangeOverlay);
        okPanel = new OkPanel();
        addActor(okPanel);
        resultsOverlay = new RaceResultWidget();
        addActor(resultsOverlay);
        // The banner is a white button with the localized brake-race label at 420 by 100. Its
        // click reaches onPitRequest, and onRaceFinished shows it at the finish.
        Label titleLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_BRAKE_RACE"),
            GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor092, 26f);
        titleLabel.setAlignment(Align.center);
        titleBanner = ButtonFactory.createWhiteButton(titleLabel);
        titleBanner.setSize(420f, 100f);
        addActor(titleBanner);
        raceSettings = settings;
        // Created in every case, so removeReplayButton and getReplayButton always have an object
        // to work on.
        replayButton = BottomPanelFactory.createBottomPanel();
        if (settings.showTyres && BuildConfig.vsyncEnabled) {
            addActor(replayButton);
            // A click opens a report popup on the panel content with category RACE. onNegative
            // passes removeReplayButton to popup.onConfirm; onPositive only hides the popup.
            replayButton.addListener(new VisibleClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ReportPopup popup = ReportPopup.withReasonAndCategory(replayButton.getContent(), ReportCategory.RACE);
                    popup.setConfirmListener(new ConfirmListener() {
                        @Override
                        public void onNegative() {
                            popup.onConfirm(RaceHud.this::removeReplayButton);
                        }

                        @Override
                        public void onPositive() {
                            popup.hide();
                        }
                    });
                    popup.showOnStage(RaceHud.this.getStage());
                }
            });
        }
        // Every control and panel starts invisible; the layout methods fade in the ones their
        // flags allow.
        raceBarsPanel.setVisible(false);
        brakePedal.setVisible(false);
        clutchPedal.setVisible(false);
        gearUpButton.setVisible(false);
        gearDownButton.setVisible(false);
        dashboard.setVisible(false);
        gasPedal.setVisible(false);
        pitLimiter.setVisible(false);
        progressBar.setVisible(false);
        speedGauge.setVisible(false);
        tempGauge.setVisible(false);
        cargoPanel.setVisible(false);
        finishTimer.setVisible(false);
        tireHeatWidget.setVisible(false);
        shifterPanel.getPanel().setVisible(false);
        assistButton.setVisible(false);
        advancedInfoToggle.getInfoButton().setVisible(false);
        advancedInfoToggle.getHintTable().setVisible(false);
        titleBanner.setVisible(false);
        raceStatsPanel.setVisible(false);
        versusResultWidget.setVisible(false);
        gearPanel.setVisible(false);
        resultsOverlay.setVisible(false);
        okPanel.setVisible(false);
        // Only child actors take touches; the group's own bounds are never hit.
        setTouchable(Touchable.childrenOnly);
        // Added after the hide block, so penaltyDisplay draws above every earlier actor and stays
        // visible until a layout method hides it.
        penaltyDisplay = new PenaltyDisplay();
        penaltyDisplay.setFillParent(true);
        addActor(penaltyDisplay);
        // Quit leads to onRetry, which returns to the garage; interrupt leads to onSessionEnded
        // and then onSessionComplete.
        retryButton = new RaceInterruptMenu().setQuitListener(arg -> onRetry(arg)).setInterruptListener(arg -> onSessionEnded(arg));
        // Runs after every actor exists, because race mode removes some of them and adds
        // retryButton. The controls are wired only after that.
        enterRaceMode();
        bindControls();
        invalidate();
        pack();
        pressedControls.clear();
        // Both sounds are played in startRaceEnd and released in dispose.
        winSound = GameApp.getInstance().getSound("sounds/win.mp3");
        loseSound = GameApp.getInstance().getSound("sounds/lost.mp3");
        // Puts the grid panel above the result panels created before it.
        gridPanel.toFront();
    }

    /**
     * The argument is ignored.
     */
    private void onSessionEnded(Object arg) {
        onSessionComplete();
    }

    /**
     * okPanel's listener lands here, through bindTelemetryListener.
     */
    private void onFinish() {
        startRaceEnd();
    }

    /**
     * Runs when the grid panel has finished. showResult gets startRaceTimer as its callback, so
     * showResults is called with false to avoid starting the timer a second time.
     */
    private void onResultsPanelComplete() {
        gridPanel.showResult(raceData, this::startRaceTimer);
        showResults(false);
    }

    /**
     * The pit limiter's on and off states become session started and session stopped, the same
     * mapping the dashboard's lock toggle uses.
     */
    private void setGearboxAutomatic(boolean enabled) {
        if (hudListener != null) {
            if (enabled) {
                hudListener.onSessionStarted();
            } else {
                hudListener.onSessionStopped();
            }
        }
    }

    /**
     * Passes the assist panel's chosen camera mode to the listener.
     */
    private void onBrakeEvent(CameraModePanel.CameraMode mode) {
        if (hudListener != null) {
            hudListener.onAssistChanged(mode);
        }
    }

    /**
     * Reached from a titleBanner click and from an unclaimed back event.
     */
    private void onPitRequest(Object arg) {
        if (hudListener != null) {
            hudListener.onPitEntered();
        }
    }

    /**
     * Wires every control widget to the listener. Each callback checks hudListener when it fires,
     * so setListener may be called after construction.
     */
    private void bindControls() {
        clutchPedal.setCallback(new CheckableButton.PressListener() {
            @Override
            public void onRelease() {
                if (hudListener != null) {
                    hudListener.onClutchPressed();
                }
            }

            @Override
            public void onPress() {
                if (hudListener != null) {
                    hudListener.onClutchReleased();
                }
            }
        });
        brakePedal.setCallback(new CheckableButton.PressListener() {
            @Override
            public void onRelease() {
                if (hudListener != null) {
                    hudListener.onBrakePressed();
                }
            }

            @Override
            public void onPress() {
                if (hudListener != null) {
                    hudListener.onBrakeReleased();
                }
            }
        });
        gasPedal.setCallback(new CheckableButton.PressListener() {
            @Override
            public void onRelease() {
                if (hudListener != null) {
                    hudListener.onGasPressed();
                }
            }

            @Override
            public void onPress() {
                if (hudListener != null) {
                    hudListener.onGasReleased();
                }
            }
        });
        // The shift buttons act only on press; their release callbacks are empty.
        gearUpButton.setCallback(new CheckableButton.PressListener() {
            @Override
            public void onPress() {
                if (hudListener != null) {
                    hudListener.onGearUpPressed();
                }
            }

            @Override
            public void onRelease() {
            }
        });
        gearDownButton.setCallback(new CheckableButton.PressListener() {
            @Override
            public void onPress() {
                if (hudListener != null) {
                    hudListener.onGearDownPressed();
                }
            }

            @Override
            public void onRelease() {
            }
        });
        pitLimiter.setListener(enabled -> setGearboxAutomatic(enabled));
        // Without a listener the click does nothing at all, not even setAssistMode. With one, the
        // mode is applied locally before the listener is told.
        shifterPanel.getAutomatButton().addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (hudListener != null) {
                    ShiftMode mode = ShiftMode.AUTOMAT;
                    RaceHud.this.setAssistMode(mode);
                    hudListener.onModeChanged(mode);
                }
            }
        });
        assistButton.setListener(mode -> onBrakeEvent(mode));
        shifterPanel.getSemiautomatButton().addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (hudListener != null) {
                    ShiftMode mode = ShiftMode.SEMIAUTOMAT;
                    RaceHud.this.setAssistMode(mode);
                    hudListener.onModeChanged(mode);
                }
            }
        });
        // Opening the info toggle switches to the pit-return layout; closing it switches to the
        // pause layout.
        advancedInfoToggle.setListener(new AdvancedInfoToggle.ToggleListener() {
            @Override
            public void open() {
                showPitReturn();
            }

            @Override
            public void close() {
                showPauseLayout();
            }
        });
        titleBanner.register((ClickEventListener) arg -> onPitRequest(arg));
        dashboard.setListener(new DashboardPanel.DashboardListener() {
            @Override
            public void onAutoToggled(boolean enabled) {
                if (hudListener != null) {
                    hudListener.onAutomaticChanged(enabled);
                }
            }

            @Override
            public void onEventSelected(DriveType type) {
                if (hudListener != null) {
                    hudListener.onEventReceived(type);
                }
            }

            @Override
            public void onLockChanged(boolean enabled) {
                if (hudListener != null) {
                    if (enabled) {
                        hudListener.onSessionStarted();
                    } else {
                        hudListener.onSessionStopped();
                    }
                }
            }
        });
    }

    /**
     * Runs four seconds after startRaceTimer. If race mode is on and the session has not ended, it
     * continues, which becomes listener.onRetry. Otherwise it marks the session ended without
     * leaving the screen and returns through onCancel.
     */
    private void onResultsDone() {
        if (inRaceMode && !sessionEnded) {
            stateListener.onContinue();
        } else {
            endSession(false);
            stateListener.onReturn();
        }
    }

    /**
     * Clearing actions first stops a pending fade from undoing this one. Showing sets visible and
     * fades alpha from its current value to 1. Hiding fades alpha to 0 and only then sets the
     * actor invisible.
     */
    private void setActorShown(Actor actor, boolean visible) {
        actor.clearActions();
        if (visible) {
            actor.setVisible(true);
            actor.addAction(Actions.alpha(1f, fadeDuration));
        } else {
            actor.addAction(Actions.sequence(Actions.alpha(0f, fadeDuration), Actions.hide()));
        }
    }

    /**
     * Hides at once. Alpha is also set to 0, so a later setActorShown(true) fades in from fully
     * transparent.
     */
    private void hideActor(Actor actor) {
        actor.clearActions();
        actor.setVisible(false);
        actor.getColor().a = 0f;
    }

    /**
     * Opening the shifter collapses the assist panel if it is expanded; the argument is ignored.
     */
    private void onHudTap(Object arg) {
        if (assistButton.isExpanded()) {
            assistButton.toggleExpanded();
        }
    }

    /**
     * Three cases: an expanded assist panel expands the shifter title; otherwise an open shifter
     * is closed and collapsed; otherwise only the title is collapsed.
     */
    private void onAssistToggle(Object arg) {
        if (assistButton.isExpanded()) {
            shifterPanel.expandTitle();
        } else if (shifterPanel.isOpen()) {
            shifterPanel.closeAndCollapse();
        } else {
            shifterPanel.collapseTitle();
        }
    }

    /**
     * The argument is ignored; the player always goes back to the garage.
     */
    private void onRetry(Object arg) {
        endSession(true);
    }

    /**
     * act calls this every frame, so in race mode the listener gets onGasReleased once per frame.
     */
    public void notifyReady() {
        if (inRaceMode && hudListener != null) {
            hudListener.onGasReleased();
        }
    }

    /**
     * Does nothing unless showFuel is set. Removed pedals are no longer children, so
     * dispatchPressed and dispatchReleased no longer reach them.
     */
    public void enterRaceMode() {
        if (raceSettings.showFuel) {
            inRaceMode = true;
            sessionEnded = false;
            clutchPedal.remove();
            gasPedal.remove();
            brakePedal.remove();
            resultsOverlay.remove();
            okPanel.remove();
            addActor(retryButton);
            titleBanner.toFront();
        }
    }

    /**
     * Closes an open shifter, and collapses an expanded assist panel while expanding the shifter
     * title again.
     */
    public void resetPitBox() {
        if (shifterPanel.isOpen()) {
            shifterPanel.close();
        }
        if (assistButton.isExpanded()) {
            assistButton.toggleExpanded();
            shifterPanel.expandTitle();
        }
    }

    /**
     * Driving layout: controls follow the flags, gauges and the shifter stay hidden, and the
     * dashboard controls are disabled. gearPanel is hidden but still enabled according to
     * showPenalty.
     */
    public void showRaceLayout() {
        if (raceFinished) {
            return;
        }
        setActorShown(replayButton, false);
        setActorShown(brakePedal, raceSettings.showGear);
        setActorShown(clutchPedal, raceSettings.manualGears);
        setActorShown(gearUpButton, raceSettings.clutchEnabled);
        setActorShown(gearDownButton, raceSettings.brakeEnabled);
        setActorShown(dashboard, true);
        setActorShown(gasPedal, true);
        setActorShown(pitLimiter, false);
        setActorShown(progressBar, false);
        setActorShown(cargoPanel, false);
        setActorShown(finishTimer, false);
        setActorShown(speedGauge, false);
        setActorShown(tempGauge, false);
        setActorShown(tireHeatWidget, raceSettings.showSpeed);
        setActorShown(shifterPanel.getPanel(), false);
        setActorShown(assistButton, false);
        setActorShown(advancedInfoToggle, false);
        setActorShown(gearPanel, false);
        gearPanel.setEnabled(raceSettings.showPenalty);
        setActorShown(resultsOverlay, false);
        setActorShown(okPanel, false);
        setActorShown(overlay, false);
        setActorShown(penaltyDisplay, false);
        dashboard.setShowControls(raceSettings.showRpm);
        dashboard.setControlsDisabled(true);
    }

    /**
     * The banner is visible only after onRaceFinished has run, and then the player is sent to the
     * garage. The flag is always set, so a later onResultsDone returns instead of continuing.
     */
    public void onSessionComplete() {
        if (titleBanner.isVisible()) {
            endSession(true);
        }
        sessionEnded = true;
    }

    public RaceInterruptMenu getRetryButton() {
        return retryButton;
    }

    /**
     * Reads the current value of the penalty display, the one that updateThrottleValue lowers.
     */
    public float getThrottleValue() {
        return penaltyDisplay.getValue();
    }

    /**
     * Unlike showRaceLayout, this runs even after the finish. resultsOverlay and okPanel are
     * hidden at once, without a fade.
     */
    public void showPauseLayout() {
        setActorShown(replayButton, false);
        setActorShown(brakePedal, raceSettings.showGear);
        setActorShown(clutchPedal, raceSettings.manualGears);
        setActorShown(gearUpButton, raceSettings.clutchEnabled);
        setActorShown(gearDownButton, raceSettings.brakeEnabled);
        setActorShown(dashboard, true);
        setActorShown(gasPedal, true);
        setActorShown(pitLimiter, false);
        setActorShown(progressBar, false);
        setActorShown(cargoPanel, false);
        setActorShown(finishTimer, false);
        setActorShown(speedGauge, false);
        setActorShown(tempGauge, false);
        setActorShown(tireHeatWidget, raceSettings.showSpeed);
        setActorShown(shifterPanel.getPanel(), raceSettings.assistVisible);
        setActorShown(assistButton, true);
        setActorShown(advancedInfoToggle.getInfoButton(), raceSettings.showPitControls);
        setActorShown(advancedInfoToggle.getHintTable(), raceSettings.showPitControls);
        setActorShown(gearPanel, false);
        gearPanel.setEnabled(false);
        hideActor(resultsOverlay);
        hideActor(okPanel);
        setActorShown(overlay, false);
        setActorShown(penaltyDisplay, false);
        setActorShown(titleBanner, false);
        dashboard.setShowControls(raceSettings.showRpm);
        dashboard.setControlsDisabled(false);
    }

    public ChampionshipResult getChampionshipResult() {
        return championshipResult;
    }

    /**
     * With false, the session is only marked as ended. With true, the secondary music fades and a
     * new GarageHubScreen replaces the current screen.
     */
    public void endSession(boolean returnHome) {
        sessionEnded = true;
        if (returnHome) {
            GameApp.getInstance().fadeOutSecondaryMusic();
            GameApp.getInstance().switchScreen(new GarageHubScreen(GameApp.getInstance()));
        }
    }

    /**
     * Pit layout: gauges, timer, cargo and gearPanel follow their flags, the penalty display is
     * reset, and the dashboard controls are enabled.
     */
    public void showPitLayout() {
        if (raceFinished) {
            return;
        }
        setActorShown(replayButton, false);
        setActorShown(brakePedal, raceSettings.showGear);
        setActorShown(clutchPedal, raceSettings.manualGears);
        setActorShown(gearUpButton, raceSettings.clutchEnabled);
        setActorShown(gearDownButton, raceSettings.brakeEnabled);
        setActorShown(dashboard, true);
        setActorShown(gasPedal, true);
        setActorShown(pitLimiter, false);
        setActorShown(progressBar, raceSettings.showGearUp);
        setActorShown(speedGauge, raceSettings.showGearDown);
        setActorShown(cargoPanel, raceSettings.showBrake);
        setActorShown(finishTimer, raceSettings.showClutch);
        setActorShown(tireHeatWidget, raceSettings.showSpeed);
        setActorShown(shifterPanel.getPanel(), false);
        setActorShown(assistButton, false);
        setActorShown(advancedInfoToggle, false);
        setActorShown(gearPanel, raceSettings.showPenalty);
        gearPanel.setEnabled(raceSettings.showPenalty);
        setActorShown(resultsOverlay, false);
        setActorShown(okPanel, false);
        setActorShown(overlay, false);
        setActorShown(penaltyDisplay, false);
        penaltyDisplay.reset();
        dashboard.setShowControls(raceSettings.showRpm);
        dashboard.setControlsDisabled(false);
    }

    public RaceHudConfig getSettings() {
        return raceSettings;
    }

    /**
     * When replayButton was never added, scene2d's remove finds no parent and changes nothing.
     */
    public void removeReplayButton() {
        if (replayButton != null) {
            replayButton.remove();
        }
    }

    public app.race.result.RaceResultWidget getRaceStatsPanel() {
        return raceStatsPanel;
    }

    /**
     * Clears both race flags, so the layouts work again and act rebinds raceState. It also
     * re-enables continue on the result overlay and hides the heat warning set at the finish.
     */
    public void resetRaceState() {
        stateBound = false;
        raceFinished = false;
        resultsOverlay.enableContinue();
        tireHeatWidget.hideWarning();
    }

    public VersusResultWidget getVersusResultWidget() {
        return versusResultWidget;
    }

    /**
     * Resets the finish state first, then reloads both comparison statistics for the next run.
     */
    public void restartRace(RaceStatisticsPair data) {
        resetRaceState();
        opponentStatistic.readFrom(data.getOpponentStatistic().toProto());
        playerStatistic.readFrom(data.getPlayerStatistic().toProto());
    }

    public void resetGearbox() {
        dashboard.initialize();
        progressBar.resetState();
    }

    public void setPitData(Car data) {
        raceBarsPanel.setSecondBarData(data);
    }

    public RaceAward getRaceData() {
        return raceData;
    }

    /**
     * Stored as the current max speed, which updateStatsPanels shows as the current finish speed.
     */
    public void setBrakeInput(float brakeInput) {
        currentStatistic.setMaxSpeed(brakeInput);
    }

    public RaceResultPanel getGridPanel() {
        return gridPanel;
    }

    /**
     * One race time goes to the current statistic and to all three time widgets.
     */
    public void updateCarPhysics(float value) {
        currentStatistic.setRaceTime(value);
        timeResultWidget.setNewTime(value);
        topTimeGridWidget.setNewTime(value);
        topTimeWidget.setRideTime(value);
    }

    public DialogPanel getReplayButton() {
        return replayButton;
    }

    public void setInputLocked(boolean locked) {
        this.inputLocked = locked;
    }

    public TimeResultWidget getTimeResultWidget() {
        return timeResultWidget;
    }

    /**
     * Updates the shifter panel and the flags in raceSettings. raceSettings is the same object
     * passed to create and returned by getSettings, so its holder sees the change too. The flags
     * take effect only at the next show...Layout call. layout() runs now because manualGears moves
     * the dashboard. In the layouts, clutchEnabled drives gearUpButton, brakeEnabled drives
     * gearDownButton, showGear drives brakePedal and manualGears drives clutchPedal.
     */
    public void setAssistMode(ShiftMode mode) {
        shifterPanel.setMode(mode);
        // Example: MANUAL sets clutchEnabled, brakeEnabled and manualGears, so the next layout
        // shows both shift buttons and the clutch pedal and moves the dashboard 85 right.
        switch (mode) {
            case AUTOMAT:
                raceSettings.clutchEnabled = false;
                raceSettings.showGear = true;
                raceSettings.manualGears = false;
                raceSettings.gasEnabled = true;
                raceSettings.brakeEnabled = false;
                break;
            case SEMIAUTOMAT:
                raceSettings.clutchEnabled = true;
                raceSettings.showGear = true;
                raceSettings.manualGears = false;
                raceSettings.gasEnabled = true;
                raceSettings.brakeEnabled = true;
                break;
            case MANUAL:
                raceSettings.clutchEnabled = true;
                raceSettings.showGear = true;
                raceSettings.manualGears = true;
                raceSettings.gasEnabled = true;
                raceSettings.brakeEnabled = true;
                break;
        }
        layout();
    }

    /**
     * Walks the children and offers the press to every CheckableButton still in the group. A key
     * already held is skipped, so a repeated press is not sent again. A key is recorded only if
     * handlePress reports it handled. The result is always false.
     */
    public boolean dispatchPressed(InputEvent event, int button) {
        Iterator<Actor> iterator = getChildren().iterator();
        while (iterator.hasNext()) {
            Actor child = iterator.next();
            if (child instanceof CheckableButton) {
                CheckableButton checkable = (CheckableButton) child;
                String label = checkable.getLabelKey();
                if (!pressedControls.contains(label)) {
                    boolean handled = checkable.handlePress(event, button);
                    if (handled) {
                        pressedControls.add(label);
                    }
                }
            }
        }
        return false;
    }

    public void setListener(RaceHudListener listener) {
        this.hudListener = listener;
    }

    /**
     * Mirrors dispatchPressed. Only keys recorded as held are offered the release, and a key is
     * forgotten only when handleRelease reports it handled. The result is always false.
     */
    public boolean dispatchReleased(InputEvent event, int button) {
        Iterator<Actor> iterator = getChildren().iterator();
        while (iterator.hasNext()) {
            Actor child = iterator.next();
            if (child instanceof CheckableButton) {
                CheckableButton checkable = (CheckableButton) child;
                String label = checkable.getLabelKey();
                if (pressedControls.contains(label)) {
                    boolean handled = checkable.handleRelease(event, button);
                    if (handled) {
                        pressedControls.remove(label);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tells the dashboard it is hidden and has the progress bar release its resources.
     */
    public void resetPit() {
        dashboard.onHidden();
        progressBar.releaseResources();
    }

    /**
     * Stores the snapshot and hands it to the dashboard and gearPanel. act calls this again once
     * the snapshot first reports data.
     */
    public void bindRaceState(EngineSnapshot data) {
        this.raceState = data;
        dashboard.setData(raceState);
        gearPanel.setModel(raceState);
    }

    /**
     * The tachometer uses the bar's primary progress and updateRpm uses the secondary, so both
     * values share one bar.
     */
    public void updateTachometer(float value) {
        progressBar.setPrimaryProgress(value);
    }

    /**
     * Like showRaceLayout, but with no finish guard, the heat widget always shown and the
     * dashboard controls enabled.
     */
    public void showSpectatorLayout() {
        setActorShown(replayButton, false);
        setActorShown(brakePedal, raceSettings.showGear);
        setActorShown(clutchPedal, raceSettings.manualGears);
        setActorShown(gearUpButton, raceSettings.clutchEnabled);
        setActorShown(gearDownButton, raceSettings.brakeEnabled);
        setActorShown(dashboard, true);
        setActorShown(gasPedal, true);
        setActorShown(pitLimiter, false);
        setActorShown(progressBar, false);
        setActorShown(cargoPanel, false);
        setActorShown(finishTimer, false);
        setActorShown(speedGauge, false);
        setActorShown(tempGauge, false);
        setActorShown(tireHeatWidget, true);
        setActorShown(shifterPanel.getPanel(), false);
        setActorShown(assistButton, false);
        setActorShown(advancedInfoToggle, false);
        setActorShown(gearPanel, false);
        gearPanel.setEnabled(false);
        setActorShown(resultsOverlay, false);
        setActorShown(okPanel, false);
        setActorShown(overlay, false);
        setActorShown(penaltyDisplay, false);
        dashboard.setShowControls(raceSettings.showRpm);
        dashboard.setControlsDisabled(false);
    }

    public void updateRpm(float value) {
        progressBar.setSecondaryProgress(value);
    }

    public void hideStatusIndicators() {
        overlay.hide();
    }

    /**
     * While the engine reports a temperature warning the alert overlay is shown and the penalty
     * grows by the step; otherwise the overlay is hidden.
     */
    public void tickIndicators(float step) {
        if (raceState != null && raceState.isTemperatureWarning()) {
            overlay.show();
            // The penalty value goes down by the step on each tick while the warning lasts.
            // Example: value 10 and step 0.5 give 9.5.
            updateThrottleValue(step);
        } else if (overlay.isShowing()) {
            overlay.hide();
        }
    }

    public void setRaceData(RaceAward data) {
        raceData = data;
    }

    /**
     * Adapts the result overlay's callbacks: continue becomes onRetry, return becomes onCancel,
     * revenge becomes onRaceSelected with the reward. Call it before the race ends, or
     * startRaceTimer goes to the garage.
     */
    public void bindTelemetryListener(RaceEventListener listener) {
        stateListener = new RaceResultWidget.RaceResultListener() {
            @Override
            public void onContinue() {
                listener.onRetry();
            }

            @Override
            public void onReturn() {
                listener.onCancel();
            }

            @Override
            public void onRevenge(Wallet reward) {
                listener.onRaceSelected(reward);
            }
        };
        resultsOverlay.setListener(stateListener);
        okPanel.setListener(() -> onFinish());
    }

    /**
     * super.act runs first, so fades and the delayed results action advance before the HUD state
     * is checked.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (raceState == null) {
            return;
        }
        // The snapshot may have no data when first bound, so binding is repeated once, on the
        // first frame that hasData is true.
        if (!stateBound && raceState.hasData()) {
            stateBound = true;
            bindRaceState(raceState);
        }
        notifyReady();
        // Repeats every frame while the car stays upside down, so the finish state is held.
        if (carUpsideDown) {
            onRaceFinished();
        }
    }

    /**
     * The speed is shown through the timer widget's setTime.
     */
    public void updateSpeed(float speed) {
        speedGauge.setTime(speed);
    }

    public void hideThrottleGauge() {
        penaltyDisplay.hide();
    }

    /**
     * Visibility is set again on each call from showTemperature, so this overrides any layout that
     * hid tempGauge.
     */
    public void updateTemperature(float temperature) {
        tempGauge.setTime(temperature);
        setActorShown(tempGauge, raceSettings.showTemperature);
        currentStatistic.setTimeTo100(temperature);
    }

    public void hidePitMenu() {
        raceBarsPanel.hide();
    }

    public void updateCarFrame(float value) {
        currentStatistic.setTimeTo200(value);
    }

    /**
     * Releases both sounds and the disposable child panels, then unsubscribes, which stops the bus
     * handlers.
     */
    @Override
    public void dispose() {
        winSound.dispose();
        loseSound.dispose();
        gearPanel.dispose();
        rankPanel.dispose();
        rankChangeOverlay.dispose();
        resultsOverlay.dispose();
        GameApp.getInstance().getEventBus().unsubscribe(this);
    }

    public void updateCountdown(float temperature) {
        tireHeatWidget.setTargetHeat(temperature);
    }

    /**
     * Returns every result panel to its empty state between races. The championship result gets a
     * zero-length fade, so it vanishes at once.
     */
    public void resetPanels() {
        raceStatsPanel.hideAll();
        versusResultWidget.reset();
        gridPanel.clearBodies();
        timeResultWidget.reset();
        topTimeWidget.resetResults();
        topTimeGridWidget.reset();
        GameUtils.fadeOut(championshipResult, 0f, null);
    }

    public void setCarData(Car data) {
        raceBarsPanel.setFirstBarData(data);
        dashboard.updateNightMode(data);
    }

    public boolean isFinishVisible() {
        return finishTimer.isVisible();
    }

    /**
     * Keeps the setup and passes it to the race bars as their track.
     */
    public void setCarSetup(WorldWidget setup) {
        carSetup = setup;
        raceBarsPanel.setTrack(setup);
    }

    /**
     * Shows or hides the bar's secondary progress, the one updateRpm drives.
     */
    public void setRpmAutoshift(boolean secondary) {
        progressBar.setSecondaryVisible(secondary);
    }

    /**
     * Fades out the driving controls and overlays only. Gauges, shifter and result panels keep
     * their state, and nothing happens once the race has finished.
     */
    public void hide() {
        if (raceFinished) {
            return;
        }
        setActorShown(replayButton, false);
        setActorShown(brakePedal, false);
        setActorShown(clutchPedal, false);
        setActorShown(gearUpButton, false);
        setActorShown(gearDownButton, false);
        setActorShown(dashboard, false);
        setActorShown(gasPedal, false);
        setActorShown(pitLimiter, false);
        setActorShown(cargoPanel, false);
        setActorShown(finishTimer, false);
        setActorShown(tireHeatWidget, false);
        setActorShown(overlay, false);
        setActorShown(penaltyDisplay, false);
    }

    /**
     * True when any reward or outcome exists. Example: an offline race with zero content, no drop
     * results, 0 exp, 0 clan points and no new championship gives false, so startRaceEnd skips the
     * grid. raceData must be set.
     */
    public boolean isRaceOver() {
        return raceData.getType().isOnline() || !raceData.getContent().isZero()
            || raceData.getDropbox().getResults().size() > 0 || raceData.getExp() > 0
            || raceData.getClanPoints() > 0 || raceData.getNewChampionship() != null;
    }

    /**
     * Switches to the finish state. In showFuel mode it hides retryButton, which stays in the group
     * so the results delay it holds still runs; in all cases it shows the banner and hides the
     * driving controls. raceFinished then makes showRaceLayout,
     * showPitLayout and hide return early until resetRaceState runs.
     */
    public void onRaceFinished() {
        if (raceSettings.showFuel) {
            retryButton.setVisible(false);
        }
        setActorShown(titleBanner, true);
        setActorShown(dashboard, false);
        setActorShown(brakePedal, false);
        setActorShown(clutchPedal, false);
        setActorShown(gasPedal, false);
        setActorShown(gearDownButton, false);
        setActorShown(gearUpButton, false);
        // The heat widget's warning stays up until resetRaceState hides it.
        tireHeatWidget.showWarning();
        raceFinished = true;
    }

    public boolean isSpeedVisible() {
        return speedGauge.isVisible();
    }

    /**
     * okPanel gives way to the results overlay, which is brought to the front.
     */
    public void showResults(boolean startTimeout) {
        setActorShown(okPanel, false);
        resultsOverlay.showResult(raceData);
        resultsOverlay.toFront();
        setActorShown(resultsOverlay, true);
        // With false the caller starts the timer itself, as onResultsPanelComplete does through
        // its callback.
        if (startTimeout) {
            startRaceTimer();
        }
    }

    /**
     * Other event types leave the flag unchanged.
     */
    @Handler
    public void onCarUpsideDown(CarEvent event) {
        CarProto.PartMessage.EventType state = event.getEventType();
        switch (state) {
            case CAR_UPSIDE_DOWN:
                carUpsideDown = true;
                break;
            case CAR_ON_WHEELS:
                carUpsideDown = false;
                break;
        }
    }

    /**
     * Back (Escape) that no window has taken leaves the race as the brake race button does.
     */
    @Handler
    public void onBackEvent(lobby.net.messages.Flag flag) {
        // Marking the flag claims the back event, so other handlers see it as taken; a flag that
        // is already set is ignored.
        if (!flag.isSet()) {
            flag.markSet();
            onPitRequest(flag);
        }
    }

    /**
     * The local statistic replaces currentStatistic. Each pair of values goes to the versus
     * widget, which is shown with 1f, and gearPanel is disabled.
     */
    public void setWheelData(RaceStatistic localStats, RaceStatistic remoteStats) {
        currentStatistic.readFrom(localStats.toProto());
        remoteStatistic.readFrom(remoteStats.toProto());
        versusResultWidget.setSpeeds(localStats.getMaxSpeed(), remoteStats.getMaxSpeed());
        versusResultWidget.setZeroToHundredTimes(localStats.getTimeTo100(), remoteStats.getTimeTo100());
        versusResultWidget.setZeroToTwoHundredTimes(localStats.getTimeTo200(), remoteStats.getTimeTo200());
        versusResultWidget.setHeaderTimes(localStats.getRaceTime(), remoteStats.getRaceTime());
        versusResultWidget.show(1f);
        gearPanel.disable();
    }

    /**
     * Shown when the info toggle opens: the info panel is displayed, the race bars are hidden and
     * the dashboard controls are disabled.
     */
    public void showPitReturn() {
        setActorShown(replayButton, false);
        setActorShown(brakePedal, raceSettings.showGear);
        setActorShown(clutchPedal, raceSettings.manualGears);
        setActorShown(gearUpButton, raceSettings.clutchEnabled);
        setActorShown(gearDownButton, raceSettings.brakeEnabled);
        setActorShown(dashboard, true);
        setActorShown(gasPedal, true);
        setActorShown(pitLimiter, false);
        setActorShown(progressBar, false);
        setActorShown(cargoPanel, false);
        setActorShown(finishTimer, false);
        setActorShown(speedGauge, false);
        setActorShown(tempGauge, false);
        setActorShown(tireHeatWidget, false);
        setActorShown(shifterPanel.getPanel(), false);
        setActorShown(assistButton, false);
        setActorShown(advancedInfoToggle.getInfoButton(), raceSettings.showPitControls);
        setActorShown(advancedInfoToggle.getHintTable(), raceSettings.showPitControls);
        advancedInfoToggle.showInfoPanel();
        setActorShown(gearPanel, false);
        gearPanel.setEnabled(false);
        setActorShown(resultsOverlay, false);
        setActorShown(okPanel, false);
        hidePitMenu();
        setActorShown(overlay, false);
        setActorShown(penaltyDisplay, false);
        dashboard.setShowControls(raceSettings.showRpm);
        dashboard.setControlsDisabled(true);
    }

    /**
     * Subtracts the value and shows the display for 1.5 seconds. Example: 100 minus 2.5 gives
     * 97.5.
     */
    public void updateThrottleValue(float value) {
        if (!inputLocked) {
            float currentValue = penaltyDisplay.getValue();
            currentValue -= value;
            penaltyDisplay.setValue(currentValue);
            penaltyDisplay.showBriefly(1.5f);
        }
    }

    /**
     * Counts the timer down by the value. Example: 30 elapsed and a value of 0.5 give 29.5.
     */
    public void updateFinishTimer(float value) {
        float currentValue = finishTimer.getElapsedTime();
        currentValue -= value;
        finishTimer.setTime(currentValue);
    }

    /**
     * Without a telemetry listener the player goes straight to the garage.
     */
    public void startRaceTimer() {
        if (stateListener == null) {
            endSession(true);
        } else {
            // Clearing actions cancels a delay already pending, so at most one onResultsDone is
            // queued.
            retryButton.clearActions();
            retryButton.addAction(Actions.sequence(Actions.delay(4f), Actions.run(() -> onResultsDone())));
        }
    }

    /**
     * okPanel's listener later starts startRaceEnd through onFinish.
     */
    public void showPenaltyLayer() {
        okPanel.show();
        setActorShown(okPanel, true);
    }

    /**
     * Places every actor at fixed offsets from the group's current size. Origin is bottom-left, as
     * in scene2d.
     */
    @Override
    public void layout() {
        super.layout();
        float currentWidth = getWidth();
        float currentHeight = getHeight();
        // Example: a brake pedal 120 wide at x 30 puts the clutch at x 165, 15 to its right.
        brakePedal.setPosition(30f, 35f);
        clutchPedal.setPosition(brakePedal.getX() + brakePedal.getWidth() + 15f, 35f);
        gasPedal.setPosition(currentWidth - gasPedal.getWidth() - 30f, 35f);
        // The negative x places pitLimiter partly left of the group.
        pitLimiter.setPosition(-60f, currentHeight - pitLimiter.getHeight() - infoTopOffset);
        // The dashboard is centred and then shifted 85 right when manualGears is set. With a width
        // of 1280 and a 400-wide dashboard, x is 440, or 525 with manualGears.
        dashboard.setPosition((currentWidth - dashboard.getWidth()) * 0.5f + (raceSettings.manualGears ? 85 : 0), 0f);
        // Both shift buttons overlap the dashboard edges by 10 and sit 5 below the bottom.
        gearDownButton.setPosition(dashboard.getX(Align.right) - 10f, -5f);
        // Example: with the dashboard at x 440, a 60-wide up button sits at x 390.
        gearUpButton.setPosition(dashboard.getX(Align.left) - gearUpButton.getWidth() + 10f, -5f);
        progressBar.setSize(currentWidth, progressBar.getPrefHeight());
        progressBar.setPosition(0f, currentHeight - progressBar.getHeight() - 5f);
        // speedGauge sits on the right edge, 50 below the progress bar, which lies 5 below the
        // top.
        speedGauge.setPosition(currentWidth - speedGauge.getWidth(), progressBar.getY() - speedGauge.getHeight() - 50f);
        // speedGauge is shown in the pit layout only when showGearDown is set. In that case
        // tempGauge goes under speedGauge, otherwise directly under the progressBar.
        if (raceSettings.showGearDown) {
            tempGauge.setPosition(currentWidth - tempGauge.getWidth() - 32f,
                speedGauge.getY() - tempGauge.getHeight() - 16f);
        } else {
            tempGauge.setPosition(currentWidth - tempGauge.getWidth() - 32f,
                progressBar.getY() - tempGauge.getHeight() - 16f);
        }
        // cargoPanel and finishTimer share speedGauge's row, at the left and right sides.
        cargoPanel.setPosition(20f, speedGauge.getY());
        finishTimer.setPosition(currentWidth - finishTimer.getWidth() - 20f, speedGauge.getY());
        // The heat widget is centred horizontally, 30 below the top.
        tireHeatWidget.setPosition(currentWidth * 0.5f - tireHeatWidget.getWidth() * 0.5f, currentHeight - tireHeatWidget.getHeight() - 30f);
        // The banner sits 40 in from the bottom-right corner.
        titleBanner.setPosition(getWidth() - titleBanner.getWidth() - 40f, 40f);
        // gearPanel has a fixed 620 by 50 size, placed 30 from the left and 100 below the top.
        gearPanel.setSize(620f, 50f);
        gearPanel.setPosition(30f, currentHeight - gearPanel.getHeight() - 100f);
        // The result overlay takes a full-width strip 300 high at the bottom; okPanel takes one
        // 600 high.
        resultsOverlay.setSize(currentWidth, 300f);
        resultsOverlay.setPosition(0f, 0f);
        okPanel.setSize(currentWidth, 600f);
        okPanel.setPosition(0f, 0f);
        // The report panel sits 40 from the left and 50 below the top.
        replayButton.setPosition(40f, currentHeight - replayButton.getHeight() - 50f);
        // The assist panel sits in the top-right corner, 30 in from each edge.
        assistButton.setPosition(currentWidth - assistButton.getWidth() - 30f, currentHeight - assistButton.getHeight() - 30f);
    }

    /**
     * Fades out the banner and then runs the race type's flow action.
     */
    public void hideTitle() {
        setActorShown(titleBanner, false);
        raceController.perform();
    }

    /**
     * Opens the race bars together with the shifter panel.
     */
    public void showPitMenu() {
        raceBarsPanel.show();
        shifterPanel.show();
    }

    /**
     * Best values come from opponentStatistic (the opponent statistic given at creation or in
     * restartRace). Previous values come from playerStatistic (the player statistic). Current values
     * come from currentStatistic.
     */
    public void updateStatsPanels() {
        // Hides the progress bar and speed gauge, fills all three value rows, shows the panel
        // after a one-second delay and disables gearPanel.
        setActorShown(progressBar, false);
        setActorShown(speedGauge, false);
        raceStatsPanel.setFinishSpeedBest(opponentStatistic.getMaxSpeed());
        raceStatsPanel.setTimeBest(opponentStatistic.getRaceTime());
        raceStatsPanel.setSprint100Best(opponentStatistic.getTimeTo100());
        raceStatsPanel.setSprint200Best(opponentStatistic.getTimeTo200());
        raceStatsPanel.setFinishSpeedPrev(playerStatistic.getMaxSpeed());
        raceStatsPanel.setTimePrev(playerStatistic.getRaceTime());
        raceStatsPanel.setSprint100Prev(playerStatistic.getTimeTo100());
        raceStatsPanel.setSprint200Prev(playerStatistic.getTimeTo200());
        raceStatsPanel.updateFinishSpeed(currentStatistic.getMaxSpeed());
        raceStatsPanel.updateTime(currentStatistic.getRaceTime());
        raceStatsPanel.updateSprint100(currentStatistic.getTimeTo100());
        raceStatsPanel.updateSprint200(currentStatistic.getTimeTo200());
        raceStatsPanel.showWithDelay(1.0f);
        gearPanel.disable();
    }

    /**
     * Plays the win or lose sound, then chooses a result path. Example: a race with exp above 0
     * hides the other panels, fades the championship result out over 0.2 seconds and runs the
     * grid. The grid then hands off to onResultsPanelComplete, and that shows the overlay and the
     * timer.
     */
    public void startRaceEnd() {
        gameContext.getButtonBar().showScreenButton(ButtonId.FUEL);
        // Results other than WIN and LOST play no sound.
        switch (raceData.getResult()) {
            case WIN:
                winSound.play();
                break;
            case LOST:
                loseSound.play();
                break;
            default:
                break;
        }
        if (isRaceOver()) {
            raceStatsPanel.hide();
            versusResultWidget.hide();
            timeResultWidget.hide();
            topTimeWidget.hide();
            topTimeGridWidget.hide();
            rankPanel.hide();
            GameUtils.fadeOut(championshipResult, 0.2f, null);
            gridPanel.show(() -> onResultsPanelComplete());
        } else {
            // With nothing to award, the result overlay appears at once and the four-second timer
            // starts with it.
            showResults(true);
        }
    }
}
