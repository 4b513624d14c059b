package app.race.tournament.countdown;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;

import app.GameAssets;
import app.assets.FontLoader;
import app.schedule.ResetSchedule;
import app.ui.widgets2.AutoSizeLabel;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/** The race menu's championship tile: the season's time left, in its largest unit. */
public class CountdownLabelTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theTileShowsTheWholeDaysLeftInTheSeason() throws Exception {
        String[] shown = new String[2];
        session.onRenderThread(() -> {
            GameAssets assets = CityMap.useAssetsFolder();
            assets.loadAssetWithParams("fonts/rubik-medium.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f));
            // as GarageTile's CountdownInfoRow makes and refreshes it
            CountdownLabel countdown = new CountdownLabel();
            long age = ResetSchedule.activePeriod().getAge();
            countdown.refresh(false);
            Field label = CountdownLabel.class.getDeclaredField("label");
            label.setAccessible(true);
            shown[0] = ((AutoSizeLabel) label.get(countdown)).getText().toString();
            // e.g. 13 days 21 hours left show "13 d"; on the season's last day, its hours
            shown[1] = age >= 86400000L ? age / 86400000L + " " + assets.getString("L_DATE_DAYS")
                    : age / 3600000L + " " + assets.getString("L_DATE_HOURS");
        });
        assertEquals(shown[1], shown[0]);
    }
}
