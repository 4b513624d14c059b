/*
 * Shows the time left until the next occurrence of the DefaultSlotConfig.shiftEndB schedule in the
 * server's time zone. refreshTime runs once at construction and then from act about every second.
 * It splits the remaining milliseconds into days, hours, minutes and seconds and passes them to
 * updateDisplay. updateDisplay compares them against the last* fields, which refreshTime sets only
 * after that call, and rewrites the label only when the shown pair of units changes.
 */
package app.region.map;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.util2.MiscUtils;
import app.schedule.DefaultSlotConfig;
import app.time.Clock;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.util.PatternFormatter;

import java.util.TimeZone;

public class WipeCountdown extends Table {

    /**
     * Time since the last refresh in seconds, reset by act.
     */
    private float elapsedSeconds;
    private int lastDays;
    private int lastHours;
    private int lastMinutes;
    private int lastSeconds;
    private AutoSizeLabel timeLabel;
    private PatternFormatter dayHourFormat;
    private PatternFormatter hourMinuteFormat;
    private PatternFormatter minuteSecondFormat;

    public WipeCountdown() {
        TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Map.pack");

        Widget background = new SafeImage(commonAtlas.findRegion("wipe_bg"));
        background.setFillParent(true);
        addActor(background);
        // Left empty here; the refreshTime call at the end of the constructor fills it before the
        // first frame.
        timeLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor319, 25);
        add(AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_WIPE_TIMEOUT"),
                GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor320, 25)).left().pad(20).expandX();
        add(timeLabel).left().expandX().pad(20, 0, 20, 107);

        String dayMark = GameAssets.getInstance().getString("L_DAY_UNIT");
        String hourMark = GameAssets.getInstance().getString("L_HOUR_UNIT");
        String minuteMark = GameAssets.getInstance().getString("L_MINUTE_UNIT");
        String secondMark = GameAssets.getInstance().getString("L_SECOND_UNIT");

        // Each pattern shows a pair of units, with the localized unit strings built into the
        // pattern.
        dayHourFormat = new PatternFormatter("{0} " + dayMark + " {1} " + hourMark);
        hourMinuteFormat = new PatternFormatter("{0} " + hourMark + " {1} " + minuteMark);
        minuteSecondFormat = new PatternFormatter("{0} " + minuteMark + " {1} " + secondMark);
        refreshTime();
    }

    private void updateDisplay(int days, int hours, int minutes, int seconds) {
        // Only two units are shown: days with hours, else hours with minutes, else minutes with
        // seconds. The early returns skip setText when the visible pair is unchanged, so the label
        // changes at most once an hour while days show and once a minute while hours show.
        if (days > 0) {
            if (lastDays == days && lastHours == hours) {
                return;
            }
            timeLabel.setText(dayHourFormat.formatTwoInts(days, hours));
        } else if (hours > 0) {
            if (lastHours == hours && lastMinutes == minutes) {
                return;
            }
            timeLabel.setText(hourMinuteFormat.formatTwoInts(hours, minutes));
        } else {
            if (lastMinutes == minutes && lastSeconds == seconds) {
                return;
            }
            timeLabel.setText(minuteSecondFormat.formatTwoInts(minutes, seconds));
        }
    }

    private void refreshTime() {
        //Calculate remaining seconds from timer
        long currentTime = GameApp.getInstance().getClientServerTime().getTime();
        TimeZone serverTimeZone = GameApp.getInstance().getClientServerTime().getTimeZone();
        // def refers to the shared shiftEndB object itself. The current server time and zone are
        // set on it before the next occurrence is computed.
        MiscUtils.CalendarDefinition def = DefaultSlotConfig.shiftEndB;
        def.setOffsetMillis(currentTime);
        def.setTimeZone(serverTimeZone);
        // Remaining milliseconds, held at 0 once the end time has passed.
        long delta = def.getNextOccurrence() - Clock.now();
        if (delta < 0) delta = 0;

        // Example: 93,784,000 ms gives 93784 s, so 4 s remain; 1563 min gives 3 min; 26 h gives 2
        // h; and 1 day is left, shown as 1 day 2 hours.
        long total = delta / 1000;

        int rseconds = (int)total % 60;
        total /= 60;
        int rminutes = (int)total % 60;
        total /= 60;
        int rhours = (int)total % 24;
        total /= 24;
        int rdays = (int)total;

        updateDisplay(rdays, rhours, rminutes, rseconds);
        // Stored only after updateDisplay so its comparison sees the previous values.
        lastDays = rdays;
        lastHours = rhours;
        lastMinutes = rminutes;
        lastSeconds = rseconds;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Resetting to 0 rather than subtracting one second drops the excess, so refreshes come
        // slightly more than a second apart.
        elapsedSeconds += delta;
        if (elapsedSeconds > 1) {
            elapsedSeconds = 0;
            refreshTime();
        }
    }
}
