/*
 * Runs a dyno and tuning hub over a 3D tuning-shop scene that serves as the backdrop. Five windows
 * (dyno info, pedal run, gear graph, suspension and wheels) are built in the constructor and wired
 * to listeners in bindMenuListeners. Event handlers and updateViewport switch between these
 * windows and set activeMenu to the draft being edited. Leaving a window or going back checks that
 * draft and offers a save dialog when it holds edits. Car state moves between the active garage
 * car, the scene's CarEntity physics and server save requests. During a dyno run, the scene car's
 * controls and the camera controller are switched over and switched back at the end.
 */
package app.stage;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.error.GameException;
import net.ixvevel.Packet;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.SceneAssets;
import app.events.messages.ShowDynoEvent;
import app.events.messages.ShowSuspensionEvent;
import app.events.messages.ShowTiresEvent;
import app.events.messages.ShowTransmissionEvent;
import app.screen2.BaseLoader;
import app.screen2.BaseParticleScreen;
import app.screen2.DynoScreen;
import app.game.core.GuardedTask;
import app.core.game.screen.menu.BaseScreen;
import app.ui.dyno.Draft;
import app.ui.dyno.DynoGraphPage;
import app.ui.dyno.DynoInfoPage;
import app.ui.dyno.Refreshable;
import app.ui.dyno.TuningPage;
import app.ui.dyno.WheelPanel;
import i.b.c.r0.c1.w.dynopanel.DynoPedalPanel;
import app.dyno.transmission.RatioSolver;
import app.dyno.graph.GearMath;
import app.ui.stockmarket.NotificationPopup;
import game.race.DynoStage;
import app.camera.GameCamera;
import app.camera.action.ActionFactory;
import engine.steering.Arrive;
import engine.steering.SteeringBehavior;
import engine.steering.Transition;
import app.settings.Settings;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.BaseWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.world.entity.CarEntity;
import app.car.CarControl;
import app.vehicle.drivetrain.ClutchMode;
import app.vehicle.drivetrain.EngineSnapshot;
import app.vehicle.drivetrain.Gearbox.ShiftMode;
import app.vehicle.wheel2.Wheel;
import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import app.car.tuning.TuningState;
import app.settings.curve.CurveSetList;
import app.settings.spacing.SpacingSetList;
import app.car2.ChartMetric;
import app.car2.PowerCurve;
import game.race2.RaceType;
import app.weather.TimeOfDay;
import net.engio.mbassy.listener.Handler;

public class DynoMenuStage extends HubScreen {
    /**
     * Draft of the window being edited; navigateBack reads it to decide whether to ask before
     * leaving. It is null while the dyno info page is open, so back then leaves without asking.
     */
    private Draft activeMenu;
    private NotificationPopup messageLabel = new NotificationPopup();

    /**
     * When set, updateViewport opens the gear graph window first instead of the dyno info page.
     */
    private boolean startWithTransmission;
    /**
     * Loader whose load() runs to leave this stage. If it is null, navigateBack and onMenuClosed
     * do nothing beyond their saves.
     */
    private final BaseLoader onLoaded;

    /**
     * Camera steering used for the car and wheel close-ups; the pedal window swaps in
     * rearCameraFocus while it is shown, and the wheel window swaps this one back.
     */
    private SteeringBehavior cameraFocus;
    private SteeringBehavior rearCameraFocus;

    private DynoStage dynoView;

    private GameCamera cameraController;

    private DynoInfoPage dynoMenu;
    private DynoPedalPanel tuningMenu;
    private DynoGraphPage transmissionMenu;
    private TuningPage suspensionMenu;
    private WheelPanel tiresMenu;

