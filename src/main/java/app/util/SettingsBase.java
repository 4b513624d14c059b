package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Named on/off flags. A flag that was never set reads as false.
 */
public class SettingsBase {
    private final Map<String, Boolean> flags = new HashMap<>();

    protected boolean getFlag(String key) {
        Boolean value = flags.get(key);
        return value != null && value;
    }

    protected void setFlag(String key, boolean value) {
        flags.put(key, value);
    }
}
