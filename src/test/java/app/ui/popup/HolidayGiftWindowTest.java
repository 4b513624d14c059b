package app.ui.popup;

import app.GameApp;
import app.chat.counter.Wallet;
import app.messages.CarProtos.AttributeProto;
import app.messages.MessageTypes.Settings;
import app.registry.SettingsCache;
import standin.server.GameDatabase;
import standin.server.GameService;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/**
 * C17: while the database names a holiday, the login takes the holiday's gift mail: it gives the
 * database's holiday gift and is kept for the garage's HolidayGiftWindow.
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

        // the preference GarageScreen2 loads the gifts' atlas for and GarageStage shows the windows of
        assertEquals("new_year", GameApp.getInstance().getUserPreferences().getString("holidayGifts", ""));
        Wallet gift = SettingsCache.getSetting("holidayGift").getMoneyValue();
        assertEquals(money + gift.getMoney(), session.player().getStorage().getMoney());
        assertEquals(gold + gift.getGold(), session.player().getStorage().getGold());
        // and on the server, which took the mail at the login's deletion
        assertEquals(money + gift.getMoney(), session.account().getState().getMoney().getMoney());
    }
}
