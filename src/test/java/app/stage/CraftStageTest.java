package app.stage;

import app.chat.counter.Wallet;
import app.game.core.GuardedTask;
import app.messages.FilterProtos.GrantBatch;
import app.messages.ItemTypes.ItemType;
import app.messages.WalletProto.WalletMessage;
import app.player.Player;
import app.ui.loot.LootItems;
import app.upgrades.PartUpgrade;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;
import ui.inventory.filter.InventoryFilter;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D3: the workshop crafts a recipe's item from the inventory's items, for the recipe's price. */
public class CraftStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void threeSpringsMakeABetterOneForTheRecipesPrice() throws Exception {
        session.account().addItem(ItemType.IT_SPRING, 1, 3);
        session.updatePlayer();
        Player user = session.player();
        int money = user.getStorage().getMoney();
        // the workshop's layout 1, its recipe selected and the held items put in its slots (CraftItemPanel)
        InventoryFilter filter = InventoryFilter.getInstance();
        session.onRenderThread(() -> filter.setMode(1));
        assertTrue(filter.isReady());
        PartUpgrade recipe = filter.getCurrent();
        GameController controller = session.controller();
        TestStage stage = TestStage.create();

        // as CraftStage's CraftConfirmListener sends it and its CraftResultCallback applies the reply
        session.onRenderThread(() -> controller.startCraft(1, recipe.getId(), filter.getSource().getCount(),
                filter.getSlotItems(), false, new GuardedTask(stage) {
                    @Override
                    public void execute2(Packet packet) throws Exception {
                        GrantBatch taken = GrantBatch.parseFrom(packet.readBytes());
                        GrantBatch made = GrantBatch.parseFrom(packet.readBytes());
                        Wallet price = Wallet.empty();
                        price.readFrom(WalletMessage.parseFrom(packet.readBytes()));
                        LootItems.grantRewards(taken);
                        LootItems.grantItem(made.getGrants(0));
                        user.withdraw(price);
                        stage.done();
                    }
                }));
        stage.await();

        assertTrue(stage.getErrors().isEmpty());
        assertEquals(0, user.getInventory().countItems(ItemType.IT_SPRING, 1));
        assertEquals(1, user.getInventory().countItems(ItemType.IT_SPRING, 2));
        assertEquals(money - recipe.getCost().getMoney(), user.getStorage().getMoney());
    }
}
