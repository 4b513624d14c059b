/*
 * Works out the current reset period as a ChampSeason and when it ends, for a cycle fixed to
 * MONTHLY. Before a fixed start instant, currentPeriod returns the period of that start;
 * afterwards it reads the period from the current month or day. A monthly season carries (year,
 * month) and a daily one carries (month, day) in the same two slots. periodEndMillis reads them
 * back using that layout.
 */
package app.schedule;

import app.time.Clock;

import app.champ.ChampSeason;
import app.util2.MiscUtils;

import java.util.Calendar;

public class ResetSchedule {

    public enum Cycle {
        MONTHLY,
        DAILY
    }

    private final static Cycle cycle = Cycle.MONTHLY;
    private static MiscUtils.CalendarDefinition fixedStart = new MiscUtils.CalendarDefinition()
            .setYear(2023)
            .setMonth(4)
            .setDayOfMonth(1)
            .setHourOfDay(0)
            .setMinute(0)
            .build();

    public static MiscUtils.CalendarDefinition monthStart = new MiscUtils.CalendarDefinition()
            .setDayOfMonth(1)
            .setHourOfDay(0)
            .setMinute(0)
            .build();

    public static MiscUtils.CalendarDefinition dayStart = new MiscUtils.CalendarDefinition()
            .setHourOfDay(0)
            .setMinute(0)
            .build();

    public static int baseValue = 1;
    public static int capValue = 100;

    private static ChampSeason periodFromCalendar() {
        // Calendar.MONTH counts from 0, hence the +1, so a season's month runs from 1 to 12. The
        // trailing return null is reached only for a Cycle value that has no case here.
        switch (cycle) {
            case MONTHLY: {
                Calendar start = monthStart.getCalendar();
                return new ChampSeason(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1);
            }
            case DAILY: {
                Calendar start = dayStart.getCalendar();
                return new ChampSeason(start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH));
            }
        }

        return null;
    }

    // One hour before the period's end.
    public static long periodEndMillis(ChampSeason season) {
        // Starting from the current time matters for the daily case, which keeps the current year.
        // set(year, month, date) leaves the time of day untouched, so hour through millisecond are
        // zeroed explicitly.
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(Clock.now());

        switch (cycle) {
            case MONTHLY:
                end.set(season.getYear(), season.getMonth() - 1, 1);
                end.set(Calendar.HOUR_OF_DAY, 0);
                end.set(Calendar.MINUTE, 0);
                end.set(Calendar.SECOND, 0);
                end.set(Calendar.MILLISECOND, 0);
                // For a season with month 3, this moves to the first of month 4 at 00:00, then
                // back one hour to 23:00 on the last day of month 3.
                end.add(Calendar.MONTH, 1);
                end.add(Calendar.HOUR, -1);
                break;
            case DAILY:
                // A daily season holds (month, day).
                end.set(Calendar.MONTH, season.getYear() - 1);
                end.set(Calendar.DAY_OF_MONTH, season.getMonth());
                end.set(Calendar.HOUR_OF_DAY, 0);
                end.set(Calendar.MINUTE, 0);
                end.set(Calendar.SECOND, 0);
                end.set(Calendar.MILLISECOND, 0);
                // Season (3, 15) becomes day 16 of month 3 at 00:00 after the add, then 23:00 on
                // day 15.
                end.add(Calendar.DATE, 1);
                end.add(Calendar.HOUR, -1);
                break;
        }

        return end.getTimeInMillis();
    }

    public static ChampSeason currentPeriod() {
        // Until the fixed start is reached, the first period is reported.
        if (Clock.now() < fixedStart.getTimeMillis()) {
            return fixedPeriod();
        }

        return periodFromCalendar();
    }

    private static ChampSeason fixedPeriod() {
        switch (cycle) {
            case MONTHLY:
                return new ChampSeason(fixedStart.getYear(), fixedStart.getMonth() + 1);
            case DAILY:
                return new ChampSeason(fixedStart.getMonth() + 1, fixedStart.getDayOfMonth());
        }

        return null;
    }

    public static ChampSeason activePeriod() {
        return currentPeriod();
    }
}
