/*
 * Turns a millisecond span into localized text by splitting it into days, hours, minutes and
 * seconds and passing those to pattern formatters. The mode, fixed at creation, picks which
 * patterns are loaded and which fields are filled. DYNAMIC shows days and hours once a full day is
 * reached and hours, minutes and seconds below that; D_HH_MM_SS always shows all four. Formatters
 * for the other mode are never built and stay null.
 */
package app.game.core;

import app.util.PatternFormatter;
import app.i18n.Localizer;

import java.util.concurrent.TimeUnit;

public class DurationFormatter {

	public enum Mode {
		DYNAMIC,
		D_HH_MM_SS,
	}

	Mode mode;
	private PatternFormatter largerFormat;
	private PatternFormatter lessFormat;
	private PatternFormatter hmsFormat;

	private DurationFormatter(Mode mode, Localizer localizer) {
		this.mode = mode;
		// longStyle goes to the leading, unbounded unit; shortStyle, with two integer digits, to
		// the units below it.
		PatternFormatter.NumberStyle longStyle = new PatternFormatter.NumberStyle();
		longStyle.setSuffix(1);
		longStyle.setFractionDigits(0);

		PatternFormatter.NumberStyle shortStyle = new PatternFormatter.NumberStyle();
		shortStyle.setIntegerDigits(2);
		shortStyle.setSuffix(2);
		shortStyle.setFractionDigits(0);

		// Each mode loads only its own pattern keys, so format must use the same mode as the
		// constructor.
		switch(mode) {

			case DYNAMIC: {
				largerFormat = new PatternFormatter(localizer.getString("L_DATE_DYNAMIC_LARGER_FORMAT"));
				largerFormat.setFormat(0, longStyle);//days
				largerFormat.setFormat(1, longStyle);//hours

				lessFormat = new PatternFormatter(localizer.getString("L_DATE_DYNAMIC_LESS_FORMAT"));
				lessFormat.setFormat(0, shortStyle);//hours
				lessFormat.setFormat(1, shortStyle);//minutes
				lessFormat.setFormat(2, shortStyle);//seconds
			}
			break;

			case D_HH_MM_SS: {
				hmsFormat = new PatternFormatter(localizer.getString("L_DATE_DHMS_FORMAT"));//d:HH:MM:SS
				hmsFormat.setFormat(0, longStyle);//day
				hmsFormat.setFormat(1, shortStyle);//hours
				hmsFormat.setFormat(2, shortStyle);//minutes
				hmsFormat.setFormat(3, shortStyle);//seconds

			}
			break;

		}
	}

	public static DurationFormatter create(Mode mode, Localizer localizer) {
		DurationFormatter formatter = new DurationFormatter(mode, localizer);
		return formatter;
	}

	/**
	 * Each unit is the total in that unit minus the larger units already taken. Example:
	 * 90,061,000 ms gives 1 day, 1 hour, 1 minute, 1 second; DYNAMIC then prints only days and
	 * hours, while 3,725,000 ms gives 0 days and falls to the hours 1, minutes 2, seconds 5
	 * pattern.
	 */
	public com.badlogic.gdx.utils.StringBuilder format(final long millis) {
		final long days = TimeUnit.MILLISECONDS.toDays(millis);
		// @formatter:off
		final long hours = TimeUnit.MILLISECONDS.toHours(millis)
						 - TimeUnit.DAYS.toHours(days);
		final long minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
						   - TimeUnit.DAYS.toMinutes(days)
						   - TimeUnit.HOURS.toMinutes(hours);
		final long seconds = TimeUnit.MILLISECONDS.toSeconds(millis)
				           - TimeUnit.DAYS.toSeconds(days)
				           - TimeUnit.HOURS.toSeconds(hours)
						   - TimeUnit.MINUTES.toSeconds(minutes);
		// @formatter:on

		switch(mode) {
			case DYNAMIC: {
				if(days > 0) {
					return largerFormat.setLongArg(0, days).setLongArg(1, hours).format();
				}
				return lessFormat.setLongArg(0, hours).setLongArg(1, minutes).setLongArg(2, seconds).format();
			}

			case D_HH_MM_SS: {
                return hmsFormat.setLongArg(0, days).setLongArg(1, hours).setLongArg(2, minutes).setLongArg(3, seconds).format();
			}

			// Thrown for any mode without a case above.
			default: {
				throw new IllegalStateException("Unexpected value: " + mode);
			}
		}
	}

}
