package ui.blueprint;

import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import app.items.holder.BlueprintHolder;
import app.messages.FilterProtos.ItemGrant;
import app.messages.ItemTypes.ItemType;
import app.screen2.WorkshopScreen;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.UpgradeTier;
import i.b.c.controller.GameController;
import lobby.net.messages.CraftUpgradesClickedEvent;
import net.ixvevel.Packet;
import testkit.CityMap;
import testkit.Session;
import testkit.TestStage;
import ui.inventory.filter.InventoryFilter;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A fitted part goes one tier up for the blueprints its tier asks; the screen's workshop link trades blueprints. */
public class BlueprintMarketScreenTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void blueprintsLiftTheFittedPartOneTier() throws Exception {
        long carId = session.chooseFirstCar(1).getId();
        // springs fitted to the car; a new player holds 80 blueprints of their level (a WHITE blueprint's count)
        ItemGrant springs = session.account().addItem(ItemType.IT_SPRING, 1, 1);
        session.account().install(carId, springs.getKey(), SlotType.FRONT_SPRING_SLOT.name());
        session.updatePlayer();
        Car car = session.player().getGarage().getCar(carId);
        PartUpgrade<?> part = car.getSlot(SlotType.FRONT_SPRING_SLOT).getUpgrade();
        GameController controller = session.controller();

        // listed as UpgradeCraftPanel lists it: in the can-upgrade section
        BlueprintHolder holder = controller.getHolder(part);
        assertTrue(holder.getColorCode() <= holder.getCount());

        // as BlueprintMarketScreen.buyBlueprint sends it and applies the reply
        TestStage stage = TestStage.create();
        session.onRenderThread(() -> controller.buyBlueprint(part.getUpgradeKey(), part.getId(), holder.getLevel(), new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet packet) throws Exception {
                controller.applyPlayer(packet);
                stage.done();
            }
        }));
        stage.await();

        assertTrue(stage.getErrors().isEmpty());
        Car upgraded = session.player().getGarage().getCar(carId);
        assertEquals(UpgradeTier.GREEN, upgraded.getSlot(SlotType.FRONT_SPRING_SLOT).getUpgrade().getEffectiveLevel());
        assertEquals(0, session.player().getInventory().countItems(ItemType.IT_BLUEPRINT_GENERIC, 1));
    }

    @Test
    public void theWorkshopLinkOpensTheLayoutWhereTwoBlueprintsMakeOneOfTheNextLevel() throws Exception {
        session.chooseFirstCar(1);
        // the screen's top bar's CRAFT UPGRADES (MainMenu posts its event to the screen, which BaseScreen subscribes)
        BlueprintMarketScreen screen = CityMap.allocate(BlueprintMarketScreen.class);
        assertTrue(CityMap.post(session, screen, new CraftUpgradesClickedEvent(), () -> { }) instanceof WorkshopScreen);

        // its layout 5 (WorkshopScreen.setSize(5, 0), CraftItemPanel's scheme): Blueprint 1 into Blueprint 2
        InventoryFilter filter = InventoryFilter.getInstance();
        session.onRenderThread(() -> filter.setMode(5));
        assertEquals(ItemType.IT_BLUEPRINT_GENERIC, filter.getCurrent().getPartType());
        assertEquals(2, filter.getCurrent().getLevel());
        assertTrue(filter.isReady());
    }
}
