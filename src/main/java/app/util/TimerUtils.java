package app.util;

import com.badlogic.gdx.Preferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Static class that provides an ability to check if some action should be weared off after some time. Persistent timers may be
 * saved to and loaded from preferences.
 */
public class TimerUtils {

    public static long MILLIS_PER_DAY = 24 * 3600 * 1000L;

    private static TimerMap<TimerUtils.Timed> timers = new TimerMap<TimerUtils.Timed>();

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * Returns how many field units timestampMillis1 is after timestampMillis2, negative when it is
     * earlier; unsupported fields throw.
     */
    public static int fieldDifference(long timestampMillis1, long timestampMillis2, int field) {

        if (timestampMillis1 < 0 || timestampMillis2 < 0)
            throw new IllegalArgumentException("Negative time is not legal");

        if (timestampMillis1 == timestampMillis2) {
            return 0;
        } else if (timestampMillis1 < timestampMillis2) {
            // Swapping the arguments lets the code below assume the first time is the later one.
            return -fieldDifference(timestampMillis2, timestampMillis1, field);
        } else {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(timestampMillis1);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(timestampMillis2);

            long fieldDiff;
            // Millisecond to hour differences count whole units since the epoch, without time
            // zone; only MILLISECOND, SECOND, MINUTE, HOUR, DAY_OF_YEAR, MONTH and YEAR are
            // accepted.
            if (field == Calendar.MILLISECOND) {
                fieldDiff = calendar1.getTimeInMillis() - calendar2.getTimeInMillis();
                return (int)fieldDiff;
            } else if (field == Calendar.SECOND) {
                fieldDiff = calendar1.getTimeInMillis() / 1000 - calendar2.getTimeInMillis() / 1000;
                return (int)fieldDiff;
            } else if (field == Calendar.MINUTE) {
                fieldDiff = (calendar1.getTimeInMillis() / 1000 / 60) - (calendar2.getTimeInMillis() / 1000 / 60);
                return (int)fieldDiff;
            } else if (field == Calendar.HOUR) {
                fieldDiff = calendar1.getTimeInMillis() / 1000 / 60 / 60 - calendar2.getTimeInMillis() / 1000 / 60 / 60;
                return (int)fieldDiff;
            } else if (field == Calendar.DAY_OF_YEAR) {
                // Day and calendar differences use the default time zone's calendar fields.
                if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
                    return calendar1.get(field) - calendar2.get(field);
                } else {
                    int year1 = calendar1.get(Calendar.YEAR);
                    int year2 = calendar2.get(Calendar.YEAR);
                    // The last day of a year gives the number of days in that year
                    Calendar endOfYear = (Calendar)calendar2.clone();
                    endOfYear.set(Calendar.MONTH, Calendar.DECEMBER);
                    endOfYear.set(Calendar.DAY_OF_MONTH, 31);
                    int diff = 0;
                    // Days left in the earlier year, then whole years between, then days into the
                    // later one: Dec 30 (day 364 of 365) to Jan 2 gives 1 + 2 = 3.
                    diff += endOfYear.get(Calendar.DAY_OF_YEAR) - calendar2.get(Calendar.DAY_OF_YEAR);
                    for (int i = year2 + 1; i < year1; i++) {
                        endOfYear.set(Calendar.YEAR, i);
                        diff += endOfYear.get(Calendar.DAY_OF_YEAR);
                    }
                    diff += calendar1.get(Calendar.DAY_OF_YEAR);
                    return diff;
                }

            } else if (field == Calendar.MONTH) {
                // Counts month boundaries crossed: January against the previous November gives 12
                // - 10 = 2.
                return (calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR)) * 12
                    + (calendar1.get(Calendar.MONTH) - calendar2.get(Calendar.MONTH));
            } else if (field == Calendar.YEAR) {
                return calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR);
            }
        }

        throw new IllegalArgumentException("Field is not legal");
    }

    /**
     * Saves all persistent timers using the set preferences. Persistent timers must have a non-null name.
     */
    public static void saveTimers(Preferences pref) {
        // A null preferences object saves nothing.
        if (pref == null)
            return;

        Iterator iterator = timers.entries().iterator();
        while (iterator.hasNext()) {
            TimerMap.Entry entry = (TimerMap.Entry)iterator.next();
            TimerUtils.Timed key = (TimerUtils.Timed)entry.key;
            if (key.isPersistent() && key.getName() != null) {
                // The stored value is the start time under "TIMER_" plus the name; a timer without
                // a name is not saved.
                pref.putLong("TIMER_" + key.getName(), entry.value);
            }
        }
        pref.flush();
    }

    /** Calculates remaining time */
    public static long remainingTime(TimerUtils.Timed timed) {
        if (isExpired(timed))
            return 0;
        else {
            // Remaining time is the duration minus the time elapsed since the stored start.
            return timed.getDuration() - (System.currentTimeMillis() - timers.get(timed, timed.getDuration()));
        }
    }

    /** Format date d.m.y */
    public static String formatDate(long timestamp, TimeZone timeZone) {
        // The shared format's time zone is reset on every call; SimpleDateFormat isn't
        // thread-safe, so calls must not overlap.
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * Clears all timers, then starts every persistent timer whose value is present in the preferences at the saved time.
     */
    public static void loadTimers(Preferences pref, TimerUtils.Timed[] timeds) {
        // Clearing first also drops every non-persistent timer that was running.
        timers.clear();
        for (TimerUtils.Timed timed : timeds) {
            if (timed.isPersistent()) {
                long timestamp = pref.getLong("TIMER_" + timed.getName(), 0L);
                // A stored 0 is treated as absent, so that timer stays unstarted and reports
                // expired.
                if (timestamp != 0) {
                    startAt(timed, timestamp);
                }
            }
        }
    }

    /**
     * Returns whether the indicated timer has expired, or was never started.
     */
    public static boolean isExpired(TimerUtils.Timed timed) {
        return isExpiredAt(timed, System.currentTimeMillis());
    }

    public static boolean isExpiredAt(TimerUtils.Timed timed, long now) {
        if (!timers.containsKey(timed))
            return true;
        // Expiry is strict: started at 1000 with duration 500, a timer is still running at 1500
        // and expired at 1501.
        return now - timers.get(timed, 0L) > timed.getDuration();
    }

    /**
     * Starts a timer with the selected weareoff.
     */
    public static void start(TimerUtils.Timed timed) {
        startAt(timed, System.currentTimeMillis());
    }

    public static void startAt(TimerUtils.Timed timed, long time) {
        // Starting a timer again replaces its previous start time.
        timers.put(timed, time);
    }

    /**
     * An interface that is used in order to create anything that may wear off after some time.
     */
    public interface Timed {
        /**
         * @return the duration of the timer in milliseconds.
         */
        long getDuration();

        default boolean isPersistent() {
            return false;
        };

        default String getName() {
            return null;
        };
    }
}