    /**
     * The scene must exist before the windows, because the wheel window takes its camera.
     * Listeners are bound last, once every window field is set.
     */
    public DynoMenuStage(BaseParticleScreen game, BaseLoader onAnimated, boolean openTransmission, TimeOfDay period) {
        super(game, true);
        setPageName("DynoStage");
        this.startWithTransmission = openTransmission;

        this.onLoaded = onAnimated;

        this.cameraFocus = new Arrive(3);
        this.rearCameraFocus = new Transition();

        Settings settings = new Settings();
        settings.setEnabled(false);
        settings.setPeriod(period);
        settings.setAnimated(false);
        settings.setHapticFeedback(false);

        // The scene asset must already be loaded, since it is fetched from the asset cache rather
        // than loaded here.
        dynoView = new DynoStage(
                game,
                settings,
                GameApp.getInstance().getLoadedAsset(SceneAssets.tuningShopScene),
                SceneAssets.tuningShopScene.fileName);
        dynoView.setDragEnabled(false);

        // Every later camera change (controller, context, field-of-view actions) goes through this
        // one camera from the scene's skybox.
        cameraController = dynoView.getSkybox().getCamera();
        cameraController.setController(cameraFocus);

        dynoView.setFillParent(true);
        addToContent(dynoView);// background

        dynoMenu = new DynoInfoPage(this);
        addFilledWindow(dynoMenu);
        tuningMenu = new DynoPedalPanel(this);
        addFilledWindow(tuningMenu);
        transmissionMenu = new DynoGraphPage(this);
        addFilledWindow(transmissionMenu);
        suspensionMenu = new TuningPage(this);
        addFilledWindow(suspensionMenu);
        tiresMenu = new WheelPanel(this, this.cameraController);
        addFilledWindow(tiresMenu);
        messageLabel.setTouchable(Touchable.disabled);

        bindMenuListeners();
    }

    /**
     * Asks the server for a dyno run of the scene car stored under key -1, and only starts the
     * rollers and opens the pedal window once the reply reports success. If there is no car or no
     * logic car, it returns before the overlay is shown.
     */
    private void startDynoTest(ChartMetric mode) {
        CarEntity sourceCar = dynoView.findCarByKey(-1);
        if (sourceCar == null) return;

        Car selectedCar = sourceCar.getCarWrapper().getCar();
        if (selectedCar == null) return;

        // The overlay blocks input while the request is pending. It is hidden in the success
        // callback, or in the catch block when the request throws.
        showOverlay(null);

        try {
            GameApp.getInstance().getUserSession().requestDynoTest(selectedCar.getId(),
                    new GuardedTask(this) {

                        @Override
                        public void onSuccess(Packet packet) {
                            owner.hideOverlay();

                            if (GameApp.getInstance().getUserSession().isSuccessful(packet)) {
                                EngineSnapshot state = null;
                                // Controls are taken from dynoView.getCar(), not from the entity
                                // found above. If that returns null, the pedal window gets a null
                                // state but still opens.
                                CarEntity carEntity = dynoView.getCar();
                                if (carEntity != null) {
                                    state = carEntity.getPhysicsState();
                                    // Puts the car into a manual first-gear run with the turbo off
                                    // and the brake released, so throttle from the pedal listener
                                    // drives the rollers. endSemiAutoTest undoes these settings.
                                    CarControl controller = carEntity.getCarObject();
                                    controller.setTurbo(false);
                                    controller.setDriveMode(ShiftMode.MANUAL);
                                    controller.releaseBrake();
                                    controller.stopWipers();
                                    controller.setRacePhase(ClutchMode.MANUAL);
                                    controller.setGear(1);
                                }

                                dynoView.startRollers();
                                DynoMenuStage stage = DynoMenuStage.this;
                                stage.showWindow(stage.tuningMenu);
                                stage.tuningMenu.setDynoTest(state);
                                stage.tuningMenu.setMode(mode);
                                stage.tuningMenu.setCurve(selectedCar);
                            } else {
                                // A reply that arrives but is not successful is shown as an error
                                // under this key, and the stage stays on the current window.
                                showBattleError(new GameException("CANT_START_DYNO_TEST"));
                            }
                        }

                    });
        } catch (GameException ex) {
            hideOverlay();
            showBattleError(ex);
        }
    }

