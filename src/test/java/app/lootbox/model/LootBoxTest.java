package app.lootbox.model;

import app.inventory.ItemStack;
import app.messages.ItemTypes.ItemType;
import app.ui.selection.InventoryModel;
import testkit.Session;
import ui.garage.inventory.action.ActionType;
import ui.garage.inventory.action.InventoryAction;

import com.badlogic.gdx.utils.Array;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * C14: a loot box the player holds is offered to open (OPEN, which posts ItemCountSlot to the garage),
 * unless it is time-limited. Opening itself is not reached: its opener (the garage stage) is missing.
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

    private static String types(Array<InventoryAction> actions) {
        Array<ActionType> types = new Array<>();
        for (InventoryAction action : actions) {
            types.add(action.type());
        }
        return types.toString();
    }
}
