/*
 * Shows the garage scene as a backdrop with a first-start tutorial view that stays hidden until
 * updateViewport shows it. The first ride starts from the tutorial's start button or from a
 * tutorial event named "GoFirstRide". Two chained server requests run: the first returns a car,
 * and the second starts a race built from it. On success, the app switches to a race loading
 * screen whose loader leads to the dealer garage.
 */
package app.stage;

import app.error.GameException;
import net.ixvevel.Packet;
import app.GameApp;
import app.asset.SceneAssets;
import i.b.c.controller.SessionData;
import game.main.app.controller.tutorial.TutorialInfoEvent;
import app.screen2.BaseParticleScreen;
import app.screen2.DealerGarageScreen;
import app.screen2.RaceLoadScreen;
import app.game.core.GuardedTask;
import app.core.game.screen.menu.FirstStartScreen;
import garage.scene.GarageScene;
import app.game.logic.car.Car;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import app.weather.TimeOfDay;
import net.engio.mbassy.listener.Handler;

public class FirstStartGarageStage extends HubScreen {
    private GarageScene garageStage;
    private FirstStartScreen tutorialView;

    public FirstStartGarageStage(BaseParticleScreen game, TimeOfDay period) {
        super(game, false);
        setPageName("FirstStartGarageStage");

        GarageScene.Settings settings = new GarageScene.Settings();
        settings.setPeriod(period);
        settings.setAnimated(false);
        settings.setAutoRotate(false);

        garageStage = new GarageScene(game, settings, GameApp.getInstance().getLoadedAsset(SceneAssets.garageHouseScene), SceneAssets.garageHouseScene.fileName);
        garageStage.setFillParent(true);
        addToContent(garageStage);// background

        tutorialView = new FirstStartScreen(this);
        tutorialView.setFillParent(true);
        tutorialView.setVisible(false);
        addToContent(tutorialView);

        setupListeners();
    }

    private void startFirstRide() {
        // The loader is created before any request and is handed to the race loading screen at the
        // end.
        final DealerGarageScreen.DealerGarageLoader loadGate = new DealerGarageScreen.DealerGarageLoader(getGameApp());
        // The overlay stays up across both requests. Only the second request's success handler or
        // its catch block hides it.
        showOverlay(null);
        GameApp.getInstance().getUserSession().sendRequest(147,
                new GuardedTask(this) {

                    @Override
                    public void onSuccess(Packet response) {
                        // The race parameters are built from the car in the first reply: its id,
                        // its serialized form and its tuning, with 4 laps and the FIRST_RACE type.
                        Car car = GameApp.getInstance().getUserSession().parseCar(response);
                        RaceStartParams config = new RaceStartParams();
                        config.setTimeLimit(car.getId());
                        config.setLaps(4);
                        config.setRaceType(RaceType.FIRST_RACE);
                        config.setHashB(car.serialize());
                        config.setTuning(car);
                        try {
                            GameApp.getInstance().getUserSession().sendRaceStart(
                                    config,
                                    new GuardedTask(FirstStartGarageStage.this) {

                                        @Override
                                        public void onSuccess(Packet response) {
                                            owner.hideOverlay();
                                            try {
                                                // Reading the session can fail even after a
                                                // successful reply. The overlay is already hidden by
                                                // then, so only the error is shown.
                                                SessionData session = GameApp.getInstance().getUserSession().readSession(config, response);
                                                RaceLoadScreen screen = new RaceLoadScreen(getGameApp(), session.getSettings().getRaceType(), session, session.getProfile(), session.getSecret(), null, null, loadGate);
                                                screen.setRaceMode(session.isConnected());
                                                GameApp.getInstance().switchScreen(screen);
                                            } catch (GameException ex) {
                                                showBattleError(ex);
                                            }
                                        }

                                    });
                        } catch (GameException ex) {
                            ex.printStackTrace();
                            owner.hideOverlay();
                            showBattleError(ex);
                        }
                    }

                });
    }

    private void setupListeners() {
        tutorialView.setStartListener(new FirstStartScreen.StartListener() {

            @Override
            public void onAttach() {
            }

            @Override
            public void onHidden() {
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onStart() {
                startFirstRide();
            }

            @Override
            public void onBack() {
            }

        });
    }

    @Override
    public void updateViewport() {
        super.updateViewport();
        // The tutorial view is shown only once the viewport is set up, after being added hidden in
        // the constructor.
        showWindow(tutorialView);
    }

    @Override
    public void dispose() {
        super.dispose();
        garageStage.dispose();
    }

    @Handler
    public void onTutorialPageChanged(final TutorialInfoEvent event) {
        // Every tutorial event hides the start button, while only "GoFirstRide" starts the ride.
        tutorialView.hideStartButton();
        if (event.getInfo().x.equals("GoFirstRide")) {
            startFirstRide();
        }
    }

}
