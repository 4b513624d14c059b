package app.stage;

import app.game.core.GameUtils;
import app.game.logic.car.Car;
import app.messages.ItemTypes.ItemType;
import app.reward.flag.FlagType;
import app.screen2.ConfiguratorScreen;
import app.tuning.TuningSetup;
import game.car.parts.SlotType;
import garage.upgrade.filter.SizeFilter;
import i.b.c.r0.b1.variants.Variant;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The map's configurator and its what-if build: a torque bonus raises the build's power, and the kept setup has it. */
public class ConfiguratorStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aTorqueBonusRaisesTheBuildsPowerAndTheKeptSetupHasIt() throws Exception {
        assertTrue(CityMap.tap(session, new Variant.ShowroomEvent()) instanceof ConfiguratorScreen);
        // as ConfiguratorScreen's onAssembleRequested builds it from a dealer's model, then shows it
        TuningSetup setup = new TuningSetup(Car.fromRecipe(7, ShopStage.loadCars(1, false).get(0).getLevel()));
        setup.getCar().refreshState();
        float base = setup.getCar().getPhysics().buildPowerCurve().getPeakPowerValue();

        // PartsPanel's bonus toggle switched on (ClanBonusToggle.setChecked)
        setup.addUpgrade(FlagType.TORQUE_FLAG_3);
        setup.applyUpgrades();
        float boosted = setup.getCar().getPhysics().buildPowerCurve().getPeakPowerValue();
        assertTrue(boosted > base);

        // kept as ConfiguratorStage.persistSets copies it; shown again, PartsPanel's toggles apply it
        TuningSetup kept = new TuningSetup(null);
        kept.readFrom(setup.toProto());
        assertTrue(kept.hasUpgrade(FlagType.TORQUE_FLAG_3));
        kept.applyUpgrades();
        assertEquals(boosted, kept.getCar().getPhysics().buildPowerCurve().getPeakPowerValue(), 0.01f);
    }

    /** The build's tyres slot lists the catalogue's tyres (Tires 1-3) of the slot's rim size. */
    @Test
    public void theTyresSlotListsTheCataloguesTyres() throws Exception {
        Car car = Car.fromRecipe(7, ShopStage.loadCars(1, false).get(0).getLevel());
        // the size filter the tyres slot's card posts (PartSlot.postSlotEvent), as the slot's part
        // list loads with it (UpgradeList.fetchUpgrades, install mode)
        SizeFilter size = new SizeFilter(GameUtils.getSlotSize(SlotType.TIRES_SLOT));
        assertEquals(3, GameUtils.getUpgradeShopList(1, ItemType.IT_TIRES, car.getModel(), size, true).size());
    }
}
