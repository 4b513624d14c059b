/*
 * String helpers that treat null and empty alike, parse integers with a fallback and cache simple
 * class names. Case changes use a fixed English locale, so results do not depend on the device's
 * default locale.
 */
package app.util;

import app.i18n.Localizer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class StringUtils {
	public static String join (String glue, Collection list) {
		StringBuilder builder = new StringBuilder();
		String separator = "";
		for (Object element : list) {
			// Null elements and elements whose toString is empty are dropped, and the glue goes
			// only between kept elements, so [a, null, b] with ", " gives "a, b".
			if (element == null || isNullOrEmpty(element.toString()))
				continue;
			builder.append(separator);
			builder.append(element);
			separator = glue;
		}
		return builder.toString();
	}

	private static Random random = new Random();

	private static Locale locale = new Locale("en");

	public static int parseIntOrZero(String s) {
		return parseIntOrDefault(s, 0);
	}

	public static int parseIntOrDefault(String s, int value) {
		// Only null and empty fall back to the default; other non-numeric text, such as " ", makes
		// Integer.parseInt throw NumberFormatException.
		return !isNullOrEmpty(s) ? Integer.parseInt(s) : value;
	}

	private static HashMap<Class, String> simpleNames = new HashMap<>();

	/**
	 * o must be non-null, since getClass is called on it.
	 */
	public static String simpleClassName(Object o) {
		Class aClass = o.getClass();
		if (simpleNames.get(aClass) == null) {
			simpleNames.put(aClass, aClass.getSimpleName());
		}
		return simpleNames.get(aClass);
	}

	public static String emptyIfNull(String value) {
		return isNullOrEmpty(value) ? "" : value;
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/**
	 * Two nulls are equal, a null first argument against a non-null second gives false, and a
	 * non-null first argument uses equals, which gives false for a null second.
	 */
	public static boolean equalsNullSafe(String str1, String str2) {
		if (str1 == null && str2 == null)
			return true;
		if (str1 == null)
			return false;
		return str1.equals(str2);
	}

	public static String toLowerCase(String text) {
		return text.toLowerCase(locale);
	}

	public static String toUpperCase(String text) {
		return text.toUpperCase(locale);
	}

	public static String translateUpper(Localizer l, String text) {
		return toUpperCase(l.getString(text));
	}
}
