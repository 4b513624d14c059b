package app.ui.popup;

import app.GameApp;
import app.chat.counter.Wallet;
import app.messages.CarProtos.AttributeProto;
import app.messages.MessageTypes.Settings;
import app.registry.SettingsCache;
import events.PauseRequest;
import events.PauseRequest.PauseAction;
import render.pipeline.RenderPipeline;
import render.world.viewer.WorldViewer;
import standin.server.GameDatabase;
import standin.server.GameService;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/**
 * While the database names a holiday, the login takes the holiday's gift mail: it gives the
 * database's holiday gift and is kept for the garage's HolidayGiftWindow, which the garage shows
 * with its new-version window over its world.
 */
public class HolidayGiftWindowTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theGiftMailTakenAtLoginGivesTheHolidaysGiftAndIsKeptForTheGaragesWindow() throws Exception {
        // the database with currentHoliday NEW_YEAR, as the servers would start with it
        GameService game = session.servers().getGameService();
        Settings.Builder db = game.getDatabase().getSettings().toBuilder();
        for (AttributeProto.Builder setting : db.getSettingValuesBuilder().getItemsBuilderList()) {
            if (setting.getName().equals("currentHoliday")) {
                setting.getValueBuilder().getEnumValueBuilder().setCurrentValue("NEW_YEAR");
            }
        }
        Field database = GameService.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(game, new GameDatabase(db.build()));
        int money = session.player().getStorage().getMoney();
        int gold = session.player().getStorage().getGold();

        session.logInAgain();

        // the preference GarageHubScreen loads the gifts' atlas for and GarageStage shows the windows of
        assertEquals("new_year", GameApp.getInstance().getUserPreferences().getString("holidayGifts", ""));
        Wallet gift = SettingsCache.getSetting("holidayGift").getMoneyValue();
        assertEquals(money + gift.getMoney(), session.player().getStorage().getMoney());
        assertEquals(gold + gift.getGold(), session.player().getStorage().getGold());
        // and on the server, which took the mail at the login's deletion
        assertEquals(money + gift.getMoney(), session.account().getState().getMoney().getMoney());

        // the garage's world (made without GL: its viewer and renderer with the frame limit it draws at)
        WorldViewer world = (WorldViewer) allocate(WorldViewer.class);
        Field renderer = WorldViewer.class.getDeclaredField("renderer");
        renderer.setAccessible(true);
        renderer.set(world, allocate(RenderPipeline.class));
        world.setFrameLimit(2);
        GameApp.getInstance().getEventBus().subscribe(world);
        // the gift window and the new-version window shown together (BaseWindow.showInternal), then closed
        for (PauseAction action : new PauseAction[] {PauseAction.TEMP_PAUSE, PauseAction.TEMP_PAUSE,
                PauseAction.TEMP_RESUME, PauseAction.TEMP_RESUME}) {
            GameApp.getInstance().getEventBus().post(new PauseRequest(action)).now();
        }
        // the world draws again at its frame limit
        assertEquals(2, ((RenderPipeline) renderer.get(world)).getParticleCount());
    }

    private static Object allocate(Class<?> type) throws Exception {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
    }
}
