/*
 * Collects static helpers: string joining and splitting, integer-list parsing, a three-form plural
 * chooser, small float arithmetic and next-run scheduling. CalendarDefinition stores optional
 * calendar fields, with -1 meaning unset. getTimeMillis writes the set fields into the current
 * time. getNextOccurrence hands month, day, weekday, hour and minute to nextOccurrence, which
 * resolves them against the clock and rolls the result forward so it is not before now. Both paths
 * read the current time from Clock.now().
 */
package app.util2;

import app.util.StringUtils;

import app.time.Clock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

public class MiscUtils {

    /**
     * The separator starts empty and switches to sep after the first element, so [a, b, c] with
     * "-" gives "a-b-c" and an empty collection gives "". A null element throws on toString.
     */
    public static String join(Collection collection, String sep) {
        StringBuilder sb = new StringBuilder();
        String separator = "";
        for (Object s : collection) {
            sb.append(separator).append(s.toString());
            separator = sep;
        }

        return sb.toString();
    }

    // Picks one of three word forms for the number: forms[0] for 1, forms[1] for 2-4, forms[2] otherwise (11-19 included).
    public static String pluralForm(int number, String... forms) {
        if (forms.length < 3) {
            throw new IllegalArgumentException("words must be == 3");
        }
        // Only the last two digits matter: 112 becomes 12 and takes forms[2], 22 takes forms[1],
        // 21 takes forms[0]. A negative number keeps its sign through both remainders, so -1 falls
        // to forms[2].
        number %= 100;
        if (number >= 11 && number <= 19) {
            return forms[2];
        }
        int i = number % 10;
        switch (i) {
            case 1:
                return forms[0];
            case 2:
            case 3:
            case 4:
                return forms[1];
        }
        return forms[2];
    }

    public static int[] parseInts(String values) {
        return parseIntsWith(values, ",");
    }

