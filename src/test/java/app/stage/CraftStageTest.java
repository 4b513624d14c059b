/*
 * Seeds six springs on the account and opens the workshop from the city map, then crafts twice
 * through the filter's current recipe, checking springs and money after each round. craft sends
 * the craft request on the render thread and blocks until the reply handler releases the stage.
 * The handler reads three messages from the reply in order (items taken, items made, price),
 * applies them to the player and clears the filter's slots. Each round only passes if the previous
 * one left the inventory and the filter in step.
 */
package app.stage;

import app.chat.counter.Wallet;
import app.game.core.GuardedTask;
import app.messages.FilterProtos.GrantBatch;
import app.messages.ItemTypes.ItemType;
import app.messages.WalletProto.WalletMessage;
import app.player.Player;
import app.screen2.WorkshopScreen;
import app.ui.loot.LootItems;
import app.upgrades.PartUpgrade;
import i.b.c.controller.GameController;
import i.b.c.r0.b1.variants.Variant;
import net.ixvevel.Packet;
import testkit.CityMap;
import testkit.Session;
import testkit.TestStage;
import ui.inventory.filter.InventoryFilter;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The map's workshop crafts a recipe's item from the inventory's items, for the recipe's price. */
public class CraftStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void threeSpringsMakeABetterOneForTheRecipesPriceTwice() throws Exception {
        // six springs, each bought on its own as the upgrade shop sells them
        for (int i = 0; i < 6; i++) {
            session.account().addItem(ItemType.IT_SPRING, 1, 1);
        }
        session.updatePlayer();
        assertTrue(CityMap.tap(session, new Variant.CraftEvent()) instanceof WorkshopScreen);
        Player user = session.player();
        // Money before any craft, the baseline that each round's price is taken from.
        int money = user.getStorage().getMoney();
        // the workshop's layout 1, its recipe selected and the held items put in its slots (CraftItemPanel)
        InventoryFilter filter = InventoryFilter.getInstance();
        // The filter is one shared instance, so the mode is set on the render thread the workshop
        // uses.
        session.onRenderThread(() -> filter.setMode(1));
        PartUpgrade recipe = filter.getCurrent();

        for (int made = 1; made <= 2; made++) {
            assertTrue(filter.isReady());
            craft(filter, recipe);
            // Each craft uses three springs of the first kind and makes one of the second, so the
            // first round leaves 3 and 1 and the second leaves 0 and 2.
            assertEquals(6 - 3 * made, user.getInventory().countItems(ItemType.IT_SPRING, 1));
            assertEquals(made, user.getInventory().countItems(ItemType.IT_SPRING, 2));
            // With cost c, the first round leaves money - c and the second money - 2c.
            assertEquals(money - made * recipe.getCost().getMoney(), user.getStorage().getMoney());
        }
        // no springs left: the workshop's craft buttons are off
        assertFalse(filter.isReady());
    }

    /** As CraftStage's CraftConfirmListener sends it and its CraftResultCallback applies the reply. */
    private void craft(InventoryFilter filter, PartUpgrade recipe) throws Exception {
        GameController controller = session.controller();
        Player user = session.player();
        TestStage stage = TestStage.create();
        session.onRenderThread(() -> controller.startCraft(1, recipe.getId(), filter.getSource().getCount(),
                filter.getSlotItems(), false, new GuardedTask(stage) {
                    @Override
                    public void onSuccess(Packet packet) throws Exception {
                        // The reads follow the reply's layout: taken items, then made items, then
                        // the price; reading them in another order would parse the wrong bytes.
                        GrantBatch taken = GrantBatch.parseFrom(packet.readBytes());
                        GrantBatch made = GrantBatch.parseFrom(packet.readBytes());
                        Wallet price = Wallet.empty();
                        price.readFrom(WalletMessage.parseFrom(packet.readBytes()));
                        LootItems.grantRewards(taken);
                        // Only the batch's first grant goes to the player.
                        LootItems.grantItem(made.getGrants(0));
                        user.withdraw(price);
                        // Emptying the slots lets the next round's isReady depend on the inventory
                        // left, not on items still held from this round.
                        filter.clearAssignments();
                        stage.done();
                    }
                }));
        // Blocks until onSuccess calls done; errors are checked afterwards so a failed request is
        // not mistaken for a success.
        stage.await();
        assertTrue(stage.getErrors().isEmpty());
    }
}