    /**
     * Solves gear ratios for the working gear set between two RPM bounds. It uses the peak-power
     * RPM up to 600 below redline, or rpmMid to rpmHigh when turboOn is set. For example, with
     * peakPowerRpm 5200 and a 7000 redline, ratios are solved between 5200 and 6400.
     */
    private void finishAutotune(Car car) {
        CurveSetList gearsData = transmissionMenu.getDraft().getWorking();
        CarConfig bikeAspects = car.getPhysics();

        bikeAspects.peakPower();
        float wheelRadius = GearMath.diameterMeters(car);
        float rpmLimit = bikeAspects.redlineRpm.get() - 600f;

        float rpmLow = bikeAspects.peakPowerRpm;
        float rpmHigh = rpmLimit;
        if (bikeAspects.turboOn) {
            rpmLow = bikeAspects.rpmMid;
            rpmHigh = bikeAspects.rpmHigh;
        }

        boolean applied = RatioSolver.applyRatios(car, gearsData, rpmLow, rpmHigh, bikeAspects.axleRatio.get(), wheelRadius);
        // The non-short-circuit OR keeps the draft dirty if it already was, and marks it dirty
        // when the solver reports that ratios changed. Saving or the leave dialog then picks the
        // change up.
        boolean current = transmissionMenu.getDraft().isDirty();
        transmissionMenu.getDraft().setDirty(current | applied);
        transmissionMenu.refresh();

        if (applied) {
            // The shared notification label is attached only when ratios changed. Fading out in
            // zero time resets it, then a half-second fade-in runs dismissMessage, which hides the
            // label and then removes it from the stage.
            addActor(messageLabel);

            messageLabel.setText(GameAssets.getInstance().getString("DYNO_AUTOTUNE_DONE_MESSAGE"));
            messageLabel.fadeOut(0, null);
            messageLabel.fadeIn(0.5f, () -> dismissMessage());
        }
    }

    /**
     * Ends a pedal run in the reverse order of startDynoTest: it clears the window's run state,
     * restores the turbo and semi-automatic shifting, releases the gas and resets steering. The
     * curve recorded by the window, if any, goes to the dyno info page, and the rollers stop last.
     */
    private void endSemiAutoTest() {
        tuningMenu.setDynoTest(null);

        CarEntity carEntity = dynoView.findCarByKey(-1);
        if (carEntity != null) {
            CarControl controller = carEntity.getCarObject();
            controller.setTurbo(true);
            controller.releaseGas();
            controller.setDriveMode(ShiftMode.SEMIAUTOMAT);
            controller.resetSteering();
        }

        PowerCurve pid = tuningMenu.consumeCurve();
        if (pid != null) {
            dynoMenu.setDyno(pid);
        }

        dynoView.stopRollers();
    }

    /**
     * The window is captured before the dialog opens so that onMenuClosed saves the section that
     * was being edited. When the draft is clean, the stage reloads the bike and leaves at once
     * without saving.
     */
    private void navigateBack() {
        BaseScreen screen = getCurrentWindow();
        if (activeMenu != null && activeMenu.isDirty()) {
            showConfirmDialog(activeMenu, () -> onMenuClosed(screen));
        } else {
            if (onLoaded != null) {
                refreshCurrentBike();
                onLoaded.load();
            }
        }
    }

    private void dismissMessage() {
        messageLabel.hide(() -> removeMessage());
    }

    /**
     * Runs after the leave dialog commits. Windows are matched by identity, so only the gear,
     * suspension and wheel windows trigger a server save; other windows just reload and leave.
     */
    private void onMenuClosed(BaseScreen screen) {
        if (screen == transmissionMenu) {
            saveTransmission();
        } else if (screen == suspensionMenu) {
            saveSuspension();
        } else if (screen == tiresMenu) {
            saveTires();
        }

        if (onLoaded != null) {
            refreshCurrentBike();
            onLoaded.load();
        }
    }

    private void removeMessage() {
        messageLabel.remove();
    }

