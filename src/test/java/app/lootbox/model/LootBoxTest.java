package app.lootbox.model;

import app.AppContext;
import app.GameApp;
import app.GameAssets;
import app.SettingsManager;
import app.asset.AtlasSceneLoader;
import app.asset.SceneAssets;
import app.game.core.GameUtils;
import app.error.GameException;
import app.inventory.ItemStack;
import app.lootbox.LootBoxStore;
import app.net.ThreadSafeListener;
import app.race.state.SessionState;
import app.stage.HubScreen;
import app.ui.button.BaseButton;
import app.ui.itemlist.ActionButtonsPanel;
import app.ui.itemlist.RewardType;
import app.ui.itemlist.StudioRewardScreen;
import app.ui.menu.ButtonId;
import app.ui.menu.MainMenu;
import app.ui.selector.RewardPanel;
import game.scene.SceneData;
import studio.velnelin.item.LootBoxPanel;
import studio.velnelin.item.LootBoxReward;
import studio.velnelin.item.OfferReward;
import game.app.client.ui.screens.garage.inventory.slot.ItemCountSlot;
import app.messages.ItemTypes.ItemType;
import app.ui.selection.InventoryModel;
import testkit.CityMap;
import testkit.Session;
import ui.garage.inventory.action.ActionType;
import ui.garage.inventory.action.InventoryAction;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A loot box the player holds is offered to open (OPEN, which posts ItemCountSlot to the hub
 * stage), unless it is time-limited; opened, it gives what the server rolled from its loot table.
 */
public class LootBoxTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aHeldBoxCanBeOpenedUnlessItIsTimeLimited() throws Exception {
        // two boxes given by the server, read as the program refreshes the player (requestUserUpdate)
        session.account().addItem(ItemType.IT_LOOTBOX, 1, 2);
        session.account().addItem(ItemType.IT_LOOTBOX, 2, 1);
        session.updatePlayer();

