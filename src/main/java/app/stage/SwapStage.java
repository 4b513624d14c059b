/*
 * Builds the engine swap area of the garage hub: a 3D scene of the active car under a chase
 * camera, with a stack of windows on top. The menu window browses the garage and leads either
 * straight to the engine slot of the part panel or through the slot category panel. Confirming a
 * part there fills the install shop, whose selection buys and installs the upgrade through the
 * user session. Back closes the top window, and the injected loader takes over when nothing is
 * left to close. Event-bus handlers, registered in the constructor and unregistered in dispose,
 * switch to the exchange or workshop screens or show a three-page hint.
 */
package app.stage;

import com.badlogic.gdx.assets.AssetDescriptor;

import net.engio.mbassy.listener.Handler;
import app.error.GameException;
import net.ixvevel.Packet;
import app.GameApp;
import app.GameAssets;
import app.asset.SceneAssets;
import i.b.c.controller.GameController;
import lobby.net.messages.BuyUpgradesClickedEvent;
import lobby.net.messages.InfoButtonClickedEvent;
import lobby.net.messages.CraftUpgradesClickedEvent;
import app.game.core.GuardedTask;
import app.render.constants.Vectors;
import app.screen2.BaseParticleScreen;
import app.screen2.Loadable;
import app.screen2.StockExchangeScreen;
import app.screen2.WorkshopScreen;
import app.ui.garage.StageSelectScreen;
import app.ui.garage.SwapCategory;
import app.ui.garage.SwapCategoryPanel;
import app.ui.garage.SwapShopScreen;
import app.ui.garage.SwapUpgradePanel;
import ui.paging.PagedScreen;
import ui.paging.PagedScrollPanel;
import app.camera.GameCamera;
import app.camera.effect.ChaseCamera;
import engine.steering.SteeringBehavior;
import engine.steering.Transition;
import garage.scene.BaseGarageScene;
import garage.scene.GarageScene;
import garage.scene.SeasonalEvents;
import render.world.viewer.WorldViewer;
import game.garage.engineupgrade.EngineUpgradeScreen;
import app.wallet.Analytics;
import app.game.logic.car.Car;
import app.car.tuning.CarClass;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import game.scene.SceneData;
import app.garage.cars.CarGarage;
import app.inventory.ItemKey;
import app.weather.TimeOfDay;

public class SwapStage extends HubScreen {

    /**
     * Id of the car last passed to showCar; it stays -1 until a non-null car has been shown.
     */
    private long                    selectedItemId = -1;
    private BaseGarageScene         carView;
    private EngineUpgradeScreen     upgradePanel;
    private StageSelectScreen       menuPanel;
    private TimeOfDay               timeOfDay;
    /**
     * Called by the menu's back action only when closeTopWindow finds no window to close.
     */
    private Loadable backLoader;
    private SwapShopScreen          installPanel;
    private SwapCategoryPanel       slotPanel;
    private SwapUpgradePanel        partSlotPanel;
    /**
     * Built by the field initializer, which runs before the constructor body; createSwapHint reads
     * only GameAssets, so it needs none of the other fields.
     */
    private PagedScreen             hintDialog = createSwapHint();