    /**
     * Each of the three save methods sends the active garage car's current tune for one section. A
     * GameException goes to reportError, and the stage stays usable.
     */
    private void saveSuspension() {
        try {
            Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();
            GameApp.getInstance().getUserSession().saveSuspensionTune(car);
        } catch (GameException ex) {
            reportError(ex);
        }
    }

    private void saveTires() {
        try {
            Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();
            GameApp.getInstance().getUserSession().saveTiresTune(car);
        } catch (GameException ex) {
            reportError(ex);
        }
    }

    private void saveTransmission() {
        try {
            Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();
            GameApp.getInstance().getUserSession().saveTransmissionTune(car);
        } catch (GameException ex) {
            reportError(ex);
        }
    }

    /**
     * Listeners talk back to this stage only through its private helpers and the shared camera
     * controller. This is why every window must be built before this runs.
     */
    private void bindMenuListeners() {
        dynoView.setCallback(new DynoStage.CarReadyListener() {

            @Override
            public void onCarReady(CarEntity car) {
                // When the scene finishes spawning a car, the wheel window gets that entity and
                // the camera starts following it.
                tiresMenu.applyData(car);
                cameraController.setContext(car);
            }

        });

        dynoMenu.setPageListener(new DynoInfoPage.Listener() {

            @Override
            public void onAttach() {
            }

            @Override
            public void onBack() {
                // navigateBack runs before saveSettings, so any leave triggered by the loader
                // starts before the page's settings are saved.
                navigateBack();
                dynoMenu.saveSettings();
            }

            @Override
            public void onDynoChosen(final PowerCurve dyno) {
                // A null curve is ignored, so the overlay is never shown for it.
                if (dyno == null) {
                    return;
                }

                showOverlay(null);

                GameApp.getInstance().getUserSession().savePowerCurve(
                        dyno,
                        new GuardedTask(DynoMenuStage.this) {

                            @Override
                            public void onSuccess(Packet response) {
                                // hideOverlay sits in finally so that the overlay clears even when
                                // applying the reply throws. The selection is cleared only after
                                // the page has been refreshed with the saved curve.
                                try {
                                    GameApp.getInstance().getUserSession().applyPlayer(response);
                                    dynoMenu.refreshDyno(dyno);
                                    dynoMenu.setDyno(null);
                                } catch (GameException ex) {
                                    reportError(ex);
                                } finally {
                                    hideOverlay();
                                }
                            }
                        });
            }

            @Override
            public void onHidden() {
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onClose() {
                // Closing the info page starts a dyno run in DYNO chart mode rather than leaving
                // the stage.
                startDynoTest(ChartMetric.DYNO);
            }

        });

        tuningMenu.setPedalListener(new DynoPedalPanel.PedalListener() {

            @Override
            public void onBack() {
                // The run is torn down before the window closes, so the rollers and controls are
                // reset while the pedal window is still on top.
                endSemiAutoTest();
                closeTopWindow();
            }

            @Override
            public void onPedalPress(Car car) {
                CarEntity carEntity = dynoView.findCarByKey(car.getId());
                if (carEntity != null) {
                    CarControl controller = carEntity.getCarObject();
                    controller.releaseBrake();
                    // Pressing applies a fixed 0.8 throttle with the brake released, and release
                    // drops it to zero. Both only act when the scene holds an entity with the
                    // car's id.
                    controller.setThrottle(0.8f);
                }
            }

            @Override
            public void onPedalRelease(Car car) {
                CarEntity carEntity = dynoView.findCarByKey(car.getId());
                if (carEntity != null) {
                    carEntity.getCarObject().setThrottle(0.0f);
                }
            }

            @Override
            public void onAttach() {
                Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();
                // On attach, the window gets the live physics state and curve of the active car,
                // the same data startDynoTest passes after a successful request.
                CarEntity carEntity = dynoView.findCarByKey(car.getId());
                if (carEntity != null) {
                    tuningMenu.setDynoTest(carEntity.getPhysicsState());
                    tuningMenu.setCurve(car);
                }
            }

            @Override
            public void onShown() {
                // Switches to the Transition controller, then reads the controller back and starts
                // it only if it is a Transition.
                cameraController.setController(rearCameraFocus);
                SteeringBehavior gameCamera = dynoView.getSkybox().getCamera().getController();
                if (gameCamera instanceof Transition) {
                    Transition action = (Transition) gameCamera;
                    action.start(1.2f, 0.5f);
                }
            }

            @Override
            public void onHidden() {
                SteeringBehavior gameCamera = dynoView.getSkybox().getCamera().getController();
                if (gameCamera instanceof Transition) {
                    Transition action = (Transition) gameCamera;
                    // Same start call as onShown, but with 0 in place of 1.2 as the first
                    // argument.
                    action.start(0f, 0.5f);
                }
            }

        });

        transmissionMenu.setPageListener(new DynoGraphPage.Listener() {

            @Override
            public void onBack() {
                navigateBack();
            }

            @Override
            public void onSave() {
                // Explicit save commits the draft to the car first, so saveTransmission sends the
                // edited ratios.
                transmissionMenu.getDraft().apply();
                saveTransmission();
            }

            @Override
            public void onAutoSetup(final Car car) {
                // This local label hides the messageLabel field, which is the notification shown
                // after autotune.
                AutoSizeLabel messageLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("DYNO_AUTOTUNE_MESSAGE"),
                        GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor108, 35);
                messageLabel.setWrap(true);
                messageLabel.setAlignment(1);

                final ConfirmDialog dialog = ConfirmDialog.createOkCancel("DYNO_AUTOTUNE_TITLE");
                Table contentTable = new Table();
                contentTable.pad(50);
                contentTable.add(messageLabel).grow();
                dialog.setContent(contentTable).grow();
                dialog.useWideSize();
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onNegative() {
                        // The negative button runs the autotune after the dialog closes; the
                        // positive button only closes it.
                        dialog.hide();
                        finishAutotune(car);
                    }

                    @Override
                    public void onPositive() {
                        dialog.hide();
                    }

                });
                dialog.showOnStage(DynoMenuStage.this);
            }

            @Override
            public void onTest(RaceType mode) {
                // Starts a test race of the chosen type through a dyno race loader.
                startRace(new DynoScreen.RaceLoader(GameApp.getInstance()), mode);
            }

            @Override
            public void onAttach() {
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onHidden() {
                // On hiding, unsaved gear edits bring up the save dialog; commit sends them to the
                // server. A clean draft shows nothing.
                showConfirmDialog(transmissionMenu.getDraft(), () -> saveTransmissionAction());
            }

            private void saveTransmissionAction() {
                saveTransmission();
            }

        });

