package app.locale;

import java.util.Locale;

import com.badlogic.gdx.utils.Array;

import app.GameApp;

/**
 * The languages the game is translated to, by their two-letter codes.
 */
public final class LocaleUtil {

    private static final String DEFAULT_LANGUAGE = "en";
    private static final String[] LANGUAGES = {"en", "ru", "uk", "pt", "de", "es", "fr"};

    private LocaleUtil() {
    }

    /**
     * A new array each call, so callers may change it.
     */
    public static Array<String> getLanguages() {
        return new Array<String>(LANGUAGES);
    }

    public static String getDefaultLanguage() {
        return DEFAULT_LANGUAGE;
    }

    public static boolean isSupported(String language) {
        for (String l : LANGUAGES) {
            if (l.equals(language)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lower-cases the code and drops a region part ("pt_BR" gives "pt"); a language the game is
     * not translated to gives the default language.
     */
    public static String normalizeLanguage(String language) {
        if (language == null) {
            return DEFAULT_LANGUAGE;
        }
        String l = language.trim().toLowerCase(Locale.ROOT);
        int cut = l.indexOf('_') >= 0 ? l.indexOf('_') : l.indexOf('-');
        if (cut >= 0) {
            l = l.substring(0, cut);
        }
        return isSupported(l) ? l : DEFAULT_LANGUAGE;
    }

    public static String getCurrentLanguage() {
        GameApp app = GameApp.getInstance();
        return app != null ? normalizeLanguage(app.getLanguage()) : DEFAULT_LANGUAGE;
    }

    /**
     * The language's name written in that language, e.g. "русский" for "ru".
     */
    public static String localize(String language) {
        Locale locale = new Locale(normalizeLanguage(language));
        return locale.getDisplayLanguage(locale);
    }
}
