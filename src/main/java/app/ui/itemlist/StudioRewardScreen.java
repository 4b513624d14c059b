/*
 * Shows pending rewards one at a time over a 3D studio scene, using the panel for the top entry's
 * type: car, loot box or offer. Pushing an entry shows it at once. The action panel's buttons can
 * push follow-up entries, such as a car from a loot box or a loot box from an offer, or hand the
 * top entry's shop item to the listener. Back steps to the entry below. When none is left, the
 * screen resets and tells the listener to go back. Hiding the screen clears the stack and unloads
 * the scene model.
 */
package app.ui.itemlist;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.math.Vector3;

import app.GameApp;
import app.GameAssets;
import app.asset.SceneAssets;
import app.camera.GameCamera;
import app.camera.effect.ChaseCamera;
import app.core.game.screen.menu.BaseScreen;
import app.registry.LootBoxCache;
import app.registry.SortedEntryIndex;
import app.render.scene.CarShadowGroup;
import app.scene.flag.Flag;
import app.shop.ShopItem;
import app.stage.HubScreen;
import app.ui.menu.ButtonId;
import app.ui.widget.preview.PreviewSettings;
import app.ui.widget.preview.PreviewView;
import app.ui.widgets2.Callback;
import app.inventory.BaseItem;
import app.inventory.ItemKey;
import car.Car;
import engine.steering.Movable;
import engine.steering.Transition;
import game.scene.SceneData;
import game.core.app.world.environment.EnvironmentSettings;
import studio.velnelin.item.CarReward;
import studio.velnelin.item.LootBoxPanel;
import studio.velnelin.item.LootBoxReward;
import studio.velnelin.item.OfferReward;
import studio.velnelin.item.Reward;
import ui.garage.inventory.action.OpenAction;

import java.util.Stack;

public class StudioRewardScreen extends BaseScreen<HubScreen> {
    /**
     * Entries pushed so far, newest on top; the panels and every button callback read their reward
     * from peek(), so they assume a non-empty stack.
     */
    private final Stack<RewardEntry> pendingEntries = new Stack<RewardEntry>();
    private CarShadowGroup carModel;
    private PreviewView sceneView;
    private final Transition cameraTween;
    private Listener listener;
    private final GameCamera camera;
    private final ActionButtonsPanel infoPanel;
    private final LootBoxPanel lootBoxPanel;
    private final OfferPanel offerPanel;
    private final StudioCarInfoPanel carPanel;
    /**
     * Vertical position of the action panel under a car; loot box and offer entries use panelY
     * instead.
     */
    private final float carPanelY = 80f;
    private final float panelY = 325f;

    public StudioRewardScreen(HubScreen hubScreen) {
        super(hubScreen);
        AssetDescriptor<SceneData> sceneDescriptor = SceneAssets.studioScene;
        carModel = new CarShadowGroup(GameAssets.getInstance().get(sceneDescriptor.fileName, sceneDescriptor.type), null, sceneDescriptor.fileName);
        PreviewSettings settings = new PreviewSettings();
        settings.getRenderConfig().setLevel(GameApp.getInstance().getSettings().getCurrentPreset().getLevel());
        settings.setSpinEnabled(false);
        settings.setCameraDistance(7f);
        settings.setCameraPosition(new Vector3(4f, 2f, 5.5f));
        settings.setFarPlane(500f);
        settings.setNearPlane(1f);
        settings.setFieldOfView(40f);
        settings.setCameraUp(new Vector3(0f, 1.5f, 0f));
        settings.setShadowBias(1f);
        settings.setShadowDistance(10f);
        infoPanel = new ActionButtonsPanel();
        // The scene's post-processing values feed the preview settings, so the studio scene must
        // already be loaded here.
        EnvironmentSettings environment = carModel.getScene().getPostParams();
        settings.setModelSpin(environment.getBrightness());
        settings.setExposure(environment.getSaturation());
        settings.setBrightness(environment.getContrast());
        settings.setClearColor(environment.getColorFilter());
        sceneView = new PreviewView<>(settings);
        sceneView.setBackgroundColor(0, 0, 0, 1);
        sceneView.setFillParent(true);
        sceneView.setRenderable(carModel);
        camera = sceneView.getView().getCamera();
        // The chase module keeps the camera between heights 1 and 3 and distances 4.5 to 5.5 from
        // its target.
        camera.addModule((new ChaseCamera())
                .setMinHeight(1f)
                .setMaxHeight(3f)
                .setMinDistance(4.5f)
                .setMaxDistance(5.5f));

        // This transition is the camera controller; zoomIn and zoomOut restart it for the car view
        // and the non-car views.
        cameraTween = new Transition();
        camera.setController(cameraTween);
        // Fixed camera target: getPosition reuses one vector and returns base plus velocity, which
        // is (0, 0.35, 0) as long as nothing changes the returned vectors.
        camera.setContext(new Movable() {
            private final Vector3 position = new Vector3(0f, 0f, 0f);
            private final Vector3 base = new Vector3(0f, 0f, 0f);
            private final Vector3 velocity = new Vector3(0f, .35f, 0f);

            @Override
            public Vector3 getPosition() {
                return position.set(base).add(getVelocity());
            }

            @Override
            public Vector3 getVelocity() {
                return velocity;
            }
        });
        // The three detail panels are built once, but they sit on the stage only while their entry
        // type is shown; hideAll detaches them again.
        carPanel = new StudioCarInfoPanel(this);
        carPanel.setFillParent(true);
        lootBoxPanel = new LootBoxPanel(this);
        lootBoxPanel.setFillParent(true);
        offerPanel = new OfferPanel(this);
        offerPanel.setFillParent(true);
        addActor(sceneView);
        addActor(infoPanel);
        initCallbacks();
    }

