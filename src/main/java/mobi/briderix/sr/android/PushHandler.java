/*
 * Filters and localizes incoming push payloads through default methods, leaving only getPlatform
 * to the implementer. handlePush drops debug pushes, pushes whose version does not match (unless
 * it is ignored) and pushes for another platform. It then stores the server time, parses the type
 * and checks whether that type is allowed. It keeps only users in the requested id group, adds
 * "_lang" and "_push_type_allowed" to the data map, and passes the resolved message and title to
 * the EventSink. State is shared through the application's "SRGame" preferences, where the timer
 * checks compare the stored server time with stored request times and clear their flags once due.
 */
package mobi.briderix.sr.android;

import android.content.SharedPreferences;

import app.BuildConfig;
import app.EventSink;
import app.kart.MessageType;
import app.util.StringUtils;

import app.time.Clock;

import java.util.Locale;
import java.util.Map;

public interface PushHandler {
    String getPlatform();

    /**
     * Falls back to the device locale's language code in lower case when no "lang" is stored.
     * handlePush copies the result into "_lang" for the CUSTOM lookups.
     */
    default String getLanguage(AndroidApplication androidApplication) {
        return androidApplication.getPreferences().getString("lang", StringUtils.toLowerCase(Locale.getDefault().getLanguage()));
    }

    /**
     * For CUSTOM, the text comes from the data map under "message_" plus the language. For
     * example, with "_lang" set to "de", "message_de" is used if present, otherwise the raw
     * message is kept. Every other type treats the message as a key for localize.
     */
    default String resolveMessage(MessageType type, AndroidApplication androidApplication, String message, Map<String, String> data) {
        switch (type) {
            default:
                message = androidApplication.getGameManager().localize(message);
                break;
            case CUSTOM:
                String customMessageN = data.get("message_" + data.get("_lang"));
                if (customMessageN != null) {
                    message = customMessageN;
                }

                break;
        }

        return message;
    }

    default String resolveTitle(MessageType type, AndroidApplication androidApplication, String title, Map<String, String> data) {
        switch (type) {
            case TOURNAMENT_STARTED:
            case CLAN_TOURNAMENT_STARTED:
                int hpt = StringUtils.parseIntOrZero(data.get("hpt"));
                String carClass = StringUtils.emptyIfNull(data.get("carClass"));
                // An hpt above zero becomes the format argument. Otherwise the car class string is
                // used instead.
                if (hpt > 0) {
                    title = androidApplication.getGameManager().localize(title, hpt);
                } else {
                    title = androidApplication.getGameManager().localize(title, carClass);
                }
                break;
            case HOLIDAY_GIFT:
                int holidayId = StringUtils.parseIntOrZero(data.get("holiday"));
                title = androidApplication.getGameManager().localize(title, holidayId);
                break;
            case CUSTOM:
                // Same language-suffixed lookup as for the message, using "title_" plus the
                // language, for example "title_de".
                String customTitleN = data.get("title_" + data.get("_lang"));
                if (customTitleN != null) {
                    title = customTitleN;
                }

                break;
            default:
                title = androidApplication.getGameManager().localize(title);
                break;
        }

        return title;
    }

    default long getUserId(AndroidApplication androidApplication) {
        // Returns 0 when no user id is stored, and handlePush then skips group filtering.
        return androidApplication.getPreferences().getLong("userid", 0);
    }

    default void handlePush(EventSink eventSink, Map<String, String> data) {
        // Assumes the application has already been created, since the preferences and the game
        // manager are read from it.
        AndroidApplication androidApplication = AndroidApplication.getInstance();

        // Debug pushes are always rejected. A push passes the build check only if its version
        // matches or "isVersionIgnored" parses as true (case-insensitive, and a missing value is
        // false). The platform is compared only when the key is present.
        boolean debug = "true".equals(data.get("debug"));
        String version =  data.get("version");
        boolean isVersionIgnored = Boolean.parseBoolean(data.get("isVersionIgnored"));
        boolean correctBuild = !debug;
        boolean correctVersion = (isVersionMatch(version) || isVersionIgnored);
        correctBuild = correctBuild && correctVersion;
        boolean correctPlatform = true;
        if (data.containsKey("platform")) {
            correctPlatform = getPlatform().equals(data.get("platform"));
        }

        if (correctBuild && correctPlatform) {
            String serverTime = data.get("server_time");
            if (!StringUtils.isNullOrEmpty(serverTime)) {
                // The stored server time is what the refuel and return-request checks measure
                // against. The value must be a decimal long, otherwise parseLong throws out of
                // handlePush.
                androidApplication.getPreferences().edit().putLong("server_time", Long.parseLong(serverTime)).apply();
            }

            String type = StringUtils.emptyIfNull(data.get("type"));
            MessageType messageType;
            try {
                // An empty or unknown type makes valueOf throw, and the push is dropped silently.
                messageType = MessageType.valueOf(type);
            } catch (Exception ex) {
                return;
            }

            if (isTypeAllowed(messageType, androidApplication)) {
                long userId = getUserId(androidApplication);
                // Only users whose id falls into the requested group get the push
                if (userId != 0) {
                    int groupCount = StringUtils.parseIntOrZero(data.get("groupCount"));
                    int groupIndex = StringUtils.parseIntOrZero(data.get("groupIndex"));

                    // A missing or zero groupCount means one group that everyone is in. For
                    // example, user 17 with count 5 and index 2 passes, because 17 % 5 = 2, while
                    // index 3 drops the push.
                    if (groupCount == 0) {
                        groupCount = 1;
                        groupIndex = 0;
                    }

                    if (userId % groupCount != groupIndex) {
                        return;
                    }
                }

                // Mutates the caller's map, which must therefore be writable. "_lang" is added
                // before the resolve calls because the CUSTOM lookups read it.
                // "_push_type_allowed" is only recorded and does not filter here.
                data.put("_lang", getLanguage(androidApplication));
                data.put("_push_type_allowed", String.valueOf(isPushTypeEnabled(messageType, androidApplication)));

                String title = data.get("title");
                String message = data.get("message");

                eventSink.trackEvent(resolveMessage(messageType, androidApplication, message, data), resolveTitle(messageType, androidApplication, title, data), data);
            }
        }
    }

