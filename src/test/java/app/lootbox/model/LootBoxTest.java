package app.lootbox.model;

import app.GameApp;
import app.error.GameException;
import app.inventory.ItemStack;
import app.lootbox.LootBoxStore;
import app.net.ThreadSafeListener;
import app.race.state.SessionState;
import app.stage.HubScreen;
import game.app.client.ui.screens.garage.inventory.slot.ItemCountSlot;
import app.messages.ItemTypes.ItemType;
import app.ui.selection.InventoryModel;
import testkit.Session;
import ui.garage.inventory.action.ActionType;
import ui.garage.inventory.action.InventoryAction;

import com.badlogic.gdx.utils.Array;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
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

    private static String types(Array<InventoryAction> actions) {
        Array<ActionType> types = new Array<>();
        for (InventoryAction action : actions) {
            types.add(action.type());
        }
        return types.toString();
    }
}
