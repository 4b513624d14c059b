package app.game.core;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The wallet history writes its time left with the day label, and two-decimal numbers with a dot, as the other formats. */
public class GameUtilsTest {

    @Test
    public void oneDayIsShownWithTheSingularLabel() {
        GameUtils.initFormatters();

        // without GameAssets the labels are the plain English ones
        assertEquals("1 day 01:01:01", GameUtils.formatDuration(90061000L));
        assertEquals("2 days 00:00:00", GameUtils.formatDuration(2 * 86400000L));
    }

    @Test
    public void fixedTwoDecimalsUseADotInACommaLocale() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            GameUtils.initFormatters();

            assertEquals("1.50", GameUtils.formatFixedTwo(1.5f));
            assertEquals("1.5", GameUtils.formatOneDigit(1.5f));
        } finally {
            Locale.setDefault(before);
            GameUtils.initFormatters();
        }
    }
}