    /**
     * Spaces and square brackets are stripped before splitting, so "[1, 2, 3]" yields {1, 2, 3}.
     * The delimiter is a regular expression. A trailing delimiter is dropped by split, but an
     * inner empty token such as in "1,,2" makes parseInt throw NumberFormatException.
     */
    public static int[] parseIntsWith(String values, String delimiter) {
        if (StringUtils.isNullOrEmpty(values)) return new int[0];
        String[] array = values.replace(" ", "").replace("[", "").replace("]", "").split(delimiter);
        int[] intArray = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            intArray[i] = Integer.parseInt(array[i]);
        }
        return intArray;
    }

    /**
     * Null or empty input gives an empty list. Pieces are trimmed after splitting, so "a, " with
     * "," gives ["a", ""], where the blank piece survives as an empty string.
     */
    public static List<String> splitTrimmed(String str, String regex) {
        List<String> result = new ArrayList<>();
        if (StringUtils.isNullOrEmpty(str)) {
            return result;
        }
        for (String s : str.split(regex)) {
            result.add(s.trim());
        }
        return result;
    }

    /**
     * Returns the rounded amount in hundredths, not the value rounded to two places: 1.25f gives
     * 125.0.
     */
    public static double roundToCents(float value) {
        return Math.round(value * 100.0);
    }

    /**
     * Every field defaults to -1, meaning unset. The field-taking constructor marks the definition
     * built at once, and after that the month, day, weekday, hour and minute setters throw.
     * setYear instead returns without change, while offset and time zone stay settable.
     */
    public static class CalendarDefinition {
        int year = -1;
        int month = -1;
        int dayOfMonth = -1;
        int dayOfWeek = -1;
        int hourOfDay = -1;
        int minute = -1;
        long offsetMillis;
        boolean built;
        TimeZone timeZone;

        public CalendarDefinition(int month, int dayOfMonth, int dayOfWeek, int hourOfDay, int minute) {
            this.month = month;
            this.dayOfMonth = dayOfMonth;
            this.dayOfWeek = dayOfWeek;
            this.hourOfDay = hourOfDay;
            this.minute = minute;
            built = true;
        }

        /**
         * Starts from the current time minus offsetMillis, truncates to the minute, then
         * overwrites each set field, including year. Calendar's lenient defaults apply, so a day
         * of 31 in a 30-day month rolls into the next month.
         */
        private long resolveMillis(Calendar calendar) {
            calendar.setTimeInMillis(Clock.now() - offsetMillis);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            if (year != -1) {
                calendar.set(Calendar.YEAR, year);
            }
            if (month != -1) {
                calendar.set(Calendar.MONTH, month);
            }
            if (dayOfMonth != -1) {
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
            if (dayOfWeek != -1) {
                calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            }
            if (hourOfDay != -1) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            }
            if (minute != -1) {
                calendar.set(Calendar.MINUTE, minute);
            }
            return calendar.getTimeInMillis();
        }

        /**
         * Uses the default time zone; the timeZone field is not applied here.
         */
        private Calendar toCalendar(long timeMillis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            return calendar;
        }

        public CalendarDefinition build() {
            built = true;
            return this;
        }

        /**
         * Converts the result of getTimeMillis, so it reflects offsetMillis and year but not
         * timeZone.
         */
        public Calendar getCalendar() {
            return toCalendar(getTimeMillis());
        }

        public int getDayOfMonth() {
            return dayOfMonth;
        }

        public int getMonth() {
            return month;
        }

        public long getTimeMillis() {
            return resolveMillis(Calendar.getInstance());
        }

        /**
         * Only this path uses timeZone. The zone-adjusted, minute-truncated "now" serves as the
         * comparison point. year and offsetMillis are not passed on and have no effect here.
         */
        public long getNextOccurrence() {
            Calendar now = Calendar.getInstance();
            if (timeZone != null) {
                now.setTimeZone(timeZone);
            }
            now.setTimeInMillis(Clock.now());
            now.set(Calendar.MILLISECOND, 0);
            now.set(Calendar.SECOND, 0);
            return nextOccurrenceOf(now, this);
        }

        public int getYear() {
            return year;
        }

        public CalendarDefinition setOffsetMillis(long offsetMillis) {
            this.offsetMillis = offsetMillis;
            return this;
        }

        public CalendarDefinition setDayOfMonth(int dayOfMonth) {
            if (built) {
                throw new IllegalStateException("CalendarDefinition is built");
            }
            this.dayOfMonth = dayOfMonth;
            return this;
        }

        public CalendarDefinition setDayOfWeek(int dayOfWeek) {
            if (built) {
                throw new IllegalStateException("CalendarDefinition is built");
            }
            this.dayOfWeek = dayOfWeek;
            return this;
        }

        public CalendarDefinition setHourOfDay(int hourOfDay) {
            if (built) {
                throw new IllegalStateException("CalendarDefinition is built");
            }
            this.hourOfDay = hourOfDay;
            return this;
        }

        public CalendarDefinition setMinute(int minute) {
            if (built) {
                throw new IllegalStateException("CalendarDefinition is built");
            }
            this.minute = minute;
            return this;
        }

        public CalendarDefinition setMonth(int month) {
            if (built) {
                throw new IllegalStateException("CalendarDefinition is built");
            }
            this.month = month;
            return this;
        }

        public CalendarDefinition setTimeZone(TimeZone timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        public CalendarDefinition setYear(int year) {
            if (built) {
                return this;
            }
            this.year = year;
            return this;
        }

        /**
         * Leaves built false, so fields can be set through the setters until build() is called.
         */
        public CalendarDefinition() {}
    }

    // Fields equal to -1 are left unset; if the result is not after "now", it is moved forward by the largest set unit.
    public static long nextOccurrence(Calendar now, int month, int dayOfMonth, int dayOfWeek, int hourOfDay,
                                      int minute) {
        // The base time comes from Clock.now(); the passed-in calendar supplies only the time zone
        // and the comparison point.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(now.getTimeZone());
        calendar.setTimeInMillis(Clock.now());
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        if (month != -1) {
            // Months are zero-based as in Calendar, so 11 is the last valid value.
            if (month > 11) {
                throw new IllegalArgumentException("Месяц не должен быть больше 11");
            }
            calendar.set(Calendar.MONTH, month);
        }
        if (dayOfMonth != -1) {
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        }
        // A weekday is used only when no day of month is given. It is shifted by one because
        // Calendar counts Sunday as 1, so a caller's 0 maps to Sunday and 6 to Saturday.
        if (dayOfWeek != -1 && dayOfMonth == -1) {
            dayOfWeek++;
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        }
        if (hourOfDay != -1) {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        }
        if (minute != -1) {
            calendar.set(Calendar.MINUTE, minute);
        }
        // If the filled time is not after now, it moves forward by the largest set unit: 12
        // months, one month, 7 days, one day or one hour. For example, at 10:30 with hour 9 and
        // minute 0, today's 09:00 is not after now, so one day is added and tomorrow 09:00 is
        // returned.
        if (calendar.getTimeInMillis() <= now.getTimeInMillis()) {
            if (month != -1) {
                calendar.add(Calendar.MONTH, 12);
            } else if (dayOfMonth != -1) {
                calendar.add(Calendar.MONTH, 1);
            } else if (dayOfWeek != -1) {
                if (dayOfMonth == -1) {
                    calendar.add(Calendar.DAY_OF_WEEK, 7);
                }
            } else if (hourOfDay != -1) {
                calendar.add(Calendar.DAY_OF_WEEK, 1);
            } else if (minute != -1) {
                calendar.add(Calendar.HOUR_OF_DAY, 1);
            }
        }

        // With every field -1, no branch above moves the time, so this check fails only if the
        // base minute is already before now.
        if (calendar.getTimeInMillis() < now.getTimeInMillis()) {
            throw new IllegalStateException("Task scheduled in past " + dayOfMonth + " " + dayOfWeek + " " + hourOfDay +
                    " " + minute);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Reads the definition's fields directly and ignores its year, offsetMillis and timeZone.
     */
    public static long nextOccurrenceOf(Calendar now, CalendarDefinition cd) {
        return nextOccurrence(now, cd.month, cd.dayOfMonth, cd.dayOfWeek, cd.hourOfDay, cd.minute);
    }

    /**
     * Adds value to center and subtracts range: value 2, center 10, range 5 gives 7.
     */
    public static float shiftValue(float value, float center, float range) {
        return center + value - range;
    }

    /**
     * amount 0 gives start and 1 gives stop; 0.25 between 0 and 8 gives 2. amount is not clamped,
     * so values outside 0 to 1 extrapolate past the ends.
     */
    public static float lerp(float start, float stop, float amount) {
        return start * (1f - amount) + stop * amount;
    }
}