        // as InventoryScreen's LOOTBOXES tab lists them
        InventoryModel inventory = new InventoryModel();
        session.onRenderThread(() -> {
            inventory.loadGroup(InventoryModel.ItemGroup.LOOTBOXES);
            Array<ItemStack> boxes = inventory.itemsOfCurrentGroup();
            assertEquals(2, boxes.size);
            assertEquals("[INFO, OPEN]", types(inventory.actionsFor(boxes.get(0))));
            assertEquals("[INFO]", types(inventory.actionsFor(boxes.get(1))));
        });
    }

    @Test
    public void anOpenedBoxIsTakenAndGivesItsContents() throws Exception {
        session.account().addItem(ItemType.IT_LOOTBOX, 1, 2);
        session.updatePlayer();
        Hub hub = Hub.create();
        GameApp.getInstance().getEventBus().subscribe(hub);

        // InventoryScreen.onOpen with fewer than 5 boxes: one box of the stack, posted to the stage
        session.onRenderThread(() -> GameApp.getInstance().getEventBus()
                .post(new ItemCountSlot(session.player().getInventory().getLootbox(1).getKey(), 1)).now());
        assertTrue("no reply", hub.done.tryAcquire(10, TimeUnit.SECONDS));

        session.onRenderThread(() -> {
            assertEquals("[]", hub.errors.toString());
            assertEquals(1, session.player().getInventory().countItems(ItemType.IT_LOOTBOX, 1));
            // the loot table's disk, level 1 or 2
            assertEquals(1, session.player().getInventory().countItems(ItemType.IT_DISK, 1)
                    + session.player().getInventory().countItems(ItemType.IT_DISK, 2));
            // handed on to the hub's reveal (LootBoxScreen): the box opened and that disk
            assertEquals(1, hub.box.getItem().getLevel());
            // its detail texture, which the reveal's box waits for (LootBoxAssets), ships with the assets
            assertTrue(new File("assets/models/lootbox/" + hub.box.getItem().getBoxName() + ".png").isFile());
            assertEquals(1, hub.result.getResults().size());
            assertEquals(session.player().getInventory().countItems(ItemType.IT_DISK, 1),
                    hub.result.getResults().countItems(ItemType.IT_DISK, 1));
        });

        // the event box, time-limited, opened through its INFO page's open button (OpenAction, which InventoryScreen.onOpen
        // posts as this ItemCountSlot): refused once, on the hub registered as BaseParticleScreen registers its screen, and kept
        GameApp.getInstance().getRenderer().addHandler(new ThreadSafeListener(hub));
        session.account().addItem(ItemType.IT_LOOTBOX, 2, 1);
        session.updatePlayer();
        session.onRenderThread(() -> GameApp.getInstance().getEventBus()
                .post(new ItemCountSlot(session.player().getInventory().getLootbox(2).getKey(), 1)).now());
        session.until(() -> !hub.errors.isEmpty());
        session.onRenderThread(() -> { }); // after the reply's own handler
        session.onRenderThread(() -> assertEquals("[app.error.GameException: WRONG_PARAMS]", hub.errors.toString()));
        session.onRenderThread(() -> assertEquals(1, session.player().getInventory().countItems(ItemType.IT_LOOTBOX, 2)));
    }

    /** A box shown in the hub's studio window (its INFO: HubScreen.onBankInfo, onLootBoxInfo) has no car info button, which is a car's. */
    @Test
    public void aBoxShownInTheStudioHasNoCarInfoButton() throws Exception {
        boolean[] carInfo = new boolean[1];
        session.onRenderThread(() -> {
            StudioRewardScreen studio = studio();
            studio.pushReward(RewardType.LOOTBOX, new OfferReward(1));
            carInfo[0] = studio.getStage().getButtonBar().getButton(ButtonId.STUDIO_CAR_INFO).isHighlighted();
            AppContext.getInstance().setSession(null);
        });
        assertFalse(carInfo[0]);
    }

    /** A kit's box, chosen in the kit's studio window (the bank's INFO of a kit), is shown there with its box button. */
    @Test
    public void aKitsBoxIsShownInTheStudio() throws Exception {
        boolean[] shown = new boolean[1];
        session.onRenderThread(() -> {
            StudioRewardScreen studio = studio();
            // HubScreen.onBankInfo of a kit, then its carousel's box 1 (ItemDetailPanel.onItemSelected)
            LootBoxReward kit = new LootBoxReward(1);
            studio.pushReward(RewardType.OFFER, kit);
            kit.setTier(1);
            studio.onCarSelected(1);
            ActionButtonsPanel buttons = (ActionButtonsPanel) get(StudioRewardScreen.class, studio, "infoPanel");
            ((BaseButton) get(ActionButtonsPanel.class, buttons, "lootboxButton")).fireEvent(1);
            shown[0] = ((LootBoxPanel) get(StudioRewardScreen.class, studio, "lootBoxPanel")).hasParent();
            AppContext.getInstance().setSession(null);
        });
        assertTrue(shown[0]);
    }

    /** The hub's studio window, on the hub made without its constructor with its button bar. */
    private StudioRewardScreen studio() throws ReflectiveOperationException {
        GameAssets assets = CityMap.useGameAssets(session.game());
        // what the button bar and the studio's scene are made with
        AppContext.getInstance().setSession(assets);
        assets.loadAsset("i18n/base_strings", I18NBundle.class);
        for (String shader : new String[] {"radialCutNormal", "rounded_progressbar_gradientX"}) {
            assets.loadAsset("shaders/" + shader + ".glsl", ShaderProgram.class);
        }
        for (String animation : new String[] {"garage/attention_icon#garage/garage_animations", "garage/energy_icon#garage/garage_animations",
                "garage/energy_purchase#garage/garage_animations", "carinfo/car_info#carinfo/car_info"}) {
            assets.loadAsset(animation, AtlasSceneLoader.class);
        }
        assets.loadAsset(SceneAssets.studioScene.fileName, SceneData.class);
        set(GameApp.class, session.game(), "settings", new SettingsManager(Gdx.app.getPreferences("SRGame")));
        GameUtils.initFormatters();
        HubScreen hub = CityMap.allocate(HubScreen.class);
        CityMap.setUpStage(hub);
        set(HubScreen.class, hub, "buttonBar", new MainMenu());
        return new StudioRewardScreen(hub);
    }

    /** The reveal of what a box gave (LootBoxScreen's openLootBox), where it gave nothing, ends once. */
    @Test
    public void anEmptyRevealEndsOnce() throws Exception {
        List<String> ended = new ArrayList<>();
        session.onRenderThread(() -> {
            CityMap.useGameAssets(session.game());
            // the panel is as wide as the screen that holds it
            Group screen = new Group();
            RewardPanel panel = new RewardPanel();
            screen.addActor(panel);
            panel.show(new SessionState(), 0, () -> ended.add("ended"), RewardPanel.RevealMode.LOOT_BOX);
        });
        assertEquals(List.of("ended"), ended);
    }

    /**
     * The hub stage, made without its constructor (no GL): its overlay and notices are only counted, and
     * what it would reveal is kept.
     */
    public static class Hub extends HubScreen {
        final Semaphore done = new Semaphore(0);
        final List<Exception> errors = new CopyOnWriteArrayList<>();
        LootBoxStore box;
        SessionState result;

        private Hub() {
            super(null, false);
        }

        static Hub create() throws ReflectiveOperationException {
            Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Object unsafe = field.get(null);
            Hub hub = (Hub) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, Hub.class);
            Field done = Hub.class.getDeclaredField("done");
            done.setAccessible(true);
            done.set(hub, new Semaphore(0));
            Field errors = Hub.class.getDeclaredField("errors");
            errors.setAccessible(true);
            errors.set(hub, new CopyOnWriteArrayList<>());
            return hub;
        }

        @Override
        public synchronized void showOverlay(String text) {
        }

        @Override
        public void hideOverlay() {
            done.release();
        }

        @Override
        public boolean isOverlayVisible() {
            return true;
        }

        @Override
        public boolean showNotice(GameException v, boolean exitError) {
            errors.add(v);
            done.release();
            return true;
        }

        @Override
        public void showLootBox(LootBoxStore box, SessionState result) {
            this.box = box;
            this.result = result;
        }

        @Override
        public boolean showError(Exception ex, boolean fatal) {
            errors.add(ex);
            done.release();
            return true;
        }
    }

    private static void set(Class<?> owner, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Object get(Class<?> owner, Object target, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static String types(Array<InventoryAction> actions) {
        Array<ActionType> types = new Array<>();
        for (InventoryAction action : actions) {
            types.add(action.type());
        }
        return types.toString();
    }
}
