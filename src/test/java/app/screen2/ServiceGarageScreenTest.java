package app.screen2;

import app.car.tuning.CarEngine.PartType;
import app.chat.counter.Wallet;
import app.error.GameException;
import app.game.logic.car.Car;
import app.inventory.ItemKey;
import app.inventory.ItemKey2;
import app.messages.ItemTypes.ItemType;
import app.messages.Profile;
import app.schedule.UpgradeTable;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import i.b.c.controller.GameController;
import i.b.c.r0.b1.variants.Variant;
import i.b.d.b.upgrade.SwapStage;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The map's swap: an engine part goes up at the price the upgrade screen shows, then a fully upgraded car fills its four engine swap slots and takes another engine. */
public class ServiceGarageScreenTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void anEnginePartGoesUpAtItsShownPriceAndAFullyUpgradedCarTakesABoughtEngine() throws Exception {
        long carId = session.chooseFirstCar(1).getId();
        assertTrue(CityMap.tap(session, new Variant.SwapEvent()) instanceof ServiceGarageScreen);
        GameController controller = session.controller();
        int money = session.player().getStorage().getMoney();

        // EngineUpgradeScreen.onUpgradeConfirmed, at the price its UpgradeCostPanel shows
        Car car = session.player().getGarage().getActiveCar();
        Wallet price = car.getPart(PartType.CAMSHAFT).getNextLevelModifier(car.getPhysics().engineModel, car.getPhysics().intakeManifold.getValue());
        assertTrue(price.getMoney() > 0);
        session.onRenderThread(() -> controller.upgradeEnginePart(carId, PartType.CAMSHAFT));
        assertEquals(1, session.player().getGarage().getActiveCar().getPart(PartType.CAMSHAFT).getLevel());
        assertEquals(money - price.getMoney(), session.player().getStorage().getMoney());

        // every part at its top level, and a second engine bought in the upgrade shop: the swap panel opens
        for (PartType type : PartType.values()) {
            for (int level = type == PartType.CAMSHAFT ? 1 : 0; level < UpgradeTable.maxLevelOf(type); level++) {
                session.account().upgradeEnginePart(carId, Profile.Unit.valueOf(type.name()));
            }
        }
        session.account().addItem(ItemType.IT_ENGINE, 2, 1);
        session.updatePlayer();
        assertTrue(session.player().getGarage().getActiveCar().getPaintBinding().isFullyMatched());

        // SwapUpgradePanel's selection dialog: the new player's four engine swap parts fill the four swap slots
        ItemKey2 swapPart = session.player().getInventory().getAllOfType(ItemType.IT_ENGINE_SWAP).get(0).getKey();
        for (SlotType slot : new SlotType[] {SlotType.ENGINE_SWAP_SLOT_1, SlotType.ENGINE_SWAP_SLOT_2, SlotType.ENGINE_SWAP_SLOT_3, SlotType.ENGINE_SWAP_SLOT_4}) {
            session.onRenderThread(() -> controller.assignItemToSlot(swapPart, slot));
        }
        assertEquals(SwapStage.SWAP_STAGE_I, session.player().getGarage().getActiveCar().getPaintBinding().computeSwapStage());

        // SwapStage's install of the engine shop's selected engine (installMainSwapUpgrade, parseUpgrade); one not
        // bought is refused (the shop shows no install button for it)
        try {
            install(3);
            fail("installed");
        } catch (GameException e) {
            assertEquals("UPGRADE_NOT_FOUND", e.getErrorKey());
        }
        assertEquals(2, install(2).getLevel());
        assertEquals(2, session.player().getGarage().getActiveCar().getSlot(SlotType.ENGINE_SLOT).getUpgrade().getLevel());

        // SwapCategoryPanel's CHASSIS: the new player's four ballast swap parts fill its slots, and the swap shop's
        // ballast goes in
        ItemKey2 ballastSwap = session.player().getInventory().getAllOfType(ItemType.IT_MASS_BALANCE_SWAP).get(0).getKey();
        for (SlotType slot : new SlotType[] {SlotType.MASS_BALANCE_SWAP_SLOT_1, SlotType.MASS_BALANCE_SWAP_SLOT_2, SlotType.MASS_BALANCE_SWAP_SLOT_3, SlotType.MASS_BALANCE_SWAP_SLOT_4}) {
            session.onRenderThread(() -> controller.assignItemToSlot(ballastSwap, slot));
        }
        assertEquals(SwapStage.SWAP_STAGE_II, session.player().getGarage().getActiveCar().getPaintBinding().computeSwapStage());
        assertEquals(4, install(ItemType.IT_MASS_BALANCE, 4, SlotType.MASS_BALANCE_SLOT).getLevel());
    }

    private PartUpgrade<?> install(int engine) throws Exception {
        return install(ItemType.IT_ENGINE, engine, SlotType.ENGINE_SLOT);
    }

    private PartUpgrade<?> install(ItemType type, int level, SlotType slot) throws Exception {
        PartUpgrade<?>[] installed = new PartUpgrade<?>[1];
        Session.Reply reply = session.reply(packet -> installed[0] = session.controller().parseUpgrade(packet));
        session.onRenderThread(() -> session.controller().installMainSwapUpgrade(new ItemKey(type, level), slot, false, reply));
        reply.await();
        return installed[0];
    }
}
