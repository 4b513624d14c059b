/*
 * Receives tracked events by category and action, plus user id and name.
 */
package app;

import java.util.Map;

public interface EventSink {

    void trackEvent(String category, String action, Map<String, String> data);

    void setUserId(String userId);

    void setUserName(String userName);
}
