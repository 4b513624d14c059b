package app.core.game.screen;

import app.AssetFileResolver;
import app.GameApp;
import app.GameAssets;
import app.game.core.GameUtils;
import app.assets.FontLoader;
import app.registry.TransmissionCache;
import car.Transmission;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.utils.Array;
import mobi.briderix.sr.desktop.DesktopFiles;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

/** The gearbox's rows in the part windows (PropertyPanel, RequirementList): main gear and shift time. */
public class PropertyRowTest {

    @Rule
    public final Session session = new Session();


    @Test
    public void aGearboxShowsItsMainGearAndItsShiftTime() throws Exception {
        session.onRenderThread(() -> {
            // the assets from the assets folder as the desktop start reads them; the textures go to a GL that draws nothing
            Gdx.files = new DesktopFiles(new File("assets").getAbsoluteFile());
            Gdx.gl = Gdx.gl20 = (GL20) nothing(GL20.class);
            GameAssets assets = new GameAssets(new AssetFileResolver());
            GameAssets.setInstance(assets);
            Field resources = GameApp.class.getDeclaredField("resourceManager");
            resources.setAccessible(true);
            resources.set(session.game(), assets);
            for (String font : new String[] {"ubuntu-regular", "ubuntu-medium", "rubik-medium", "rubik-bold"}) {
                assets.loadAssetWithParams("fonts/" + font + ".fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f));
            }

            // the number formats create() sets up (ScreenGame)
            GameUtils.initFormatters();

            // gearbox 2 against gearbox 1, as PropertyPanel compares a part with the one fitted
            Transmission gearbox = TransmissionCache.findTransmission(2);
            Transmission fitted = TransmissionCache.findTransmission(1);
            Array<PropertyRow> rows = PropertyRow.buildRows(false, null, gearbox, fitted, false, false, false);
            // main gear 3.9, no unit; shift time 0.3 s less the GREEN tier's cut, in seconds
            assertEquals("3.9", value(rows, CarProperty.MAIN_GEAR));
            assertEquals("0.27 s", value(rows, CarProperty.SHIFT_SPEED));
        });
    }

    private static String value(Array<PropertyRow> rows, CarProperty type) {
        for (PropertyRow row : rows) {
            if (row.getType() == type) {
                return row.getValueText();
            }
        }
        throw new AssertionError("no row " + type);
    }

    private static Object nothing(Class<?> type) {
        return Proxy.newProxyInstance(PropertyRowTest.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    Class<?> result = method.getReturnType();
                    if (result == String.class) {
                        return "";
                    }
                    return result.isPrimitive() && result != void.class ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(result, 1), 0) : null;
                });
    }
}