    /**
     * Rebuilds the whole view for an entry. It resets the buy slot, clears every panel, then picks
     * the panel and the action-panel height by type. CAR and any other type fall to the car panel,
     * whose reward must be a CarReward.
     */
    private void showEntry(RewardEntry entry) {
        infoPanel.hideBuySlot();
        infoPanel.showBuyButton(entry.getTarget());
        hideAll();
        sceneView.setAutoSpin(false);
        switch (entry.getType()) {
            case LOOTBOX:
                infoPanel.setY(panelY);
                showLootBox();
                break;
            case OFFER:
                infoPanel.setY(panelY);
                showOffer();
                break;
            case CAR:
            default:
                infoPanel.setY(carPanelY);
                showCarPanel();
                break;
        }
    }

    private void initCallbacks() {
        infoPanel.setListener(new ActionButtonsPanel.ActionButtonListener() {
            @Override
            public void onCar() {
                // Passes the top entry's shop item to the listener and pops it without showing the
                // entry below. With no target or no listener, the stack is left unchanged.
                RewardEntry entry = pendingEntries.peek();
                ShopItem shopItem = pendingEntries.peek().getTarget();
                if (listener == null || shopItem == null) {
                    return;
                }
                pendingEntries.pop();
                listener.onRewardSelected(entry.getTarget());
            }

            @Override
            public void onOpen() {
                RewardEntry entry = pendingEntries.peek();
                switch (entry.getType()) {
                    case LOOTBOX:
                        // Opening publishes an action keyed by the box item's type and level.
                        // Then, only if the screen is shown and has a listener, popEntry runs. It
                        // either shows the entry below or, when none is left, lets the screen
                        // reset and go back.
                        LootBoxReward reward = (LootBoxReward) entry.getReward();
                        BaseItem item = LootBoxCache.find(reward.getCount());
                        ItemKey key = new ItemKey(item.getType(), item.getLevel());
                        GameApp.getInstance().getEventBus().publish(new OpenAction(key));
                        if (!isShown() || listener == null || popEntry()) {
                            return;
                        }
                        resetView();
                        listener.onBack();
                        break;
                    case CAR:
                    case OFFER:
                    default:
                        break;
                }
            }

            @Override
            public void onBuy() {
                RewardEntry entry = pendingEntries.peek();
                switch (entry.getType()) {
                    case LOOTBOX:
                        // A car entry is built from the box's tier, which is -1 unless set. It
                        // becomes the new top and is shown at once.
                        LootBoxReward lootBoxReward = (LootBoxReward) entry.getReward();
                        pushReward(RewardType.CAR, new CarReward(lootBoxReward.getTier()));
                        break;
                    case CAR:
                    case OFFER:
                    default:
                        break;
                }
            }

            @Override
            public void onLootbox() {
                RewardEntry entry = pendingEntries.peek();
                switch (entry.getType()) {
                    case OFFER:
                    case LOOTBOX:
                        // The pushed loot box entry carries an OfferReward because showLootBox
                        // casts the top reward to that type.
                        LootBoxReward offerReward = (LootBoxReward) entry.getReward();
                        pushReward(RewardType.LOOTBOX, new OfferReward(offerReward.getTier()));
                        break;
                    case CAR:
                    default:
                        break;
                }
            }
        });
    }

    private void zoomIn() {
        cameraTween.start(1.2f, .5f);
    }

    private void zoomOut() {
        cameraTween.start(0, .5f);
    }

    private void showCarPanel() {
        // The stage overlay shown here stays up until the scene calls back into finishStage after
        // the car's shadow setup.
        CarReward carReward = (CarReward) pendingEntries.peek().getReward();
        sceneView.setAutoSpin(false);
        Car car = SortedEntryIndex.findEntry(carReward.getCount());
        getStage().showOverlay(null);
        carModel.setDynamicShadow(car, () -> finishStage());
        addActor(carPanel);
        carPanel.setCar(car);
        carPanel.show();
        zoomIn();
    }

