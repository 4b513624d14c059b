package app.ui.shop.upgrade;

import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import app.GameApp;
import i.b.c.controller.GameController;
import lobby.net.messages.ProviderHolder;
import net.engio.mbassy.listener.Handler;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D1: a part bought in the upgrade shop goes into the car's slot, and the top bar shows the money left. */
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
        // the top bar's money label (MainMenu.handleUpdateUser) reads the player the reply posts
        int[] shown = {-1};
        Object moneyLabel = new Object() {
            @Handler
            public void handleUpdateUser(ProviderHolder holder) {
                shown[0] = holder.getProvider().getStorage().getMoney();
            }
        };
        GameApp.getInstance().getEventBus().subscribe(moneyLabel);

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
        assertEquals(money - part.getPrice().getMoney(), shown[0]);
    }
}
