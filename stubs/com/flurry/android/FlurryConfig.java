// Stand-in for the Flurry SDK's FlurryConfig (not served as a jar): the remote config calls the code
// makes. There is no config server here: a fetch reports an error without retrying, and every value
// read is the caller's default.
package com.flurry.android;

import java.util.ArrayList;
import java.util.List;

public final class FlurryConfig {
    private static FlurryConfig instance;

    private final List<FlurryConfigListener> listeners = new ArrayList<>();

    private FlurryConfig() {
    }

    public static synchronized FlurryConfig getInstance() {
        if (instance == null) {
            instance = new FlurryConfig();
        }
        return instance;
    }

    public synchronized void registerListener(FlurryConfigListener listener) {
        listeners.add(listener);
    }

    public void fetchConfig() {
        for (FlurryConfigListener listener : new ArrayList<>(listeners)) {
            listener.onFetchError(false);
        }
    }

    public void activateConfig() {
        for (FlurryConfigListener listener : new ArrayList<>(listeners)) {
            listener.onActivateComplete(false);
        }
    }

    public String getString(String key, String defaultValue) {
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return defaultValue;
    }
}