    public SwapStage(BaseParticleScreen game, TimeOfDay timeOfDay, Loadable loader) {
        super(game, true);
        setPageName("SwapStage");
        registerListener(this);
        backLoader = loader;
        this.timeOfDay = timeOfDay;
        // The screen itself never loads; its content comes from the swap scene asset, which must
        // already be loaded when getLoadedAsset is called below.
        setAutoLoadDisabled(true);

        GarageScene.Settings cfg = new GarageScene.Settings();
        cfg.setPeriod(timeOfDay);
        cfg.setInteractive(false);
        cfg.setAutoRotate(false);

        AssetDescriptor<SceneData> sceneAsset;
        // Assigns carView and takes its skybox viewer in one expression; the viewer's camera is
        // set up below.
        WorldViewer viewer = (carView = new GarageScene(
                game,
                cfg,
                GameApp.getInstance().getLoadedAsset( sceneAsset = SceneAssets.swapScene),
                sceneAsset.fileName
        )).getSkybox();

        viewer.setEnabled(true);

        GameCamera camera = viewer.getCamera();
        // Existing camera modules are removed so that the chase camera, limited to heights 1 to 3
        // and distances 4.8 to 5.2, is the only module.
        camera.clearModules();
        camera.addModules(new ChaseCamera()
                .setMinHeight(1f)
                .setMaxHeight(3f)
                .setMinDistance(4.8f)
                .setMaxDistance(5.2f)
        );

        // меняем конфигурацию нашей камеры
        configureCamera(camera);
        carView.setFillParent(true);
        addToContent(carView);

        // Each panel is added as a window that fills the screen; showWindow and closeTopWindow in
        // the listeners decide which one is on top.
        upgradePanel  = new EngineUpgradeScreen(this);
        addFilledWindow(upgradePanel);

        menuPanel     = new StageSelectScreen(this);
        addFilledWindow(menuPanel);

        installPanel  = new SwapShopScreen(this);
        addFilledWindow(installPanel);

        slotPanel     = new SwapCategoryPanel(this);
        addFilledWindow(slotPanel);

        partSlotPanel = new SwapUpgradePanel(this);
        addFilledWindow(partSlotPanel);

        // load information about current set of cars
        CarGarage gm = GameApp.getInstance().getUser().getGarage();
        // The garage list is rebuilt before the listeners are attached, and the menu's prev, next
        // and listSize calls read it.
        gm.rebuildList();

        setupListeners();
    }

    /**
     * A null car returns null and leaves both the scene and selectedItemId as they were.
     */
    private Car showCar(Car car) {
        if (car == null)
            return car;

        carView.addCar(car, Vectors.ZERO);
        selectedItemId = car.getId();
        return car;
    }

