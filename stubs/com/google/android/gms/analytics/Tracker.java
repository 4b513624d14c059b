// Stand-in for Play Services analytics' Tracker (not served as a jar): the members the code calls. With no
// analytics service here, each hit is written to the device log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();
    private boolean exceptionReporting;

    Tracker() {
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        Log.v("GAv4", "Hit: " + sent + (exceptionReporting ? " (exception reporting on)" : ""));
    }
}