    private void resetView() {
        // Unloads the scene model before clearing the panels; it is used when leaving the screen
        // or when back runs out of entries.
        carModel.removeCurrent();
        hideAll();
    }

    private void hideAll() {
        // Hides and detaches every panel whichever one is on screen, so showEntry always starts
        // from an empty view.
        getStage().getButtonBar().hideScreenButton(ButtonId.STUDIO_CAR_INFO);
        hideInfoPanel();
        lootBoxPanel.hide();
        lootBoxPanel.remove();
        carPanel.hide();
        carPanel.remove();
        offerPanel.hide();
        offerPanel.remove();
    }

    private void finishStage() {
        getStage().hideOverlay();
    }

    private void showLootBox() {
        carModel.removeCurrent();
        OfferReward offerReward = (OfferReward) pendingEntries.peek().getReward();
        // The open button is free only for a free offer that is the sole pending entry and has no
        // shop item. For example, a free box pushed on top of a car entry (stack size 2) is not
        // free.
        boolean free = offerReward.isFree() && pendingEntries.size() == 1
                && pendingEntries.peek().getTarget() == null;
        infoPanel.showOpenButton(free);
        pack();
        lootBoxPanel.setData(offerReward);
        addActor(lootBoxPanel);
        zoomOut();
    }

    private void showOffer() {
        carModel.removeCurrent();
        LootBoxReward offerReward = (LootBoxReward) pendingEntries.peek().getReward();
        pack();
        offerPanel.setData(offerReward);
        addActor(offerPanel);
        zoomOut();
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
        // Posts the flag event immediately: true when hiding this screen, false in showAnimated
        // when showing it.
        GameApp.getInstance().getEventBus().post(new Flag(true)).now();
        // Clearing the stack here makes the next show start with no pending entries.
        pendingEntries.clear();
        resetView();
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        GameApp.getInstance().getEventBus().post(new Flag(false)).now();
        getStage().hideOverlay();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The null checks and resets let dispose run more than once without disposing twice.
        if (carModel != null) {
            carModel.dispose();
            carModel = null;
        }
        if (sceneView != null) {
            sceneView.dispose();
            sceneView = null;
        }
    }

    public CarShadowGroup getCarModel() {
        return carModel;
    }

    public PreviewView getSceneView() {
        return sceneView;
    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        // Places the info panel 15 units from the right edge, measured to its half width. For
        // example, width 1280 and pref width 200 give x = 1280 - 15 - 100 = 1165.
        infoPanel.setX(width - 15f - infoPanel.getPrefWidth()/2.f);
    }

    @Override
    public void onBackEvent(lobby.net.messages.Flag event) {
        // Back is handled once per event: it is ignored when the screen is hidden, has no
        // listener, or another handler already set the event. Back first steps to the previous
        // entry; only with none left does it reset and notify the listener.
        if (isShown() && listener != null && !event.isSet()) {
            event.markSet();
            if (popEntry()) {
                return;
            }
            resetView();
            listener.onBack();
        }
    }

    public void hideInfoPanel() {
        infoPanel.hideCarSlot();
    }

    public void setListener(StudioRewardScreen.Listener listener) {
        super.setCallbacks(listener);
        this.listener = listener;
    }

    public void showInfoPanel() {
        infoPanel.showLootboxButton();
    }

    /**
     * Shows the car button unless the top entry is a loot box whose reward count equals the chosen
     * id, which hides the car slot instead. For example, count 7 and id 7 hide it.
     */
    public void onCarSelected(int id) {
        if (pendingEntries.isEmpty()) {
            return;
        }
        RewardEntry entry = pendingEntries.peek();
        if (entry.getType() == RewardType.LOOTBOX && entry.getReward().getCount() == id) {
            infoPanel.hideCarSlot();
            return;
        }
        infoPanel.showCarButton();
    }

    /**
     * Returns true only when an entry remains below the popped one and is now shown. It returns
     * false on an empty stack or after popping the last entry, which callers take as the cue to
     * reset and go back.
     */
    public boolean popEntry() {
        if (pendingEntries.isEmpty()) {
            return false;
        }
        pendingEntries.pop();
        if (pendingEntries.isEmpty()) {
            return false;
        }
        showEntry(pendingEntries.peek());
        return true;
    }

    public void pushReward(RewardType type, Reward reward) {
        pushEntry(new RewardEntry<>(type, reward));
    }

    /**
     * Pushing always shows the new entry, replacing whatever panel was visible.
     */
    public void pushEntry(RewardEntry entry) {
        pendingEntries.add(entry);
        showEntry(entry);
    }

    /**
     * Host callbacks: back navigation comes from the base callbacks, and onRewardSelected receives
     * the top entry's shop item.
     */
    public static abstract class Listener extends BaseScreen.EmptyCallbacks {
        public abstract void onRewardSelected(ShopItem shopItem);
    }
}