        suspensionMenu.setPageListener(new TuningPage.Listener() {

            @Override
            public void onBack() {
                navigateBack();
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onSave() {
                suspensionMenu.getDraft().apply();
                saveSuspension();
            }

            @Override
            public void onSettingsChanged(Car car, SpacingSetList spacing) {
                // Previews spacing without keeping it: a copy of the tune gets the new spacing and
                // is installed just long enough to rebuild physics and push it to the scene
                // entity. The original tune is then restored and its state rebuilt, so the car
                // data is unchanged while the entity keeps the previewed physics.
                final CarEntity carEntity = dynoView.findEntityById(car.getId());
                if (carEntity == null) return;
                TuningState tune = car.getTune();
                TuningState working = tune.copy();
                SpacingSetList dy = working.getSpacings();
                dy.set(spacing);
                car.setTune(working);
                car.refreshState();
                carEntity.applyEffect(car.getPhysics());
                car.setTune(tune);
                car.refreshState();
            }

            @Override
            public void onAttach() {
            }

            @Override
            public void onHidden() {
                showConfirmDialog(suspensionMenu.getDraft(), () -> saveSuspensionAction());
            }

            private void saveSuspensionAction() {
                saveSuspension();
            }

        });

        tiresMenu.setListener(new WheelPanel.Listener() {

            @Override
            public void onBack() {
                navigateBack();
            }

            @Override
            public void onShown() {
                // Restores the Arrive controller, which the pedal window may have replaced, before
                // aiming at a wheel.
                cameraController.setController(cameraFocus);
                CarEntity carEntity = dynoView.getCar();
                switch (tiresMenu.getSelection()) {
                    case FRONT: {
                        cameraController.setContext(carEntity.getWheelFr());
                        // Pending camera actions are cancelled so the new field-of-view zoom does
                        // not stack with one still running. Positions other than FRONT and REAR
                        // leave the camera as it is.
                        cameraController.cancelActions();
                        cameraController.addAction(ActionFactory.createFieldOfViewAction(15.0f, 1.0f, Interpolation.sine));
                        break;
                    }
                    case REAR: {
                        cameraController.setContext(carEntity.getWheelRr());
                        cameraController.cancelActions();
                        cameraController.addAction(ActionFactory.createFieldOfViewAction(15.0f, 1.0f, Interpolation.sine));
                        break;
                    }
                }
            }

            @Override
            public void onClose() {
                tiresMenu.getTarget().apply();
                saveTires();
            }

            @Override
            public void onHidden() {
                // Returns the camera to the whole car and widens the field of view to 40 over the
                // same time as the 15 close-up, then offers to save the wheel draft.
                cameraController.setContext(dynoView.getCar());
                cameraController.cancelActions();
                cameraController.addAction(ActionFactory.createFieldOfViewAction(40.0f, 1.0f, Interpolation.sine));
                showConfirmDialog(tiresMenu.getTarget(), () -> saveTiresAction());
            }

            @Override
            public void onSelect(Wheel.Position position) {
                CarEntity carEntity = dynoView.getCar();
                switch (position) {
                    case FRONT: {
                        cameraController.setContext(carEntity.getWheelFr());
                        cameraController.cancelActions();
                        cameraController.addAction(ActionFactory.createFieldOfViewAction(15.0f, 1.0f, Interpolation.sine));
                        break;
                    }
                    case REAR: {
                        cameraController.setContext(carEntity.getWheelRr());
                        cameraController.cancelActions();
                        cameraController.addAction(ActionFactory.createFieldOfViewAction(15.0f, 1.0f, Interpolation.sine));
                        break;
                    }
                }
            }

            @Override
            public void onAttach() {
            }

            private void saveTiresAction() {
                saveTires();
            }

        });
    }

