package ui.inventory.filter;

import app.messages.CarProtos;
import app.messages.ItemTypes.ItemType;
import app.upgrades.UpgradeSet;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The workshop's recipe (three Springs 1, 100 money or 2 gold) opens only with its slots filled and its price at hand. */
public class InventoryFilterTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void twoOfThreeItemsOpenNeitherPrice() throws Exception {
        InventoryFilter filter = workshopWithSprings(2, 20000);

        assertFalse(filter.isReady());
        assertFalse(filter.isPartial());
    }

    @Test
    public void withoutTheMoneyOnlyTheOtherPriceIsOpen() throws Exception {
        InventoryFilter filter = workshopWithSprings(3, 50);

        assertFalse(filter.isReady());
        assertTrue(filter.isPartial());
    }

    @Test
    public void aSlotOfEveryDriveTractionListsTheDatabasesDrives() {
        // a recipe slot with level -1 takes every item of its type (the database has four drives)
        UpgradeSet slot = new UpgradeSet();
        slot.readFrom(CarProtos.UpgradeSetProto.newBuilder().addEntries(CarProtos.UpgradeEntryProto.newBuilder()
                .setType(ItemType.IT_DRIVE_TRACTION.name()).setLevel(-1)).build());

        assertEquals(4, slot.getUpgrades().size());
    }

    /** The player holds that many Springs 1 and that much money; the workshop's layout 1 as CraftItemPanel opens it. */
    private InventoryFilter workshopWithSprings(int count, int money) throws Exception {
        session.account().addItem(ItemType.IT_SPRING, 1, count);
        session.account().getState().getMoneyBuilder().setMoney(money);
        session.updatePlayer();
        InventoryFilter filter = InventoryFilter.getInstance();
        session.onRenderThread(() -> filter.setMode(1));
        return filter;
    }
}
