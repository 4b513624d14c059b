package app.ui.shop.upgrade;

import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D1: a part bought in the upgrade shop goes into the car's slot. */
public class UpgradeShopPanelTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aBoughtPartIsInstalledInTheSlotAndPaidFor() throws Exception {
        Car car = session.chooseFirstCar(1);
        SlotType slot = SlotType.FRONT_TIRES_SLOT;
        // the shop's list for the slot, as TuningPanel.loadCompatibleParts loads it
        TunablePart<?> part = GameUtils.getUpgradeShopList(1, GameUtils.slotToUpgradeType(slot), car.getModel(), null, false).get(1);
        int money = session.player().getStorage().getMoney();
        GameController controller = session.controller();
        TestStage stage = TestStage.create();

        // as UpgradeShopPanel.purchase calls it
        session.onRenderThread(() -> controller.buyItem(part.getLevel(), part.getType(), new GuardedTask(stage) {
            @Override
            public void execute2(Packet input) throws Exception {
                PartUpgrade<?> newPart = controller.parseUpgrade(input);
                controller.installItem(car.getId(), newPart.getKey(), slot, stage);
                stage.done();
            }
        }));
        stage.await();

        assertTrue(stage.getErrors().isEmpty());
        PartUpgrade<?> installed = session.player().getGarage().getCar(car.getId()).getSlot(slot).getUpgrade();
        assertEquals(part.getType(), installed.getType());
        assertEquals(part.getLevel(), installed.getLevel());
        assertEquals(money - part.getPrice().getMoney(), session.player().getStorage().getMoney());
    }
}
