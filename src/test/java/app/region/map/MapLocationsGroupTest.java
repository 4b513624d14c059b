/*
 * Builds the city map's building group on a libGDX Stage whose GL and batch are do-nothing
 * proxies, taps buildings, and records the Variant events that reach onBuilding through the game's
 * event bus. The order inside the render-thread block matters. Assets are loaded, installed as the
 * game's resource manager, and the test is subscribed, all before any group is built. A second
 * group is built after SettingsCache is reloaded with a higher marketLevelAccess. In it, the
 * market button is disabled and posts nothing, while the paint building stays enabled.
 */
package app.region.map;

import app.AssetFileResolver;
import app.GameApp;
import app.GameAssets;
import app.assets.FontLoader;
import app.audio2.ManagedSound;
import app.messages.CarProtos.AttributeProto;
import app.messages.MessageTypes.Items;
import app.registry.SettingsCache;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import i.b.c.r0.b1.variants.Variant;
import mobi.briderix.sr.desktop.DesktopFiles;
import net.engio.mbassy.listener.Handler;
import standin.server.GameDatabase;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static testkit.TestStage.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The city map's buildings (MapLocationsGroup, as MapStage's map shows them): a tap on a building posts its
 * event, which MapStage's handler turns into that building's screen; the market is locked below its level.
 */
public class MapLocationsGroupTest {

    @Rule
    public final Session session = new Session();

    /**
     * Events received by onBuilding, in arrival order. The list is cleared before the
     * locked-market check.
     */
    private final List<Variant> posted = new ArrayList<>();

    @Test
    public void aTapOnABuildingPostsItsEventAndTheMarketIsLockedBelowItsLevel() throws Exception {
        GameDatabase database = GameDatabase.load();
        session.onRenderThread(() -> {
            // the assets as create() loads them, from the assets folder as the desktop start reads them;
            // the textures go to a GL that draws nothing
            Gdx.files = new DesktopFiles(new File("assets").getAbsoluteFile());
            // Every GL call returns a default value, so textures load without a display.
            Gdx.gl = Gdx.gl20 = (GL20) nothing(GL20.class);
            GameAssets assets = new GameAssets(new AssetFileResolver());
            GameAssets.setInstance(assets);
            // Points the game's resourceManager field at the same GameAssets that setInstance
            // installs, so both lookups give one instance.
            Field resources = GameApp.class.getDeclaredField("resourceManager");
            resources.setAccessible(true);
            resources.set(session.game(), assets);
            assets.loadAssetWithParams("fonts/rubik-medium.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f));
            assets.loadAsset("sounds/gnrl_button_click_v3.mp3", ManagedSound.class);
            // Registers onBuilding, whose @Handler then receives each posted Variant.
            GameApp.getInstance().getEventBus().subscribe(this);
            Stage stage = new Stage(new ScreenViewport() {
                @Override
                public void apply(boolean centerCamera) {
                }
            }, (Batch) nothing(Batch.class));

            // the server's market level is the player's level: every building is open
            assertEquals(session.player().getLevel(), (int) SettingsCache.getSetting("marketLevelAccess").getIntValue());
            MapLocationsGroup map = new MapLocationsGroup();
            stage.addActor(map);
            // every building of the map's list (MapIconType) stands on it, each posting its own MapStage event
            Set<Class<?>> events = new HashSet<>();
            for (Actor building : map.getChildren()) {
                assertFalse(((MapLocationButton) building).isDisabled());
                events.add(((MapLocationButton) building).getAction().getClass());
            }
            // Expects every class nested in Variant, plus ClanLocationEvent. A building whose
            // event class is missing from the map, or an extra class, breaks the equality.
            Set<Class<?>> expected = new HashSet<>(Arrays.asList(Variant.class.getDeclaredClasses()));
            expected.add(lobby.net.messages.ClanLocationEvent.class);
            assertEquals(expected, events);
            tap(stage, find(map, Variant.MarketEvent.class));
            tap(stage, find(map, Variant.ShopEvent.class));
            // Two taps on enabled buildings must post exactly two events, in tap order.
            assertEquals(2, posted.size());
            assertTrue(posted.get(0) instanceof Variant.MarketEvent);
            assertTrue(posted.get(1) instanceof Variant.ShopEvent);

            // a server whose market opens one level above the player's (LoginStage loads its settings so)
            SettingsCache.load(marketLevel(database.getSettings().getSettingValues(), session.player().getLevel() + 1));
            // Cleared so that the locked-market assertion sees only what the second group posts.
            posted.clear();
            MapLocationsGroup later = new MapLocationsGroup();
            stage.addActor(later);
            assertTrue(find(later, Variant.MarketEvent.class).isDisabled());
            assertFalse(find(later, Variant.PaintEvent.class).isDisabled());
            tap(stage, find(later, Variant.MarketEvent.class));
            // The tap on the disabled market posts nothing.
            assertTrue(posted.isEmpty());
        });
    }

    @Handler
    public void onBuilding(Variant event) {
        posted.add(event);
    }

    /**
     * Returns the first button whose action is an instance of the event class. If no building has
     * one, it throws an AssertionError instead of returning null.
     */
    private static MapLocationButton find(MapLocationsGroup map, Class<? extends Variant> event) {
        for (Actor building : map.getChildren()) {
            if (event.isInstance(((MapLocationButton) building).getAction())) {
                return (MapLocationButton) building;
            }
        }
        throw new AssertionError("no building posts " + event.getSimpleName());
    }

    /**
     * Copies the settings with every entry named marketLevelAccess set to level. Protobuf's
     * toBuilder works on a copy, so the database's message is left unchanged.
     */
    private static Items marketLevel(Items settings, int level) {
        Items.Builder changed = settings.toBuilder();
        for (AttributeProto.Builder setting : changed.getItemsBuilderList()) {
            if (setting.getName().equals("marketLevelAccess")) {
                setting.getValueBuilder().setIntValue(level);
            }
        }
        return changed.build();
    }

    /**
     * Returns a dynamic proxy for the interface that does nothing on every call. String results
     * come back as an empty string, void and object results as null, and primitives as their
     * default.
     */
    private static Object nothing(Class<?> type) {
        return Proxy.newProxyInstance(MapLocationsGroupTest.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    Class<?> result = method.getReturnType();
                    if (result == String.class) {
                        return "";
                    }
                    // A new one-element array of a primitive type holds that type's default, for
                    // example 0 for int and false for boolean.
                    return result.isPrimitive() && result != void.class ? Array.get(Array.newInstance(result, 1), 0) : null;
                });
    }
}