    private void setupListeners() {
        menuPanel.setListener
                (new StageSelectScreen.NavigationListener() {

                    @Override
                    public void onPrevPage() {
                        try {
                            // Moves back in the garage list, shows that car, makes it the
                            // session's selected car and updates the menu.
                            Car cur = showCar( GameApp.getInstance().getUser().getGarage().prev () );
                            GameApp.getInstance().getUserSession ().selectCar(cur.getId());
                            menuPanel.showVehicle(cur);
                        } catch (GameException ge) {
                            showBattleError(ge);
                        }
                    }

                    @Override
                    public void onAttach() {
                        menuPanel.init ();
                        // The menu is given the list size for its paging controls and shows the
                        // active car.
                        menuPanel.updateNavigation(GameApp.getInstance().getUser().getGarage().listSize ());
                        menuPanel.showVehicle (GameApp.getInstance().getUser().getGarage().getActiveCar ());
                    }

                    @Override
                    public void onSelect() {
                        Car car = GameApp.getInstance().getUser().getGarage().getActiveCar ();
                        // A car at the STOCK swap stage goes straight to the engine slot of the
                        // part panel and skips the category choice; any other stage opens the
                        // category panel.
                        if (car.getPaintBinding().computeSwapStage() == i.b.d.b.upgrade.SwapStage.STOCK) {
                            partSlotPanel.setCarAndSlot(car, SlotType.ENGINE_SLOT, SwapCategory.ENGINE);
                            showWindow(partSlotPanel);
                        } else
                            showWindow(slotPanel);
                    }

                    @Override
                    public void onRefresh() {
                        showWindow(upgradePanel);
                    }

                    @Override
                    public void onBack() {
                        // Back first closes the top window. backLoader takes over only when
                        // closeTopWindow reports there was nothing to close.
                        if (!closeTopWindow())
                            backLoader.load ();
                    }

                    @Override
                    public void onNextPage() {
                        try {
                            // Same path as onPrevPage, but moves forward in the garage list.
                            Car cur = showCar( GameApp.getInstance().getUser().getGarage().next () );
                            GameApp.getInstance().getUserSession ().selectCar(cur.getId());
                            menuPanel.showVehicle(cur);
                        } catch (GameException ge) {
                            showBattleError(ge);
                        }
                    }

                    @Override
                    public void onHidden() {}

                    @Override
                    public void onShown() {}
                });

        upgradePanel.setListener(new EngineUpgradeScreen.Listener2() {
            @Override
            public void onBack() {
                closeTopWindow ();
                // After the upgrade window closes, the menu is refreshed with the active car,
                // which may have changed while the window was open.
                menuPanel.showVehicle (GameApp.getInstance().getUser().getGarage().getActiveCar ());
            }

            @Override
            public void onAttach() {}

            @Override
            public void onHidden() {}

            @Override
            public void onShown() {}
        });

        installPanel.setCallback(new SwapShopScreen.ItemSelectionCallback() {

            @Override
            public void onBack() {
                closeTopWindow();
            }

            @Override
            public void onItemSelected(TunablePart<?> tunable, boolean containerSlot ) {
                if (tunable == null)
                    return;

                try {
                    final ItemKey     ik = tunable.getKey ();
                    // Types without their own case keep the engine slot. For example,
                    // IT_DRIVE_TRACTION maps to DRIVE_TRACTION_SLOT, while any unlisted type is
                    // installed into ENGINE_SLOT.
                    SlotType s = SlotType.ENGINE_SLOT;  // assume default slot
                    switch (tunable.getKey ().getType ()) {
                        case IT_MASS_BALANCE:
                            s = SlotType.MASS_BALANCE_SLOT;
                            break;
                        case IT_DRIVE_TRACTION:
                            s = SlotType.DRIVE_TRACTION_SLOT;
                            break;
                        case IT_SAFETY_CAGE:
                            s = SlotType.SAFETY_CAGE_SLOT;
                            break;
                    }
                    final GameController controller = GameApp.getInstance().getUserSession ();

                    // The overlay is hidden in onSuccess once the shop is repopulated, or in the
                    // catch block if the request throws before it is sent.
                    showOverlay(null );
                    controller.installMainSwapUpgrade(ik, s, containerSlot, new GuardedTask(SwapStage.this) {
                        @Override
                        public void onSuccess(Packet response) throws Exception {

                            // The response is parsed into the installed upgrade, and the shop is
                            // refilled for it using the class of the active car.
                            PartUpgrade pu = controller.parseUpgrade(response);
                            CarClass cls = CarClass.fromName(GameApp.getInstance().getUser().getGarage().getActiveCar ().getClassName());
                            // After a purchase the shop is refilled with false. On selection,
                            // onConfirm passes true.
                            installPanel.populateFor(pu, cls, false );
                            hideOverlay();

                            // Analytics records the upgrade's type and level and whether a
                            // container slot was used.
                            Analytics.onSwapDetailsPurchased(pu.getType (), pu.getLevel() , containerSlot );
                        }
                    });
                } catch (GameException ge) {
                    hideOverlay();
                    showBattleError(ge);
                }
            }

            @Override
            public void onAttach() {}

            @Override
            public void onHidden() {}

            @Override
            public void onShown() {}
        });

        slotPanel.setListener(new SwapCategoryPanel.Listener() {
            @Override
            public void onSlotSelected(SlotType type, SwapCategory category) {
                Car a = GameApp.getInstance().getUser().getGarage().getActiveCar();
                partSlotPanel.setCarAndSlot(a, type, category );
                showWindow(partSlotPanel);
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }

            @Override
            public void onAttach() {}

            @Override
            public void onHidden() {}

            @Override
            public void onShown() {}
        });

        partSlotPanel.setListener(new SwapUpgradePanel.SwapPanelListener() {

            @Override
            public void onConfirm(PartUpgrade part) {

                // Opening the shop from a confirmed part passes true; the refill after a purchase
                // passes false.
                CarClass cls = CarClass.fromName(GameApp.getInstance().getUser().getGarage().getActiveCar().getClassName());
                installPanel.populateFor(part, cls, true);
                showWindow(installPanel);
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }

            @Override
            public void onAttach() {}

            @Override
            public void onHidden() {}

            @Override
            public void onShown() {}
        });

    }

    /**
     * On leaving the screen, a camera controller that is a Transition is started with 0f and 0.5f;
     * the instanceof check skips any other controller.
     */
    @Override
    public void onHide() {
        super.onHide();

        // при переходе к другому эрану разворачиваем камеру
        SteeringBehavior camCtrl = carView.getSkybox().getCamera().getController();
        if (camCtrl instanceof Transition) {
            ((Transition)camCtrl).start(0f, 0.5f);
        }
    }

