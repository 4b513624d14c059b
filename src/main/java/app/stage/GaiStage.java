/*
 * Runs the plate office hub over the garage scene. An intro menu opens one of three windows
 * (registration, purchase result and plate swap), and back from the intro fades it out and
 * switches to the map screen. The registration and result windows ignore back while busy or
 * animating, and both flags are cleared when the window attaches. Swap-menu picks look up garage
 * cars by id and pass them to the scene, which drops its cars again when the swap window is
 * closed.
 */
package app.stage;

import app.GameApp;
import app.asset.SceneAssets;
import app.screen2.BaseParticleScreen;
import app.screen2.MapScreen;
import app.core.tween.WorldManager;
import app.core.game.screen.menu.BaseScreen;
import app.shop.lottery.GaiMenuScreen;
import app.shop.lottery.LotteryShopScreen;
import app.shop.lottery.RegistrationScreen;
import app.shop.lottery.SwapMenu;
import game.race.ChaseStage;
import garage.scene.SeasonalEvents;
import car.plate.PlateRegistry;
import app.weather.TimeOfDay;

public class GaiStage extends HubScreen {
    /**
     * The time of day from the constructor; updateViewport passes it to setProfile.
     */
    private TimeOfDay session;

    private ChaseStage gaiTable;

    private GaiMenuScreen gaiIntro;
    private RegistrationScreen gaiPage;
    private SwapMenu gaiSelection;
    private LotteryShopScreen gaiResult;

    public GaiStage(BaseParticleScreen game, TimeOfDay period, PlateRegistry.Region region) {
        super(game, true);
        setPageName("GaiStage");

        session = period;

        ChaseStage.Config config = new ChaseStage.Config();
        config.setPeriod(period);
        // The scene gets a callback that, when run, moves its camera offset through
        // hideLevelUpPanel.
        config.state = () -> hideLevelUpPanel();

        // the car stands in the garage scene, which GaiScreen queues
        gaiTable = new ChaseStage(game, config, GameApp.getInstance().getLoadedAsset(SceneAssets.garageHouseScene), SceneAssets.garageHouseScene.fileName);
        gaiTable.setFillParent(true);
        addToContent(gaiTable);// background

        gaiIntro = new GaiMenuScreen(this);
        gaiIntro.setFillParent(true);
        gaiIntro.setVisible(false);
        addToContent(gaiIntro);

        gaiPage = new RegistrationScreen(this);
        gaiPage.setFillParent(true);
        gaiPage.setVisible(false);
        addToContent(gaiPage);

        gaiSelection = new SwapMenu(this, region);
        gaiSelection.setFillParent(true);
        gaiSelection.setVisible(false);
        addToContent(gaiSelection);

        gaiResult = new LotteryShopScreen(this);
        gaiResult.setFillParent(true);
        gaiResult.setVisible(false);
        addToContent(gaiResult);

        // Auto-load is turned off and the world speed is set to zero before the stage is shown.
        setAutoLoadDisabled(true);

        setupListeners();

        WorldManager.current().setCurrentSpeed(0);
    }

    private void hideLevelUpPanel() {
        // Height scales with the scene's ground height: a ground height of 2 gives an offset of
        // (0, -1.5, 2.4).
        gaiTable.setCameraOffset(0, -1.5f, gaiTable.getGroundHeight() * 1.2f);
    }

    private void setupListeners() {
        gaiIntro.setListener(new GaiMenuScreen.GaiMenuListener() {
            @Override
            public void onBuyNumber() {
                showWindow(gaiResult);
            }

            @Override
            public void onExchangeNumber() {
                showWindow(gaiSelection);
            }

            @Override
            public void onRegisterCar() {
                showWindow(gaiPage);
            }

            @Override
            public void onBack() {
                // The map screen is switched to only after the intro's hide animation ends.
                gaiIntro.hideAnimated(() -> openMap());
            }

            private void openMap() {
                GameApp.getInstance().switchScreen(new MapScreen(getGameApp()));
            }
        });

        gaiPage.setCallbacks(new BaseScreen.EmptyCallbacks() {

            @Override
            public void onAttach() {
                // Attaching clears the busy flag, so back cannot stay blocked by a previous visit.
                gaiPage.setBusy(false);
            }

            @Override
            public void onBack() {
                if (gaiPage.isBusy()) {
                    return;
                }

                closeTopWindow();
            }

        });

        gaiResult.setScreenCallbacks(new BaseScreen.EmptyCallbacks() {

            @Override
            public void onAttach() {
                // As with registration, attaching clears the animating flag, and back is ignored
                // while it is set.
                gaiResult.setAnimating(false);
            }

            @Override
            public void onBack() {
                if (gaiResult.isAnimating()) {
                    return;
                }

                closeTopWindow();
            }

        });

        gaiSelection.setListener(new SwapMenu.Listener() {

            @Override
            public void onBack() {
                // The cars shown for the swap are disposed before the window closes.
                gaiTable.disposeCars();
                closeTopWindow();
            }

            @Override
            public void onLeftChanged(long id) {
                onLeftSelected(id);
            }

            @Override
            public void onRightChanged(long id) {
                onRightSelected(id);
            }

        });
    }

    @Override
    public void onScreenReady() {
        // Seasonal decorations are applied once the screen reports it is ready.
        SeasonalEvents.applyDecorations();
    }

    /**
     * A pick on the left shows the car on the scene's left side, a pick on the right on its right
     * side. Both look the car up in the user's garage by id.
     */
    public void onLeftSelected(long id) {
        // The id goes straight to the garage lookup, and the result is passed unchanged to
        // onCarAdded.
        gaiTable.onCarAdded(GameApp.getInstance().getUser().getGarage().getCar(id));
    }

    @Override
    public void updateViewport() {
        super.updateViewport();
        showWindow(gaiIntro);
        // The intro is shown before the profile is set with the stored time of day.
        setProfile(session);
    }

    public void onRightSelected(long id) {
        // Right picks pass the garage car with this id to onCarRemoved.
        gaiTable.onCarRemoved(GameApp.getInstance().getUser().getGarage().getCar(id));
    }

    @Override
    public void dispose() {
        super.dispose();
        // Only the scene is disposed here after the base stage.
        gaiTable.dispose();
    }
}
