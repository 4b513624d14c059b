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

    default String getText(String key, Object... params) {
        return getString(key, params);
    }

    default String get(String key) {
        return getString(key);
    }

    default String text(String key) {
        return getString(key);
    }

    default String lookup(String key) {
        return getString(key);
    }

    default String translate(String key) {
        return getString(key);
    }

    default Locale getLocale() {
        return new Locale(getLanguage());
    }
}