    @Override
    public void updateViewport() {
        super.updateViewport();

        // переместится на наш автомобиль
        showCar(GameApp.getInstance().getUser().getGarage().getActiveCar ());

        carView.validate();
        // при переходе с другого экрана камера будет развернута, надо настроить ее так как это нужно нам
        SteeringBehavior camCtrl = carView.getSkybox().getCamera().getController();
        // The same Transition controller is started with -1f and 0.5f when the screen is laid out
        // again, the counterpart of the call in onHide.
        if (camCtrl instanceof Transition) {
            ((Transition)camCtrl).start(-1f, 0.5f);
        }

        menuPanel.validate();
        // The menu is validated before it is shown, so it is pushed as the bottom window with its
        // layout already computed.
        showWindow(menuPanel);

        // установим освещение в соответствии с временем суток
        setProfile(timeOfDay);
    }

    /**
     * Places the camera 6 units from the origin along the direction (3, 1.5, 5.5). That vector has
     * length about 6.44, so after normalizing and scaling by 6 the position is about (2.79, 1.40,
     * 5.12).
     */
    public void configureCamera(GameCamera camera) {
        camera.position.set(3, 1.5f, 5.5f);
        camera.position.nor();
        camera.position.scl(6f);

        camera.cameraOffset.set(0, 0f, 0f);

        // Looks at the origin, where showCar places the car with Vectors.ZERO; the near plane is 1
        // and the far plane 500.
        camera.lookAt (0, 0, 0);
        camera.near = 1f;
        camera.far  = 500f;
        camera.up.set(0, 1, 0);
        camera.update();
    }

    @Override
    public void onScreenReady() {
        SeasonalEvents.applyDecorations();
    }

    @Override
    public void dispose() {
        super.dispose ();
        carView.dispose ();
        upgradePanel.dispose ();
        installPanel.dispose ();
        // Matches registerListener in the constructor, so the event handlers below stop receiving
        // events once the screen is disposed.
        unregisterListener(this);
    }

    /**
     * These handlers run when the event bus delivers the matching click events while the screen is
     * registered.
     */
    @Handler
    public void onBuyUpgradesEvent(BuyUpgradesClickedEvent msg) {
        GameApp.getInstance().switchScreen (new StockExchangeScreen (getGameApp()));
    }

    @Handler
    public void onInfoEvent(InfoButtonClickedEvent ev) {
        hintDialog.showOnStage (this);
    }


    @Handler
    public void onWorkshopEvent(CraftUpgradesClickedEvent ev) {
        GameApp.getInstance().switchScreen (
                new WorkshopScreen(getGameApp(), (BaseParticleScreen)getScreen ()).setSize (8, -1));
    }

    /**
     * Builds a titled dialog of three pages with two localized title and description entries each,
     * in key order 1 to 6.
     */
    private PagedScreen createSwapHint() {
        GameAssets assets   =   GameAssets.getInstance();    // application assets
        PagedScreen hint        =   new PagedScreen("L_SWAP_HINT_TITLE");
        PagedScrollPanel    p1  =   new PagedScrollPanel();
        PagedScrollPanel    p2  =   new PagedScrollPanel();
        PagedScrollPanel    p3  =   new PagedScrollPanel();

        p1.addEntry ( assets.getString("L_SWAP_HINT_INFO1_TITLE"),
                assets.getString("L_SWAP_HINT_INFO1_DESC" ) );

        p1.addEntry ( assets.getString("L_SWAP_HINT_INFO2_TITLE"),
                assets.getString("L_SWAP_HINT_INFO2_DESC" ) );

        p2.addEntry ( assets.getString("L_SWAP_HINT_INFO3_TITLE"),
                assets.getString("L_SWAP_HINT_INFO3_DESC" ) );

        p2.addEntry ( assets.getString("L_SWAP_HINT_INFO4_TITLE"),
                assets.getString("L_SWAP_HINT_INFO4_DESC" ) );

        p3.addEntry ( assets.getString("L_SWAP_HINT_INFO5_TITLE"),
                assets.getString("L_SWAP_HINT_INFO5_DESC" ) );

        p3.addEntry ( assets.getString("L_SWAP_HINT_INFO6_TITLE"),
                assets.getString("L_SWAP_HINT_INFO6_DESC" ) );

        hint.addPage(p1);
        hint.addPage(p2);
        hint.addPage(p3);

        return hint;
    }
}