    public void refreshCurrentBike() {
        applyBike(GameApp.getInstance().getUser().getGarage().getActiveCar());
    }

    public void applyBike(Car car) {
        // The car's state is rebuilt even when the scene has no entity for it; only pushing
        // physics to the scene is skipped.
        car.refreshState();
        CarEntity carEntity = dynoView.findCarByKey(car.getId());
        if (carEntity == null) return;

        carEntity.applyEffect(car.getPhysics());
    }

    @Override
    public void updateViewport() {
        super.updateViewport();
        // The car is spawned only if one exists, but both menus get the car even when it is null.
        Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();
        if (car != null) {
            dynoView.spawnCar(car);
            dynoView.showNotification(car.getDownforce());
        }

        dynoMenu.setVehicle(car);
        // Only the transmission path sets activeMenu here; the dyno info path leaves it as it was,
        // which is null on first show.
        if (startWithTransmission) {
            transmissionMenu.setVehicle(car);
            activeMenu = transmissionMenu.getDraft();
            showWindow(transmissionMenu);
        } else {
            showWindow(dynoMenu);
        }
    }

    @Override
    public void dispose() {
        // The scene and all five windows are disposed after the base stage.
        super.dispose();
        dynoView.dispose();
        dynoMenu.dispose();
        tuningMenu.dispose();
        transmissionMenu.dispose();
        suspensionMenu.dispose();
        tiresMenu.dispose();
    }

    /**
     * Builds the shared save prompt from title, confirm and cancel string keys and a wrapped,
     * centred message label (align value 1). The final cast relies on useMediumSize returning the
     * dialog itself.
     */
    protected ConfirmDialog buildSavePsiDialog() {
        BaseWindow dialog = ConfirmDialog.create(
                "L_DYNO_SAVE_PSI_TITLE",
                "L_TUNING_MENU_SAVE",
                "L_CANCEL");

        AutoSizeLabel messageText = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_DYNO_SAVE_PSI_MESSAGE"),
                GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor078, 32f);
        messageText.setWrap(true);
        messageText.setAlignment(1);

