/*
 * Resolves keys, with optional parameters, into localized text; getName, getText and getLocale all
 * build on getString and getLanguage.
 */
package app.i18n;

import java.util.Locale;

/**
 * Turns text keys into the player's language.
 */
public interface Localizer {

    String getString(String key, Object... params);

    String getLanguage();

    default String getName(String key) {
        return getString(key);
    }

    default String getText(String key) {
        return getString(key);
    }

    default Locale getLocale() {
        return new Locale(getLanguage());
    }
}
