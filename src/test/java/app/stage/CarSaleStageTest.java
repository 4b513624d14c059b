package app.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.I18NBundle;

import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.core.game.screen.menu.carshop.CarShopMenu;
import app.core.game.screen.menu.carshop.WarningBanner;
import app.error.GameException;
import app.game.core.GameUtils;
import app.game.logic.car.Car;
import app.garage.cars.CarGarage;
import app.screen2.DealerScreen;
import app.ui.widgets2.AutoSizeLabel;
import i.b.c.controller.GameController;
import i.b.c.r0.b1.variants.Variant;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The map's car sale buys a car back at the price its sale tab shows, but not the car in use; the warning the
 * sale tab shows for the car in use is as wide as its text.
 */
public class CarSaleStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theCarSalePaysWhatItShowsAndKeepsTheCarInUse() throws Exception {
        GameController controller = session.controller();
        for (int i = 0; i < 2; i++) {
            Session.Reply bought = session.reply(controller::applyPlayer);
            session.onRenderThread(() -> controller.buyCar(1, Color.WHITE.toIntBits(), bought));
            bought.await();
        }
        assertTrue(CityMap.tap(session, new Variant.SaleEvent()) instanceof DealerScreen);
        CarGarage garage = session.player().getGarage();
        Car sold = garage.getCars().stream().filter(c -> c.getId() != garage.getActiveCarId()).findFirst().get();
        // what the sale tab shows for it (CarShopMenu)
        int shown = sold.buildBonusTotals().getMoney();
        int money = session.player().getStorage().getMoney();

        // as CarSaleStage's sell button calls it
        session.onRenderThread(() -> controller.sellCar(sold.getId()));

        assertNull(session.player().getGarage().getCar(sold.getId()));
        assertEquals(1, session.player().getGarage().getCars().size());
        assertEquals(money + shown, session.player().getStorage().getMoney());

        long active = garage.getActiveCarId();
        try {
            session.onRenderThread(() -> controller.sellCar(active));
            fail("the car in use was sold");
        } catch (GameException e) {
            assertEquals("CANT_SELL_ACTIVE_CAR", e.getMessage());
        }
        assertNotNull(session.player().getGarage().getCar(active));
    }

    @Test
    public void theWarningForTheCarInUseIsAsWideAsItsText() throws Exception {
        session.chooseFirstCar(1);
        float[] widths = new float[3];
        session.onRenderThread(() -> {
            GameAssets assets = CityMap.useGameAssets(session.game());
            assets.loadAsset("i18n/base_strings", I18NBundle.class);
            assets.loadAsset("carinfo/car_info#carinfo/car_info", AtlasSceneLoader.class);
            assets.loadAsset("carinfo/car_class_filter#carinfo/car_info", AtlasSceneLoader.class);
            GameUtils.initFormatters();
            // the car sale made without its constructor: what its sale tab asks of it
            CarSaleStage sale = CityMap.allocate(CarSaleStage.class);
            CityMap.setUpStage(sale);
            CarShopMenu tab = new CarShopMenu(sale);
            tab.setSize(1280, 720);
            tab.layout();
            AutoSizeLabel label = (AutoSizeLabel) field(WarningBanner.class, "label").get(field(CarShopMenu.class, "warning").get(tab));
            // the same text on one line at the same size, as a label without a wrap width measures it
            AutoSizeLabel line = AutoSizeLabel.createWithStyle(label.getText(), label.getStyle());
            widths[0] = label.getPrefWidth();
            widths[1] = line.getPrefWidth();
            widths[2] = label.getText().length();
        });
        // the wrapped label asks for its line and a pixel for each glyph, well within half the screen
        assertTrue(widths[0] + " for a line of " + widths[1], widths[0] >= widths[1] && widths[0] <= widths[1] + widths[2]);
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
