/*
 * Both tests first buy a disk part through the controller and wait for the reply. They then drive
 * InventoryModel on the render thread as the inventory screen would. One sells the selected
 * upgrade and polls until the server's inventory no longer holds the disk. The other checks which
 * group lists the disk and which actions it offers. The Session rule provides the logged-in
 * player, controller and render thread that the tests and the buyDisk helper share.
 */
package app.ui.selection;

import app.inventory.ItemStack;
import app.messages.ItemTypes.ItemType;
import i.b.c.controller.GameController;
import testkit.Session;
import ui.garage.inventory.action.ActionType;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The inventory; a part bought in the upgrade shop is sold from it. */
public class InventoryModelTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void sellingAPartTakesItOutOfTheInventoryAndPaysForIt() throws Exception {
        buyDisk();
        int money = session.player().getStorage().getMoney();

        // as InventoryScreen: the upgrades' grid, the disk selected, SELL confirmed
        InventoryModel inventory = new InventoryModel();
        // A lambda can't assign a local variable, so the upgrade count seen on the render thread
        // is passed out through a one-element array.
        int[] listed = new int[1];
        session.onRenderThread(() -> {
            inventory.loadGroup(InventoryModel.ItemGroup.UPGRADES);
            listed[0] = inventory.itemsOfCurrentGroup().size;
            inventory.selectOnly(inventory.itemsOfCurrentGroup().get(0));
            // The sale finishes asynchronously, so the test waits below until no level-1 disk is
            // left in the player's inventory before it checks the list.
            inventory.commitSelection();
        });
        session.until(() -> session.player().getInventory().countItems(ItemType.IT_DISK, 1) == 0);

        // the new player's start parts stay
        assertEquals(listed[0] - 1, inventory.itemsOfCurrentGroup().size);
        // Only a rise in money is checked, not an exact sale price.
        assertTrue(session.player().getStorage().getMoney() > money);
    }

    @Test
    public void aPartIsListedAsAnUpgradeThatCanBeSold() throws Exception {
        buyDisk();
        InventoryModel inventory = new InventoryModel();
        session.onRenderThread(() -> {
            // A bought disk is not a lootbox, so that group must be empty.
            inventory.loadGroup(InventoryModel.ItemGroup.LOOTBOXES);
            assertEquals(0, inventory.itemsOfCurrentGroup().size);
            inventory.loadGroup(InventoryModel.ItemGroup.UPGRADES);
            // The disk is expected to be the first upgrade listed.
            ItemStack disk = inventory.itemsOfCurrentGroup().get(0);
            assertEquals(ItemType.IT_DISK, disk.getType());
            assertEquals(1, inventory.actionsFor(disk).size);
            assertTrue(inventory.actionsFor(disk).get(0).type() == ActionType.SELL);
        });
    }

    private void buyDisk() throws Exception {
        // as the upgrade shop buys a part
        GameController controller = session.controller();
        // The reply parses the buy response with parseUpgrade, and await blocks the test thread
        // until it arrives, so callers see the disk in the inventory.
        Session.Reply bought = session.reply(controller::parseUpgrade);
        session.onRenderThread(() -> controller.buyItem(1, ItemType.IT_DISK, bought));
        bought.await();
    }
}