    default boolean isReturnRequestDue(AndroidApplication androidApplication) {
        SharedPreferences preferences = androidApplication.getPreferences();
        boolean returnRequest = preferences.getBoolean("returnRequest", false);
        // A missing request time or server time defaults to the current clock, so a push with no
        // stored times gives a difference near zero and is not due. Three days is 259,200,000 ms,
        // which fits in int arithmetic. The flag is cleared once due, so each stored request fires
        // at most once.
        long returnRequestTime = preferences.getLong("returnRequestTime", Clock.now());

        long serverTime = preferences.getLong("server_time", Clock.now());
        boolean hasTimes = returnRequest && (serverTime - returnRequestTime) > 3 * 24 * 60 * 60 * 1000;
        if (hasTimes) {
            preferences.edit().putBoolean("returnRequest", false).apply();
        }

        return hasTimes;
    }

    default boolean isPushTypeEnabled(MessageType messageType, AndroidApplication androidApplication) {
        SharedPreferences preferences = androidApplication.getPreferences();
        // Types without a dedicated preference are always enabled, and the three toggles each
        // default to true.
        boolean pushEnabled = true;
        switch (messageType) {
            case TOURNAMENT_STARTED:
                pushEnabled = preferences.getBoolean("tournamentPushes", true);
                break;
            case CLAN_TOURNAMENT_STARTED:
                pushEnabled = preferences.getBoolean("clanTournamentPushes", true);
                break;
            case FULL_FUEL:
                pushEnabled = preferences.getBoolean("fuelPushes", true);
                break;
            default:
                break;
        }

        return pushEnabled;
    }

    default boolean isRefuelDue(AndroidApplication androidApplication) {
        SharedPreferences preferences = androidApplication.getPreferences();
        boolean refuel = preferences.getBoolean("refuel", false);
        long refuelTime = preferences.getLong("refuelTime", Clock.now());

        long serverTime = preferences.getLong("server_time", Clock.now());
        // The threshold is 3 h 30 min, or 10,800,000 + 1,800,000 = 12,600,000 ms. As with the
        // return request, the flag is cleared when it fires.
        boolean hasTimes = refuel && (serverTime - refuelTime) > 3 * 60 * 60 * 1000 + 30 * 60 * 1000;
        if (hasTimes) {
            preferences.edit().putBoolean("refuel", false).apply();
        }

        return hasTimes;
    }

    /**
     * FULL_FUEL and RETURN_REQUEST depend on the timer checks, which clear their stored flag when
     * they return true, so calling this method can change preferences. Types not listed here are
     * rejected.
     */
    default boolean isTypeAllowed(MessageType messageType, AndroidApplication androidApplication) {
        switch (messageType) {
            case FULL_FUEL:
                return isRefuelDue(androidApplication);
            case CUSTOM:
            case SIMPLE:
            case TOURNAMENT_STARTED:
            case CLAN_TOURNAMENT_STARTED:
            case HOLIDAY_GIFT:
                return true;
            case RETURN_REQUEST:
                return isReturnRequestDue(androidApplication);
            default:
                return false;
        }
    }

    default boolean isVersionMatch(String version) {
        if (StringUtils.isNullOrEmpty(version)) {
            return false;
        }

        // The version string must equal the decimal form of defaultSkin's value. For example, a
        // value of 42 requires "42". Null or empty never matches.
        return version.equals(Integer.toString(BuildConfig.defaultSkin.getValue()));
    }
}
