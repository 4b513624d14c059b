package com.norvotia.app.ui.carinfo;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.google.protobuf.TextFormat;

import app.asset.AtlasSceneLoader;
import app.game.core.GameUtils;
import app.game.logic.car.Car;
import app.messages.ItemTypes.ItemType;
import app.messages.MessageTypes.Blocks;
import app.messages.MessageTypes.IndexList;
import app.registry.EngineIndex;
import app.registry.PanelCache;
import app.registry.SortedEntryIndex;
import game.car.parts.PartUpgrade;
import app.inventory.ItemKey2;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The car info's air row shows the boost pressure the car's turbo gives it; a shop car shows a turbo gain only when a turbo gives it one. */
public class CarInfoPanelTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theAirRowReadsTheTurbosBoost() throws Exception {
        Car car = session.chooseFirstCar(1);
        // the stand-in's catalog has no turbo: a 12 psi one and the turbo westgate it runs on, fitted to the car
        EngineIndex.loadEngines(TextFormat.parse("items { base { base { key { type: IT_TURBO1 level: 1 } } } boost_limit: 12 }", IndexList.class));
        PanelCache.load(TextFormat.parse("blocks { base { base { key { type: IT_WESTGATE level: 1 } } } kind: WG_TURBO }", Blocks.class));
        car.getWestgate().findUpgrades(new PartUpgrade<>(new ItemKey2(ItemType.IT_WESTGATE, 1, 0)), car);
        car.getTurbo1().findUpgrades(new PartUpgrade<>(new ItemKey2(ItemType.IT_TURBO1, 1, 0)), car);
        car.refreshState();
        String[] air = new String[1];
        session.onRenderThread(() -> {
            CarInfoPanel panel = newPanel();
            // as the car sale shows the car (CarShopMenu.setCar)
            panel.setCar(car);
            air[0] = ((Label) field(field(panel, "airStat"), "valueLabel")).getText().toString();
        });
        assertEquals("12", air[0]);
    }

    @Test
    public void aShopCarWithoutATurboShowsNoTurboGain() throws Exception {
        // the dealer's and the car shop's Hatchback: the stand-in's catalog has no turbo
        car.Car hatchback = SortedEntryIndex.findEntry(1);
        Object[] gains = new Object[2];
        session.onRenderThread(() -> {
            CarInfoPanel panel = newPanel();
            // as the dealer and the car shop show a catalog car (CarExtendMenu.setCar)
            panel.setStockCarStats(hatchback);
            gains[0] = ((Cell<?>) field(field(panel, "hpStat"), "turboCell")).getActor();
            gains[1] = ((Cell<?>) field(field(panel, "hpPowerStat"), "turboCell")).getActor();
        });
        // no TURBO tag beside the hp-mass and hp rows
        assertNull(gains[0]);
        assertNull(gains[1]);
    }

    /** On the render thread: the panel as the screens make it, its scene one GameApp.create loads. */
    private CarInfoPanel newPanel() throws ReflectiveOperationException {
        CityMap.useGameAssets(session.game()).loadAsset("carinfo/car_info#carinfo/car_info", AtlasSceneLoader.class);
        GameUtils.initFormatters();
        return new CarInfoPanel();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
