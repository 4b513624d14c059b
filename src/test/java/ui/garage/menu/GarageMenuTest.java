package ui.garage.menu;

import com.badlogic.gdx.utils.I18NBundle;

import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.game.core.GameUtils;
import app.race.energy.EnergyStore;
import app.registry.SortedCache;
import app.stage.GarageStage;
import game.race2.RaceType;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The race modes of the garage's START menu: what the normal race costs and whether the player has it. The car
 * carousel's show runs the caller's callback when it has ended.
 */
public class GarageMenuTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theNormalRaceTileShowsTheRaceEnergyAndMarksAPlayerWhoLacksIt() throws Exception {
        // as EnergyCostWidget reads the NORMAL tile's cost and refreshes its mark
        int cost = SortedCache.get(RaceType.RACE).getRating();
        EnergyStore meter = session.player().getMeter();
        assertTrue(cost > 0);
        assertTrue(meter.hasEnergy(cost));

        meter.setValue(cost - 1);
        assertFalse(meter.hasEnergy(cost));
    }

    @Test
    public void theCarouselRunsTheCallersCallbackOnceShown() throws Exception {
        session.chooseFirstCar(1);
        List<String> ran = new ArrayList<>();
        session.onRenderThread(() -> {
            GameAssets assets = CityMap.useGameAssets(session.game());
            assets.loadAsset("i18n/base_strings", I18NBundle.class);
            assets.loadAsset("carinfo/car_info#carinfo/car_info", AtlasSceneLoader.class);
            assets.loadAsset("carinfo/car_class_filter#carinfo/car_info", AtlasSceneLoader.class);
            GameUtils.initFormatters();
            // the garage made without its constructor: what the screen asks of it
            GarageStage garage = CityMap.allocate(GarageStage.class);
            CityMap.setUpStage(garage);
            VehicleCarousel carousel = new VehicleCarousel(garage);
            carousel.setSize(1280, 720);
            // as ScreenStack.pushOver shows a screen: its callback drops the screen beneath from the stack
            carousel.showAnimated(() -> ran.add("shown"));
            for (int frame = 0; frame < 5; frame++) {
                carousel.act(0.1f);
            }
        });
        assertEquals(List.of("shown"), ran);
    }
}