        dialog.getContentCell().setActor(messageText).expand().center().pad(50f);

        return (ConfirmDialog) dialog.useMediumSize();
    }

    @Handler
    public void onDynoMenuEvent(ShowDynoEvent event) {
        // Each show handler does nothing when its window is already current, so the window's state
        // and activeMenu are not reset. Otherwise it loads the active car, pops to the window and
        // records its draft.
        if (getCurrentWindow() != dynoMenu) {
            Car car = GameApp.getInstance()
                    .getUser()
                    .getGarage()
                    .getActiveCar();

            dynoMenu.setVehicle(car);
            popWindow(dynoMenu);
            // The info page has no draft, so clearing activeMenu lets back leave without a prompt.
            activeMenu = null;
        }
    }

    @Handler
    public void onSuspensionMenuEvent(ShowSuspensionEvent event) {
        if (getCurrentWindow() != suspensionMenu) {
            Car car = GameApp.getInstance()
                    .getUser()
                    .getGarage()
                    .getActiveCar();

            suspensionMenu.setVehicle(car);
            popWindow(suspensionMenu);
            activeMenu = suspensionMenu.getDraft();
        }
    }

    @Handler
    public void onTiresMenuEvent(ShowTiresEvent event) {
        if (getCurrentWindow() != tiresMenu) {
            Car car = GameApp.getInstance()
                    .getUser()
                    .getGarage()
                    .getActiveCar();

            tiresMenu.withVehicle(car);
            // The wheel window always opens on the size setting with the rear wheel selected.
            tiresMenu.setSetting(WheelPanel.Setting.SIZE);
            tiresMenu.setSelection(Wheel.Position.REAR);
            popWindow(tiresMenu);
            activeMenu = tiresMenu.getTarget();
        }
    }

    @Handler
    public void onTransmissionMenuEvent(ShowTransmissionEvent event) {
        if (getCurrentWindow() != transmissionMenu) {
            Car car = GameApp.getInstance()
                    .getUser()
                    .getGarage()
                    .getActiveCar();

            transmissionMenu.setVehicle(car);
            popWindow(transmissionMenu);
            activeMenu = transmissionMenu.getDraft();
        }
    }

    protected void showConfirmDialog(final Draft draft, final Runnable action) {
        // A null draft ends the call without running the action.
        if (draft == null) {
            return;
        }

        // The window is captured now, so the dialog's callbacks refresh the window that was
        // current when it opened, even if another one is on top later.
        final BaseScreen screen = getCurrentWindow();
        final ConfirmDialog dialog = buildSavePsiDialog();
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                // Commit path: apply the draft, refresh the window, then run the caller's save,
                // which may leave the stage (navigateBack) and so dispose the window.
                draft.apply();
                dialog.hide();
                if (screen instanceof Refreshable) {
                    Refreshable v = (Refreshable) screen;
                    v.refresh();
                }
                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void onPositive() {
                // Both roll-back paths reset the draft and refresh the window. Only onDismiss also
                // reapplies the selected car to the scene, which replaces preview physics such as
                // a spacing change.
                draft.reset();
                dialog.hide();
                if (screen instanceof Refreshable) {
                    Refreshable v = (Refreshable) screen;
                    v.refresh();
                }
            }

            @Override
            public void onDismiss() {
                draft.reset();
                if (screen instanceof Refreshable) {
                    Refreshable v = (Refreshable) screen;
                    v.refresh();
                }
                refreshCurrentBike();
            }
        });
        dialog.useMediumSize();
        // The listener is attached either way, but the dialog appears only for a dirty draft. For
        // a clean draft, neither the action nor a refresh runs.
        if (draft.isDirty()) {
            dialog.showOnStage(this);
        }
    }

}
